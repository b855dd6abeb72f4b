// Stand-in for the app's backend server: its state (tables of rows in memory) and the seed content read from stubs/host/data.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Tables of rows kept in memory for as long as the stand-in runs. The content no app call makes
 * (news, guides, live list, training catalogue, prizes, firmware) is read at start from the JSON
 * files of the data folder; the files the app opens by URL lie in its files/ folder.
 */
final class Db {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls()
            .registerTypeHierarchyAdapter(Number.class, (JsonSerializer<Number>) (n, t, c) -> new JsonPrimitive(num(n.doubleValue())))
            .create();

    final File dataDir;
    final Map<String, List<Rec>> tables = new HashMap<String, List<Rec>>();
    /** Session token (cookie uid) to user ID (cookie id). */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** Files the app uploaded, by URL path (upload/...). */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    /** Seed rows that are single objects (firmware, live banner). */
    final Map<String, Rec> single = new HashMap<String, Rec>();
    private int nextId = 1000;

    Db(File dataDir) throws IOException {
        this.dataDir = dataDir;
        Map<String, Object> news = read("news.json");
        for (String list : new String[]{"newsList", "starNews", "bannerInfo", "pushBanner"}) seed(list, news.get(list));
        single.put("liveBanner", news.get("liveBanner") == null ? null : new Rec(cast(news.get("liveBanner"))));
        Map<String, Object> prizes = read("prizes.json");
        seed("prizes", prizes.get("Prizes"));
        seed("prizeBanner", prizes.get("bannerInfo"));
        Map<String, Object> rest = read("content.json");
        seed("guides", rest.get("guides"));
        seed("live", rest.get("live"));
        single.put("firmware", new Rec(cast(rest.get("firmware"))));
        seed("trains", rest.get("trains"));
        for (Rec train : t("trains")) {
            for (Object c : (List<?>) train.remove("Classes")) t("classes").add(new Rec(cast(c)).with("TrainID", train.s("ID")));
            for (Object v : (List<?>) train.remove("VideoList")) t("videos").add(new Rec(cast(v)).with("TrainID", train.s("ID")));
        }
    }

    /** The data folder: -Dstandin.data, else stubs/host/data from the working folder or above the compiled classes. */
    static File findDataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) return new File(prop);
        File cwd = new File("stubs/host/data");
        if (cwd.isDirectory()) return cwd;
        try {
            File d = new File(Db.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/host/data");
                if (f.isDirectory()) return f;
            }
        } catch (Exception ignored) {
        }
        return cwd;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private Map<String, Object> read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return GSON.fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
    }

    private void seed(String table, Object list) {
        if (list == null) return;
        for (Object o : (List<?>) list) t(table).add(new Rec(cast(o)));
    }

    List<Rec> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<Rec>());
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    /** Adds the row, giving it a fresh ID when it has none. */
    Rec add(String table, Rec r) {
        if (!r.containsKey("ID")) {
            Rec withId = Rec.of("ID", newId());
            withId.putAll(r);
            r = withId;
        }
        t(table).add(r);
        return r;
    }

    Rec get(String table, String id) {
        return one(table, r -> r.s("ID").equals(id));
    }

    List<Rec> all(String table, Predicate<Rec> which) {
        List<Rec> out = new ArrayList<Rec>();
        for (Rec r : t(table)) if (which.test(r)) out.add(r);
        return out;
    }

    Rec one(String table, Predicate<Rec> which) {
        for (Rec r : t(table)) if (which.test(r)) return r;
        return null;
    }

    /** Rows of a user (field UserID). */
    List<Rec> of(String table, String userId) {
        return all(table, r -> r.s("UserID").equals(userId));
    }

    boolean remove(String table, Predicate<Rec> which) {
        return t(table).removeIf(which);
    }

    /** A number as the app's beans want it: an int text when whole, else up to two decimals. */
    static String num(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
        return new java.math.BigDecimal(d).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static long parseDay(String ymd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
