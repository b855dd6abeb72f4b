// Stand-in for the app's backend server: sport uploads, history, rankings and the smash PK game (SportController, SmashRankController ...).
package standin.backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sport days ("days": one row per user and SportDate, upserted) and stroke details ("details":
 * one row per user and Date, replaced) come from the uploads; every history, comparison and
 * ranking reply is summed from them. Rank likes are one per liker, ranked user and day.
 */
final class Sport {
    private Sport() {
    }

    private static final int PK_PER_DAY = 5;
    private static final int PK_TASK_VALUE = 3;
    private static final int PK_TASK_SCORE = 10;

    static void routes(Api a) {
        Db db = a.db;
        a.user("SportController/addSportRecordDailyTotal", c -> {
            List<Map<String, Object>> days = Db.GSON.fromJson(c.p("DailyTotal", "[]"), new TypeToken<List<Map<String, Object>>>() { }.getType());
            long mark = mark(c.me);
            for (Map<String, Object> d : days) {
                Rec data = new Rec(cast(d.get("data")));
                String date = data.s("SportDate").isEmpty() ? String.valueOf(d.get("date")) : data.s("SportDate");
                Rec day = day(db, c.me.s("ID"), date);
                for (String k : new String[]{"SportDuration", "CarolineTotal", "TotalTimes", "MaxSpeed", "SmashSpeed", "Session"}) {
                    day.put(k, data.s(k).isEmpty() ? "0" : data.s(k));
                }
                day.put("SportTypeAmount", data.get("SportTypeAmount") == null ? new Rec() : data.get("SportTypeAmount"));
                day.put("UpdateTime", String.valueOf(mark));
                if (!c.p("mac", "").isEmpty()) day.put("Mac", c.p("mac"));
            }
            return Api.ok(Rec.of("LastUploadTime", String.valueOf(mark)));
        });
        a.user("SportController/addSportDetailTotal", c -> {
            List<Map<String, Object>> days = Db.GSON.fromJson(c.p("data", "[]"), new TypeToken<List<Map<String, Object>>>() { }.getType());
            long mark = mark(c.me);
            for (Map<String, Object> d : days) {
                String date = String.valueOf(d.get("Date"));
                db.remove("details", r -> r.s("UserID").equals(c.me.s("ID")) && r.s("Date").equals(date));
                db.add("details", Rec.of("UserID", c.me.s("ID"), "Date", date, "Data", d.get("Data") == null ? new ArrayList<Object>() : d.get("Data"),
                        "UpdateTime", String.valueOf(mark)));
            }
            return Api.ok("");
        });
        a.user("SportController/getSportDetailTotal", c -> {
            List<Rec> out = new ArrayList<Rec>();
            for (Rec r : db.of("details", c.me.s("ID"))) if (r.s("Date").equals(c.p("date"))) out.add(r.pick("Date", "Data"));
            return Api.ok(out);
        });
        a.user("SportController/getUserUploadTime", c -> Api.ok(Rec.of("LastUploadTime", c.me.s("LastUploadTime").isEmpty() ? "0" : c.me.s("LastUploadTime"))));
        a.user("SportController/getData", c -> {
            long since = (long) Accounts.parse(c.p("LastUploadTime", "0"));
            TreeMap<String, Rec> out = new TreeMap<String, Rec>();
            for (Rec d : db.of("days", c.me.s("ID"))) {
                if (d.l("UpdateTime") > since) out.put(d.s("SportDate"), restore(d));
            }
            for (Rec det : db.of("details", c.me.s("ID"))) {
                if (det.l("UpdateTime") <= since) continue;
                Rec day = out.get(det.s("Date"));
                if (day == null) out.put(det.s("Date"), day = restore(Rec.of("SportDate", det.s("Date"), "UpdateTime", det.s("UpdateTime"))));
                day.put("DetailData", det.get("Data"));
            }
            return out.isEmpty() ? "{\"ret\":\"0\",\"errDesc\":[]}" : Api.ok(Rec.of("Data", new ArrayList<Rec>(out.values())));
        });
        a.user("SportController/getWeekAndTotalCaroline", c -> {
            double week = 0, total = 0;
            String monday = weekStart(0);
            for (Rec d : days(db, c.me.s("ID"))) {
                total += d.d("CarolineTotal");
                if (d.s("SportDate").compareTo(monday) >= 0) week += d.d("CarolineTotal");
            }
            return Api.ok(Rec.of("CarolineWeek", Math.round(week), "CarolineTotal", Math.round(total)));
        });
        a.user("SportController/getWeekSportDurationHistory", c -> {
            Rec u = c.p("userID", "").isEmpty() ? c.me : a.user(c.p("userID"));
            if (u == null) return Api.err("-10004", "no such user");
            TreeMap<String, Rec> weeks = new TreeMap<String, Rec>(Comparator.reverseOrder());
            double hours = 0, swings = 0;
            for (Rec d : days(db, u.s("ID"))) {
                int[] yw = yearWeek(d.s("SportDate"));
                String key = String.format("%04d-%02d", yw[0], yw[1]);
                Rec w = weeks.computeIfAbsent(key, k -> Rec.of("SportDate", weekStart(d.s("SportDate")), "Year", yw[0], "YearWeek", yw[1],
                        "Percent", 0, "BattingTimes", 0, "MaxSpeed", 0, "CarolineTotal", 0, "DS", 0, "SportDuration", 0));
                w.put("BattingTimes", w.d("BattingTimes") + d.d("TotalTimes"));
                w.put("MaxSpeed", Math.max(w.d("MaxSpeed"), d.d("MaxSpeed")));
                w.put("CarolineTotal", w.d("CarolineTotal") + d.d("CarolineTotal"));
                w.put("DS", w.d("DS") + d.d("SportDuration") / 60);
                hours += d.d("SportDuration") / 3600;
                swings += d.d("TotalTimes");
            }
            for (Rec w : weeks.values()) {
                w.put("DS", Math.round(w.d("DS")));
                w.put("SportDuration", Math.round(w.d("DS") / 60.0 * 100) / 100.0);
                double target = target(db, u.s("ID"), w.s("Year"), w.s("YearWeek"));
                w.put("Percent", target > 0 ? Math.round(w.d("SportDuration") / target * 100) / 100.0 : 0);
            }
            List<Rec> list = new ArrayList<Rec>(weeks.values());
            return Api.ok(Rec.of("historyCount", list.size(), "DurationTotal", Math.round(hours * 100) / 100.0, "BattingTimes", swings,
                    "Score", a.score(u.s("ID")), "PostCount", db.of("posts", u.s("ID")).size(),
                    "UserInfo", u.pick("Icon", "Sex", "UserName", "Address", "SportAge"), "history", Api.page(list, c.pi("page", 1), 10)));
        });
        a.user("SportController/PK30Day", c -> {
            Rec other = a.user(c.p("PKUserID"));
            if (other == null) return Api.err("-10004", "no such user");
            Rec out = new Rec();
            String from = Db.day(System.currentTimeMillis() - 29L * 86400000);
            for (Rec u : new Rec[]{c.me, other}) {
                Rec s = a.card(u, "UserID", "UserName", "Icon").with("CarolineTotal", 0).with("BattingTimes", 0).with("MaxSpeed", 0)
                        .with("MaxBattingTimes", 0).with("Duration", 0);
                Rec dates = new Rec();
                Map<String, Double> strokes = new TreeMap<String, Double>();
                for (Rec d : days(db, u.s("ID"))) {
                    if (d.s("SportDate").compareTo(from) < 0) continue;
                    s.put("CarolineTotal", s.d("CarolineTotal") + d.d("CarolineTotal"));
                    s.put("BattingTimes", s.d("BattingTimes") + d.d("TotalTimes"));
                    s.put("MaxSpeed", Math.max(s.d("MaxSpeed"), d.d("MaxSpeed")));
                    s.put("MaxBattingTimes", Math.max(s.d("MaxBattingTimes"), d.d("TotalTimes")));
                    s.put("Duration", s.d("Duration") + d.d("SportDuration") / 3600);
                    dates.put(d.s("SportDate"), d.s("TotalTimes"));
                    Object amounts = d.get("SportTypeAmount");
                    if (amounts instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) amounts).entrySet()) {
                        strokes.merge(String.valueOf(e.getKey()), Accounts.parse(String.valueOf(e.getValue())), Double::sum);
                    }
                }
                String style = "";
                for (Map.Entry<String, Double> e : strokes.entrySet()) {
                    if (!e.getKey().equals("EmptyTimes") && (style.isEmpty() || e.getValue() > strokes.get(style))) style = e.getKey();
                }
                s.put("Duration", Math.round(s.d("Duration") * 100) / 100.0);
                out.put(u.s("ID"), s.with("Style", style.replace("Times", "")).with("DateData", dates));
            }
            return Api.ok(out);
        });
        a.user("SportController/getRankByType", c -> {
            String type = c.p("type", "0");
            String field = type.equals("1") ? "Caroline" : type.equals("2") ? "Duration" : "BattingTimes";
            List<Rec> board = board(a, c.me, c.p("class", "0"), 0, field);
            Rec out = new Rec();
            for (int i = 0; i < board.size() && i < 50; i++) out.put(String.valueOf(i), rankItem(a, c.me, board.get(i), field));
            int mine = position(board, c.me), before = position(board(a, c.me, c.p("class", "0"), 1, field), c.me);
            out.put("my", Rec.of("rank", mine, "reRank", before, "allRankMember", board.size(),
                    "info", rankItem(a, c.me, board.get(mine - 1), field)));
            return Api.ok(out);
        });
        a.user("SportController/getRanking", c -> {
            List<Rec> board = board(a, c.me, "2", 0, "BattingTimes");
            Rec out = new Rec();
            for (int i = 0; i < board.size() && i < 50; i++) {
                Rec b = board.get(i);
                out.put(String.valueOf(i), a.card(a.user(b.s("ID")), "ID", "UserName", "Icon", "Signature").with("TotalBatting", b.s("BattingTimes")));
            }
            Rec me = board.get(position(board, c.me) - 1);
            out.put("my", Rec.of("rank", position(board, c.me), "reRank", position(board(a, c.me, "1", 1, "BattingTimes"), c.me),
                    "info", a.card(c.me, "ID", "UserName", "Icon", "Signature").with("TotalBatting", me.s("BattingTimes"))
                            .with("CarolineTotal", me.s("Caroline"))));
            return Api.ok(out);
        });
        a.user("SportController/getSmashSpeedRank", c -> {
            List<Rec> board = board(a, c.me, c.p("class", "0"), 0, "SmashSpeed");
            List<Rec> list = new ArrayList<Rec>();
            Rec my = null;
            for (int i = 0; i < board.size(); i++) {
                Rec item = rankItem(a, c.me, board.get(i), "SmashSpeed");
                Rec row = Rec.of("No", i + 1, "UserID", item.s("ID"));
                row.putAll(item.pick("UserName", "Icon", "SmashSpeed", "Likes", "isLike", "Signature", "Address"));
                if (i < 50) list.add(row);
                if (item.s("ID").equals(c.me.s("ID"))) {
                    my = Rec.of("No", i + 1);
                    my.putAll(item.pick("UserName", "Icon", "SmashSpeed", "Likes", "isLike", "Signature", "Address"));
                }
            }
            return Api.ok(Rec.of("rankList", list, "my", my));
        });
        a.user("SportController/addRankLike", c -> {
            Rec liked = a.user(c.p("likeuid"));
            if (liked == null) return Api.err("-10004", "no such user");
            if (likedToday(db, c.me.s("ID"), liked.s("ID"))) return Api.err("-10001", "already liked today");
            db.add("rankLikes", Rec.of("UserID", c.me.s("ID"), "Liked", liked.s("ID"), "CreateTime", Db.now()));
            a.task(c.me.s("ID"), "Rank", "like in the ranking", 1, 1);
            return Api.ok("liked");
        });
        a.user("SportTimesController/addSportTimes", c -> {
            List<Map<String, Object>> list = Db.GSON.fromJson(c.p("bin/Data", "[]"), new TypeToken<List<Map<String, Object>>>() { }.getType());
            for (Map<String, Object> m : list) db.add("sportTimes", new Rec(m).with("UserID", c.me.s("ID")).with("CreateTime", Db.now()));
            return Api.ok("");
        });

        // ---- smash PK
        a.user("SmashRankController/getTask", c -> Api.ok(pkState(a, c.me)));
        a.user("SmashRankController/getTaskScore", c -> {
            Rec t = pkTask(a, c.me);
            if (!t.s("State").equals("1")) return Api.err("-10001", "task not finished or reward already taken");
            a.ledger(c.me.s("ID"), "PkTask", "daily PK task", PK_TASK_SCORE);
            return Api.ok("reward taken");
        });
        a.user("SmashRankController/getPKUser", c -> {
            Rec best = null;
            for (Rec u : db.t("users")) {
                if (u == c.me || bestSmash(db, u.s("ID")) <= 0) continue;
                if (best == null || Math.abs(u.d("Level") - c.me.d("Level")) < Math.abs(best.d("Level") - c.me.d("Level"))) best = u;
            }
            if (best == null) return Api.err("-10004", "no opponent yet");
            c.me.put("PkOpponent", best.s("ID"));
            return Api.ok(opponent(db, best));
        });
        a.user("SmashRankController/addSpeed", c -> {
            Rec opp = a.user(c.me.s("PkOpponent"));
            if (opp == null) return Api.err("-10001", "no opponent chosen");
            if (a.today("pk", c.me.s("ID"), "CreateTime") >= PK_PER_DAY) return Api.err("-10001", "no PK chances left today");
            double speed = Accounts.parse(c.p("speed", "0"));
            boolean win = speed > bestSmash(db, opp.s("ID"));
            boolean taskBefore = pkTask(a, c.me).s("State").equals("0");
            db.add("pk", Rec.of("UserID", c.me.s("ID"), "Opponent", opp.s("ID"), "Speed", speed, "Result", win ? "1" : "0", "CreateTime", Db.now()));
            a.ledger(c.me.s("ID"), "Pk", win ? "PK won" : "PK lost", win ? 5 : -5);
            boolean levelUp = false;
            if (win) {
                c.me.put("PkWins", c.me.d("PkWins") + 1);
                if (c.me.d("PkWins") >= levelUpAt(c.me) && c.me.d("Level") < 9) {
                    c.me.put("Level", c.me.d("Level") + 1);
                    levelUp = true;
                }
            }
            c.me.remove("PkOpponent");
            Rec s = pkState(a, c.me);
            return Api.ok(Rec.of("MySpeed", speed, "Result", win ? "1" : "0", "PKUser", opponent(db, opp), "Level", s.s("Level"),
                    "LevelUp", levelUp ? "1" : "0", "LevelUpNo", levelUpAt(c.me), "Times", s.s("Times"), "DateSmashTimes", s.s("DateSmashTimes"),
                    "TaskFinished", taskBefore && pkTask(a, c.me).s("State").equals("1") ? "1" : "0"));
        });
        a.user("SmashRankController/getWeekDiffNo", c -> {
            String thisWeek = weekStart(0);
            int pre = pkWins(db, c.me.s("ID"), weekStart(-14), weekStart(-7)), cur = pkWins(db, c.me.s("ID"), weekStart(-7), thisWeek);
            boolean taken = db.one("ledger", r -> r.s("UserID").equals(c.me.s("ID")) && r.s("Task").equals("PkWeek")
                    && r.s("CreateTime").compareTo(thisWeek) >= 0) != null;
            int award = Math.max(0, cur - pre) * 5;
            if (!taken && award > 0) a.ledger(c.me.s("ID"), "PkWeek", "weekly PK award", award);
            return Api.ok(Rec.of("State", taken || award == 0 ? "1" : "0", "PreNumber", pre, "CurNumber", cur, "Diff", cur - pre, "Score", award));
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new Rec();
    }

    /** A fresh upload mark: later than the user's last one. */
    private static long mark(Rec u) {
        long m = Math.max(System.currentTimeMillis(), u.l("LastUploadTime") + 1);
        u.put("LastUploadTime", String.valueOf(m));
        return m;
    }

    private static Rec day(Db db, String userId, String date) {
        Rec d = db.one("days", r -> r.s("UserID").equals(userId) && r.s("SportDate").equals(date));
        return d != null ? d : db.add("days", Rec.of("UserID", userId, "SportDate", date, "SportDuration", "0", "CarolineTotal", "0",
                "TotalTimes", "0", "MaxSpeed", "0", "SmashSpeed", "0", "Session", "0", "SportTypeAmount", new Rec(), "UpdateTime", "0"));
    }

    static List<Rec> days(Db db, String userId) {
        return db.of("days", userId);
    }

    private static Rec restore(Rec d) {
        Rec r = new Rec();
        for (String k : new String[]{"SportDate", "SportDuration", "CarolineTotal", "TotalTimes", "MaxSpeed", "SmashSpeed", "UpdateTime", "Session"}) {
            r.put(k.equals("TotalTimes") ? "BattingTimes" : k, d.s(k).isEmpty() ? "0" : d.s(k));
        }
        r.put("SportTypeAmount", d.containsKey("SportTypeAmount") ? d.get("SportTypeAmount") : new Rec());
        r.put("DetailData", new ArrayList<Object>());
        return r;
    }

    static int[] yearWeek(String ymd) {
        Calendar cal = monday();
        cal.setTime(new Date(Db.parseDay(ymd)));
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        int year = cal.get(Calendar.YEAR);
        if (week == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) year++;
        if (week >= 52 && cal.get(Calendar.MONTH) == Calendar.JANUARY) year--;
        return new int[]{year, week};
    }

    private static Calendar monday() {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(4);
        return cal;
    }

    /** The Monday of the week of a date. */
    static String weekStart(String ymd) {
        Calendar cal = monday();
        cal.setTime(new Date(Db.parseDay(ymd)));
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return Db.day(cal.getTimeInMillis());
    }

    /** The Monday of this week, moved by some days first. */
    static String weekStart(int shiftDays) {
        return weekStart(Db.day(System.currentTimeMillis() + shiftDays * 86400000L));
    }

    /** The hours of the week target for that week: the last one set in or before it. */
    static double target(Db db, String userId, String year, String week) {
        String key = String.format("%04d-%02d", Integer.parseInt(year), Integer.parseInt(week));
        double hours = 0;
        String at = "";
        for (Rec t : db.of("weekTargets", userId)) {
            String k = String.format("%04d-%02d", (int) t.d("Year"), (int) t.d("Week"));
            if (k.compareTo(key) <= 0 && k.compareTo(at) >= 0) {
                at = k;
                hours = t.d("Hours");
            }
        }
        return hours;
    }

    /**
     * Per-user sums for a period (class 0 week, 1 month, 2 all time; back = 1 for the period
     * before), every user with uploads in it plus the caller, best first by the field \"by\".
     */
    private static List<Rec> board(Api a, Rec me, String cls, int back, String by) {
        Calendar cal = Calendar.getInstance();
        String from, to;
        if (cls.equals("1")) {
            cal.add(Calendar.MONTH, -back);
            from = String.format("%1$tY-%1$tm-01", cal);
            cal.add(Calendar.MONTH, 1);
            to = String.format("%1$tY-%1$tm-01", cal);
        } else if (cls.equals("2")) {
            from = back == 0 ? "" : "9999";
            to = "9999";
        } else {
            from = weekStart(-7 * back);
            to = weekStart(7 - 7 * back);
        }
        Map<String, Rec> sums = new TreeMap<String, Rec>();
        sums.put(me.s("ID"), Rec.of("ID", me.s("ID"), "BattingTimes", 0, "Caroline", 0, "Duration", 0, "SmashSpeed", 0));
        for (Rec d : a.db.t("days")) {
            if (d.s("SportDate").compareTo(from) < 0 || d.s("SportDate").compareTo(to) >= 0) continue;
            Rec s = sums.computeIfAbsent(d.s("UserID"), k -> Rec.of("ID", k, "BattingTimes", 0, "Caroline", 0, "Duration", 0, "SmashSpeed", 0));
            s.put("BattingTimes", s.d("BattingTimes") + d.d("TotalTimes"));
            s.put("Caroline", s.d("Caroline") + d.d("CarolineTotal"));
            s.put("Duration", s.d("Duration") + d.d("SportDuration") / 3600);
            s.put("SmashSpeed", Math.max(s.d("SmashSpeed"), d.d("SmashSpeed")));
        }
        List<Rec> list = new ArrayList<Rec>(sums.values());
        list.sort((x, y) -> Double.compare(y.d(by), x.d(by)));
        return list;
    }

    private static int position(List<Rec> board, Rec me) {
        for (int i = 0; i < board.size(); i++) if (board.get(i).s("ID").equals(me.s("ID"))) return i + 1;
        return 0;
    }

    private static Rec rankItem(Api a, Rec me, Rec sum, String field) {
        Rec u = a.user(sum.s("ID"));
        Rec r = a.card(u, "ID", "UserName", "Icon", "Signature", "Address");
        double v = sum.d(field);
        r.put(field, field.equals("Duration") ? Math.round(v * 100) / 100.0 : Math.round(v));
        int likes = 0;
        for (Rec l : a.db.t("rankLikes")) if (l.s("Liked").equals(u.s("ID"))) likes++;
        return r.with("Likes", likes).with("isLike", likedToday(a.db, me.s("ID"), u.s("ID")) ? "1" : "0");
    }

    private static boolean likedToday(Db db, String liker, String liked) {
        return db.one("rankLikes", r -> r.s("UserID").equals(liker) && r.s("Liked").equals(liked) && r.s("CreateTime").startsWith(Db.today())) != null;
    }

    /** A user's best smash: from uploads and from PK rounds. */
    private static double bestSmash(Db db, String userId) {
        double best = 0;
        for (Rec d : db.of("days", userId)) best = Math.max(best, d.d("SmashSpeed"));
        for (Rec p : db.of("pk", userId)) best = Math.max(best, p.d("Speed"));
        return best;
    }

    private static Rec opponent(Db db, Rec u) {
        return Rec.of("UserID", u.s("ID"), "UserName", u.s("UserName"), "Icon", u.s("Icon"), "Level", u.s("Level"), "Speed", Math.round(bestSmash(db, u.s("ID"))));
    }

    private static int levelUpAt(Rec u) {
        int level = (int) u.d("Level"), total = 0;
        for (int l = 1; l <= level; l++) total += 3 * l;
        return total;
    }

    private static Rec pkTask(Api a, Rec me) {
        int played = a.today("pk", me.s("ID"), "CreateTime");
        boolean taken = false;
        for (Rec r : a.db.of("ledger", me.s("ID"))) taken |= r.s("Task").equals("PkTask") && r.s("CreateTime").startsWith(Db.today());
        return Rec.of("Task", "1", "Value", Math.min(played, PK_TASK_VALUE), "State", taken ? "2" : played >= PK_TASK_VALUE ? "1" : "0",
                "TaskScore", PK_TASK_SCORE);
    }

    private static Rec pkState(Api a, Rec me) {
        return Rec.of("Score", a.score(me.s("ID")), "Level", me.s("Level"), "Times", me.s("PkWins"), "LevelUpTotalTimes", levelUpAt(me),
                "DateSmashTimes", Math.max(0, PK_PER_DAY - a.today("pk", me.s("ID"), "CreateTime")), "TaskData", pkTask(a, me));
    }

    private static int pkWins(Db db, String userId, String from, String to) {
        int n = 0;
        for (Rec p : db.of("pk", userId)) {
            if (p.s("Result").equals("1") && p.s("CreateTime").compareTo(from) >= 0 && p.s("CreateTime").compareTo(to) < 0) n++;
        }
        return n;
    }
}
