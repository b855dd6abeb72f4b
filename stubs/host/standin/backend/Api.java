// Stand-in for the app's backend server: the route table, the "ret"/"errDesc" envelope, sessions and helpers shared by the areas.
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Routes by path (the host doesn't matter: every host of the app reaches the same data). A
 * route marked "user" needs the session cookies (id, uid) of a login and answers -10003 without
 * a valid one; the others read the session when there is one. Replies are compact JSON
 * {"ret":"code","errDesc":payload}, or HTML pages.
 */
final class Api {
    interface Handler {
        Object on(Call c) throws Exception;
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Route {
        final boolean user;
        final Handler h;

        Route(boolean user, Handler h) {
            this.user = user;
            this.h = h;
        }
    }

    final Db db;
    private final Map<String, Route> routes = new HashMap<String, Route>();

    Api(Db db) {
        this.db = db;
        Accounts.routes(this);
        Sport.routes(this);
        Social.routes(this);
        Shop.routes(this);
        Content.routes(this);
    }

    /** A path anyone may call (session read when present). A path ending in "/*" takes any last segment. */
    void open(String path, Handler h) {
        routes.put(path, new Route(false, h));
    }

    /** A path that needs a signed-in user. */
    void user(String path, Handler h) {
        routes.put(path, new Route(true, h));
    }

    Reply handle(Call c) throws Exception {
        Route r = routes.get(c.path);
        if (r == null && c.path.lastIndexOf('/') > 0) r = routes.get(c.path.substring(0, c.path.lastIndexOf('/')) + "/*");
        if (r == null) return null;
        Object out;
        synchronized (db) {
            c.me = session(c);
            out = r.user && c.me == null ? err("-10003", "session expired, please log in again") : r.h.on(c);
        }
        if (out instanceof Reply) return (Reply) out;
        return new Reply(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Rec session(Call c) {
        String token = c.cookies.get("uid");
        String id = token == null ? null : db.sessions.get(token);
        return id != null && id.equals(c.cookies.get("id")) ? db.get("users", id) : null;
    }

    // ---- envelope and pages

    static String ok(Object payload) {
        return "{\"ret\":\"0\",\"errDesc\":" + Db.GSON.toJson(payload) + "}";
    }

    static String err(String code, String message) {
        return "{\"ret\":\"" + code + "\",\"errDesc\":" + Db.GSON.toJson(message) + "}";
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- shared helpers

    /** Creates a user with the given profile fields (and a first-login reward). */
    Rec newUser(String name) {
        Rec u = db.add("users", Rec.of("UserName", name, "Icon", "http://appserv.example/images/avatar.png", "Sex", "1",
                "Height", "170", "Weight", "60", "Birthday", "1990-01-01", "Signature", "", "Address", "", "Hand", "1",
                "SportAge", "-1", "Brand", "KU", "Email", "", "Phone", "", "CreateTime", Db.now(), "LastLoginTime", "",
                "LastLoginVersion", "", "Pwd", "", "Saved", "0", "BindMac", "", "BindTime", "", "Level", "1", "PkWins", "0"));
        u.put("InviteCode", "K" + u.s("ID"));
        ledger(u.s("ID"), "FirstLogin", "first login", 50);
        return u;
    }

    /** Opens a session for the user: cookies id and uid for every host of the app. */
    Rec login(Call c, Rec u, String version) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.sessions.put(token, u.s("ID"));
        String domain = c.host.endsWith(".example") ? "; Domain=.example" : "";
        c.setCookies.add("id=" + u.s("ID") + domain + "; Path=/");
        c.setCookies.add("uid=" + token + domain + "; Path=/");
        u.put("LastLoginTime", Db.now());
        if (version != null) u.put("LastLoginVersion", version);
        return Rec.of("ID", u.s("ID"), "IsFirstLogin", "1".equals(u.s("Saved")) ? "0" : "1");
    }

    Rec user(String id) {
        return id == null ? null : db.get("users", id);
    }

    /** A user's public fields under the given names: ID, UserName, Icon, Signature, Address, Sex ... */
    Rec card(Rec u, String idName, String... more) {
        Rec r = Rec.of(idName, u == null ? "" : u.s("ID"));
        for (String k : more) r.put(k, u == null ? "" : u.s(k));
        return r;
    }

    /** A row of the sweat-point ledger; negative points are a spending. */
    void ledger(String userId, String task, String describe, int points) {
        db.add("ledger", Rec.of("UserID", userId, "CreateTime", Db.now(), "Task", task, "Describe", describe,
                "Score", String.valueOf(Math.abs(points)), "Plus", points >= 0 ? "1" : "0", "Type", task));
    }

    int score(String userId) {
        int sum = 0;
        for (Rec r : db.of("ledger", userId)) sum += ("1".equals(r.s("Plus")) ? 1 : -1) * (int) r.d("Score");
        return sum;
    }

    /** Today's rows of a user's table whose time field starts with today's date. */
    int today(String table, String userId, String timeField) {
        String day = Db.today();
        int n = 0;
        for (Rec r : db.of(table, userId)) if (r.s(timeField).startsWith(day)) n++;
        return n;
    }

    /** Rewards a daily task up to a number of times a day. */
    void task(String userId, String task, String describe, int points, int perDay) {
        int done = 0;
        for (Rec r : db.of("ledger", userId)) if (task.equals(r.s("Task")) && r.s("CreateTime").startsWith(Db.today())) done++;
        if (done < perDay) ledger(userId, task, describe, points);
    }

    /** Page (1-based; 0 reads as 1) of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Keeps an upload and gives its URL on the host it came to. */
    String store(Call c, Call.Upload f, String folder, String suffix) {
        String name = f.fileName.contains(".") ? f.fileName.substring(f.fileName.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + folder + "/" + db.newId() + name;
        db.uploads.put(path, f.data);
        String host = c.host.isEmpty() || !c.host.endsWith("example") ? "appserv.example" : c.host;
        return (host.equals("api.sports.example") ? "https://" : "http://") + host + "/" + path + suffix;
    }
}
