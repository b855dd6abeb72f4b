// Stand-in for the app's backend server: news, guides, live list, the training catalogue with plans and results, and the web pages.
package standin.backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The catalogue (news, star stories, guides, live list, trains with classes and videos) is seed
 * data from the data folder; a user's plan ("plans") and training results ("trainings") are
 * state, and the progress figures of the catalogue are computed from them.
 */
final class Content {
    private Content() {
    }

    static void routes(Api a) {
        Db db = a.db;
        Api.Handler news = c -> {
            boolean star = "1".equals(c.p("type")) && c.path.endsWith("ByType");
            List<Rec> list = db.t(star ? "starNews" : "newsList");
            return Api.ok(Rec.of("newsList", Api.page(list, c.pi("page", 1), 10), "bannerInfo", db.t("bannerInfo"),
                    "starNews", Api.page(db.t("starNews"), c.pi("page", 1), 10), "liveBanner", db.single.get("liveBanner")));
        };
        a.open("NewsController/getNewsList", news);
        a.open("NewsController/getNewsListByType", news);
        a.open("NewsController/shareNews/*", c -> page(db, c.path.substring(c.path.lastIndexOf('/') + 1)));
        a.open("SnsController/getSportNewsList", c -> Api.ok(Api.page(db.t("guides"), c.pi("page", 1), 10)));
        a.open("SnsController/getSportNewsByID", c -> {
            Rec g = db.get("guides", c.p("ID", ""));
            return g == null ? Api.html("Not found", "") : Api.html(g.s("Title"), "<img style=\"max-width:100%\" src=\"" + Api.esc(g.s("Icon"))
                    + "\"><p>" + Api.esc(g.s("Content")) + "</p>");
        });
        a.open("BadmintonLiveController/getLiveStreamList", c -> Api.ok(Api.page(db.t("live"), c.pi("page", 1), 10)));
        a.open("BadmintonLiveController/viewTimes", c -> {
            Rec live = db.get("live", c.p("ID", ""));
            if (live == null) return Api.err("-10001", "no such live stream");
            live.put("ViewTimes", live.d("ViewTimes") + 1);
            return Api.ok("");
        });
        a.open("BadmintonLiveController/getLiveList", c -> {
            StringBuilder body = new StringBuilder("<ul>");
            for (Rec l : db.t("live")) {
                body.append("<li><a href=\"javascript:JavaScriptInterface.jumpClientLive('").append(Api.esc(l.s("Url"))).append("')\">")
                        .append(Api.esc(l.s("Title"))).append("</a> ").append(Api.esc(l.s("Date"))).append("</li>");
            }
            return Api.html("Live", body.append("</ul>").toString());
        });
        a.open("InviteController/showInvitePage", c -> {
            String code = c.me != null ? c.me.s("InviteCode") : c.p("code", "");
            return Api.html("Invite friends", "<p>Invite code: <b>" + Api.esc(code) + "</b></p><p>Share this code with a friend who plays.</p>"
                    + "<button onclick=\"JavaScriptInterface.jumpInvite('http://appserv.example/InviteController/showInvitePage?code=" + Api.esc(code)
                    + "','Invite','Join me')\">Share</button> <button onclick=\"JavaScriptInterface.jumpClientAddress()\">Address</button> "
                    + "<button onclick=\"JavaScriptInterface.jumpClientOrder()\">Orders</button>");
        });
        a.open("WebPageController/getScoreRule", c -> file(db, "pages/score-rule.html"));
        a.open("WebViewController/inviteCodeJD", c -> file(db, "pages/buy-device.html"));

        // ---- training
        a.user("Badminton/TrainController/getMainTrain", c -> {
            List<Rec> mine = db.of("trainings", c.me.s("ID"));
            Rec plan = plan(db, c.me);
            List<Rec> trains = new ArrayList<Rec>();
            int finished = 0;
            double seconds = 0;
            for (Rec h : mine) {
                seconds += h.d("Duration");
                if (h.s("Finished").equals("1")) finished++;
            }
            for (Rec t : db.t("trains")) {
                List<Rec> classes = classes(db, t.s("ID"));
                int done = done(db, c.me, t.s("ID")).size();
                Set<String> members = new LinkedHashSet<String>();
                for (Rec h : db.all("trainings", r -> r.s("TrainID").equals(t.s("ID")))) members.add(h.s("UserID"));
                trains.add(t.pick("ID", "Name", "Level", "Describe", "Banner", "Charge").with("CurClass", Math.min(done + 1, classes.size()))
                        .with("TotalClass", classes.size()).with("FinishedTimes", rounds(db, c.me, t.s("ID"))).with("JoinMember", members.size())
                        .with("Percent", percent(done, classes.size())).with("State", done == 0 ? "0" : done < classes.size() ? "1" : "2"));
            }
            return Api.ok(Rec.of("PlanID", plan == null ? "" : plan.s("ID"), "ClassDate", plan == null ? "" : next(plan), "Duration", seconds,
                    "Finished", finished, "Times", mine.size(), "TrainList", trains));
        });
        a.user("Badminton/TrainController/getTrainDetail", c -> {
            Rec t = db.get("trains", c.p("ID", ""));
            if (t == null) return Api.err("-10001", "no such training");
            Rec plan = plan(db, c.me);
            boolean planned = plan != null && plan.s("TrainID").equals(t.s("ID"));
            String[] dates = planned ? plan.s("ClassDate").split(",") : new String[0];
            Set<String> done = done(db, c.me, t.s("ID"));
            List<Rec> out = new ArrayList<Rec>();
            List<Rec> classes = classes(db, t.s("ID"));
            double swings = 0;
            Set<String> days = new LinkedHashSet<String>();
            List<Rec> mine = db.all("trainings", r -> r.s("UserID").equals(c.me.s("ID")) && r.s("TrainID").equals(t.s("ID")));
            for (Rec h : mine) {
                swings += h.d("Amount");
                days.add(h.s("Date"));
            }
            for (int i = 0; i < classes.size(); i++) {
                Rec k = classes.get(i);
                double best = 0;
                for (Rec h : mine) if (h.s("ClassID").equals(k.s("ID"))) best = Math.max(best, h.d("Amount"));
                String date = i < dates.length ? dates[i] : "";
                out.add(Rec.of("ClassID", k.s("ID"), "TrainID", t.s("ID"), "TypeID", k.s("Type"), "Title", k.s("Title"), "Describe", k.s("Describe"),
                        "VideoUrl", k.s("VideoUrl"), "Amount", k.s("Amount"), "Finished", done.contains(k.s("ID")) ? "1" : "0", "FinishedAmount", best,
                        "week", date.isEmpty() ? "" : String.valueOf(weekday(date)), "ClassDate", date));
            }
            return Api.ok(Rec.of("BattingTimes", swings, "Percent", percent(done.size(), classes.size()), "PlanState", planned ? "1" : "0",
                    "TrainDays", days.size(), "TrainTimes", mine.size(), "Classes", out, "VideoList", db.all("videos", r -> r.s("TrainID").equals(t.s("ID")))));
        });
        a.user("Badminton/TrainController/getClass", c -> {
            Rec k = db.get("classes", c.p("ID", ""));
            return k == null ? Api.err("-10001", "no such class") : Api.ok(k.pick("ID", "TrainID", "Title", "Subject", "Describe", "MainPoints",
                    "TrainMethod", "Type", "Amount", "Thumbnail", "VideoUrl"));
        });
        a.user("Badminton/TrainController/getPlan", c -> {
            Rec plan = plan(db, c.me);
            return plan == null ? Api.err("-10001", "no plan") : Api.ok(plan.pick("Week", "ClassDate", "UpdateTime"));
        });
        a.user("Badminton/TrainController/addPlan", c -> {
            Rec t = db.get("trains", c.p("trainID", ""));
            Set<Integer> week = new LinkedHashSet<Integer>();
            for (String w : c.p("week", "").split(",")) if (w.trim().matches("[1-7]")) week.add(Integer.parseInt(w.trim()));
            if (t == null || week.isEmpty()) return Api.err("-10001", "training and week days needed");
            Set<String> done = done(db, c.me, t.s("ID"));
            List<String> dates = new ArrayList<String>();
            Calendar cal = Calendar.getInstance();
            for (Rec k : classes(db, t.s("ID"))) {
                if (done.contains(k.s("ID"))) continue;
                while (!week.contains((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1)) cal.add(Calendar.DAY_OF_MONTH, 1);
                dates.add(Db.day(cal.getTimeInMillis()));
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            db.remove("plans", r -> r.s("UserID").equals(c.me.s("ID")));
            Rec plan = db.add("plans", Rec.of("UserID", c.me.s("ID"), "TrainID", t.s("ID"), "Week", c.p("week"), "ClassDate", String.join(",", dates),
                    "UpdateTime", System.currentTimeMillis() / 1000));
            return Api.ok(Rec.of("ID", plan.s("ID")));
        });
        a.user("Badminton/TrainController/deletePlan", c -> db.remove("plans", r -> r.s("UserID").equals(c.me.s("ID")) && r.s("ID").equals(c.p("planID")))
                ? Api.ok("plan deleted") : Api.err("-10001", "no such plan"));
        a.user("Badminton/TrainController/doneClass", c -> {
            Rec k = db.get("classes", c.p("classID", ""));
            if (k == null) return Api.err("-10001", "no such class");
            Rec h = db.add("trainings", record(c, k.s("TrainID"), k.s("ID"), k.s("Type"), (int) Math.max(1, k.d("Amount")), k.s("Title")));
            return Api.ok(h.pick("ID", "TrainID", "ClassID", "Finished"));
        });
        a.user("Badminton/TrainController/doneSingleTrain", c -> {
            Rec h = db.add("trainings", record(c, "", "", c.p("typeID", ""), Math.max(1, c.pi("targetAmount", 1)), ""));
            return Api.ok(Rec.of("ID", h.s("ID"), "TypeID", h.s("Type"), "Finished", h.s("Finished")));
        });
        a.user("Badminton/TrainController/getTrainHistory", c -> {
            List<Rec> out = new ArrayList<Rec>();
            for (Rec h : db.of("trainings", c.me.s("ID"))) {
                out.add(0, h.pick("ID", "Date", "UserID", "TrainID", "ClassID", "Amount", "TargetAmount", "MaxSpeed", "Finished", "Duration",
                        "Type", "UpdateTime", "Title"));
            }
            return Api.ok(Api.page(out, c.pi("page", 1), 20));
        });
        a.user("Badminton/TrainController/getTrainHistoryDetailByID", c -> {
            Rec h = db.one("trainings", r -> r.s("ID").equals(c.p("ID")) && r.s("UserID").equals(c.me.s("ID")));
            return h == null ? Api.err("-10001", "no such record") : Api.ok(h);
        });
    }

    /** A news article page, from the seed news. */
    private static Object page(Db db, String id) {
        for (String list : new String[]{"newsList", "starNews", "bannerInfo"}) {
            Rec n = db.get(list, id);
            if (n != null) return Api.html(n.s("Title"), "<p>" + Api.esc(n.s("Describe")) + "</p><p>" + Api.esc(n.s("Content")) + "</p>");
        }
        return Api.html("Not found", "");
    }

    private static Object file(Db db, String path) throws java.io.IOException {
        return new Api.Reply(200, "text/html; charset=utf-8", java.nio.file.Files.readAllBytes(new java.io.File(db.dataDir, "files/" + path).toPath()));
    }

    private static Rec record(Call c, String train, String cls, String type, int target, String title) {
        List<Object> detail = Db.GSON.fromJson(c.p("detail", "[]"), new TypeToken<List<Object>>() { }.getType());
        int amount = c.pi("amount", 0);
        return Rec.of("Date", c.p("date", Db.today()), "UserID", c.me.s("ID"),
                "TrainID", train, "ClassID", cls, "Amount", amount, "TargetAmount", target, "MaxSpeed", c.p("maxSpeed", "0"),
                "Finished", amount >= target ? "1" : "0", "Duration", c.p("duration", "0"), "Type", type,
                "UpdateTime", System.currentTimeMillis() / 1000, "Title", title, "Detail", detail == null ? new ArrayList<Object>() : detail);
    }

    private static List<Rec> classes(Db db, String trainId) {
        return db.all("classes", r -> r.s("TrainID").equals(trainId));
    }

    /** IDs of the classes of a train the user finished. */
    private static Set<String> done(Db db, Rec me, String trainId) {
        Set<String> ids = new LinkedHashSet<String>();
        for (Rec h : db.of("trainings", me.s("ID"))) if (h.s("TrainID").equals(trainId) && h.s("Finished").equals("1")) ids.add(h.s("ClassID"));
        return ids;
    }

    /** How many times every class of the train was finished. */
    private static int rounds(Db db, Rec me, String trainId) {
        int min = Integer.MAX_VALUE;
        for (Rec k : classes(db, trainId)) {
            int n = 0;
            for (Rec h : db.of("trainings", me.s("ID"))) if (h.s("ClassID").equals(k.s("ID")) && h.s("Finished").equals("1")) n++;
            min = Math.min(min, n);
        }
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    private static int percent(int done, int total) {
        return total == 0 ? 0 : done * 100 / total;
    }

    private static Rec plan(Db db, Rec me) {
        List<Rec> mine = db.of("plans", me.s("ID"));
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** The plan's next class date from today on ("" when none is left). */
    private static String next(Rec plan) {
        for (String d : plan.s("ClassDate").split(",")) if (d.compareTo(Db.today()) >= 0) return d;
        return "";
    }

    /** 1 = Monday ... 7 = Sunday. */
    private static int weekday(String ymd) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Db.parseDay(ymd));
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }
}
