// Stand-in for the app's backend server: sweat points, tasks, prizes, orders, week targets, devices, feedback and logs.
package standin.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * The sweat-point ledger ("ledger") is what every Score is summed from; exchanging a prize spends
 * from it and takes one from the prize's stock. Devices the app reports ("devices") and the one
 * bound (user field BindMac) feed the device list and the user config.
 */
final class Shop {
    private Shop() {
    }

    static void routes(Api a) {
        Db db = a.db;
        a.user("MemberController/signIn", c -> {
            for (Rec r : db.of("ledger", c.me.s("ID"))) {
                if (r.s("Task").equals("SignIn") && r.s("CreateTime").startsWith(Db.today())) return Api.err("-1", "already signed in today");
            }
            a.ledger(c.me.s("ID"), "SignIn", "daily sign-in", 5);
            return Api.ok("signed in");
        });
        Api.Handler prizes = c -> Api.ok(Rec.of("Score", a.score(c.me.s("ID")), "bannerInfo", db.t("prizeBanner"), "Prizes", db.t("prizes")));
        a.user("PrizeController/getPrizes", prizes);
        a.user("PrizeController/getExchangePrizes", prizes);
        a.user("OrderController/exchange", c -> {
            Rec prize = db.get("prizes", c.p("prizeID"));
            if (prize == null) return Api.err("-18001", "no such prize");
            if (prize.d("Amount") < 1) return Api.err("-18002", "out of stock");
            if (a.score(c.me.s("ID")) < prize.d("Price")) return Api.err("-18003", "not enough sweat");
            Rec address = db.one("addresses", r -> r.s("ID").equals(c.p("addressID")) && r.s("UserID").equals(c.me.s("ID")));
            if (address == null) return Api.err("-18004", "no delivery address");
            prize.put("Amount", prize.d("Amount") - 1);
            a.ledger(c.me.s("ID"), "Exchange", "exchange: " + prize.s("Name"), -(int) prize.d("Price"));
            db.add("orders", Rec.of("UserID", c.me.s("ID"), "PrizeID", prize.s("ID"), "Price", prize.s("Price"), "Amount", "1",
                    "AddressID", address.s("ID"), "CreateTime", Db.now(), "UpdateTime", Db.now(), "ExpressID", "", "ExpressName", "", "State", "0"));
            return Api.ok("exchanged");
        });
        a.user("OrderController/getOrders", c -> {
            List<Rec> out = new ArrayList<Rec>();
            for (Rec o : db.of("orders", c.me.s("ID"))) {
                Rec prize = db.get("prizes", o.s("PrizeID"));
                out.add(0, o.pick("ID", "PrizeID", "Price", "Amount", "CreateTime", "ExpressID", "AddressID")
                        .with("PrizeIcon", prize.s("Icon")).with("PrizeName", prize.s("Name")).with("State", o.s("State"))
                        .with("ExpressName", o.s("ExpressName")));
            }
            return Api.ok(Rec.of("ExchangeList", out, "LotteryList", new ArrayList<Rec>()));
        });
        a.user("OrderController/getOrderByID", c -> {
            Rec o = db.one("orders", r -> r.s("ID").equals(c.p("ID")) && r.s("UserID").equals(c.me.s("ID")));
            if (o == null) return Api.err("-10001", "no such order");
            Rec address = db.get("addresses", o.s("AddressID"));
            return Api.ok(o.pick("ID", "UserID", "PrizeID", "Price", "Amount", "AddressID").with("Address", address.s("Address"))
                    .with("Name", address.s("Name")).with("Phone", address.s("Phone")).with("ExpressID", o.s("ExpressID"))
                    .with("ExpressName", o.s("ExpressName")).with("State", o.s("State")).with("CreateTime", o.s("CreateTime"))
                    .with("UpdateTime", o.s("UpdateTime")));
        });
        a.user("ScoreController/getMemberTaskFinished", c -> {
            String id = c.me.s("ID");
            Rec t = Rec.of("SignIn", 0, "BattingTimes", 0, "Share", a.today("shares", id, "CreateTime"), "AddTalk", a.today("posts", id, "CreateTime"),
                    "AddResponse", a.today("comments", id, "CreateTime"), "Rank", a.today("rankLikes", id, "CreateTime"), "FirstLogin", 0,
                    "Invite", db.all("users", r -> r.s("InvitedBy").equals(id)).size(), "BirthDay", c.me.s("Birthday").substring(Math.min(5,
                            c.me.s("Birthday").length())).equals(Db.today().substring(5)) ? 1 : 0, "HeadIcon", 0, "Score", a.score(id));
            for (Rec r : db.of("ledger", id)) {
                if (r.s("Task").equals("SignIn") && r.s("CreateTime").startsWith(Db.today())) t.put("SignIn", 1);
                if (r.s("Task").equals("FirstLogin")) t.put("FirstLogin", 1);
                if (r.s("Task").equals("HeadIcon")) t.put("HeadIcon", 1);
            }
            for (Rec d : Sport.days(db, id)) if (d.s("SportDate").equals(Db.today())) t.put("BattingTimes", d.s("TotalTimes"));
            return Api.ok(t);
        });
        a.user("ScoreController/getScoreHistory", c -> {
            List<Rec> out = new ArrayList<Rec>(db.of("ledger", c.me.s("ID")));
            java.util.Collections.reverse(out);
            return Api.ok(Api.page(out, c.pi("page", 1), 20));
        });

        // ---- user config, week target, devices, firmware, logs, feedback
        a.user("UserConfigController/getUserConfig", c -> {
            long days = c.me.s("BindTime").isEmpty() ? 0 : (System.currentTimeMillis() - Db.parseDay(c.me.s("BindTime").substring(0, 10))) / 86400000L;
            return Api.ok(Rec.of("BindMac", Rec.of("Mac", c.me.s("BindMac"), "CreateTime", c.me.s("BindTime"), "UsedTime", c.me.s("BindMac").isEmpty() ? "0" : days),
                    "InviteCode", c.me.s("InviteCode"), "InviteQrUrl", "http://appserv.example/InviteController/showInvitePage?code=" + c.me.s("InviteCode"),
                    "WxRank", "0"));
        });
        a.user("UserConfigController/setWeekTarget", c -> {
            double hours = Accounts.parse(c.p("hour", "0"));
            if (hours <= 0) return Api.err("-10001", "target hours needed");
            int[] yw = Sport.yearWeek(Db.today());
            db.remove("weekTargets", r -> r.s("UserID").equals(c.me.s("ID")) && (int) r.d("Year") == yw[0] && (int) r.d("Week") == yw[1]);
            db.add("weekTargets", Rec.of("UserID", c.me.s("ID"), "Hours", hours, "Year", yw[0], "Week", yw[1], "CreateTime", Db.now()));
            return Api.ok("target set");
        });
        a.user("UserConfigController/getWeekTarget", c -> {
            List<Rec> mine = db.of("weekTargets", c.me.s("ID"));
            if (mine.isEmpty()) return Api.ok(new ArrayList<Rec>());
            Rec t = mine.get(mine.size() - 1);
            return Api.ok(Rec.of("Duration", Math.round(t.d("Hours")), "Week", t.s("Week"), "CreateTime", t.s("CreateTime")));
        });
        a.user("HardwareController/bindUserOemType", c -> {
            String mac = c.p("mac", "").replace(":", "").toUpperCase();
            if (mac.isEmpty()) return Api.err("-10001", "mac needed");
            Rec d = db.one("devices", r -> r.s("UserID").equals(c.me.s("ID")) && r.s("Mac").equals(mac));
            if (d == null) d = db.add("devices", Rec.of("UserID", c.me.s("ID"), "Mac", mac, "CreateTime", Db.now()));
            d.with("DeviceName", c.p("deviceName", d.s("DeviceName"))).with("Brand", c.p("oemType", "KU")).with("PhoneType", c.p("phoneType", ""))
                    .put("Icon", "http://appserv.example/images/device.png");
            return Api.ok("");
        });
        a.user("HardwareController/bindHardware", c -> {
            String mac = c.p("mac", "").replace(":", "").toUpperCase();
            if (mac.isEmpty()) return Api.err("-10001", "mac needed");
            for (Rec u : db.t("users")) if (u.s("BindMac").equals(mac)) u.with("BindMac", "").put("BindTime", "");
            c.me.with("BindMac", mac).put("BindTime", Db.now());
            return Api.ok("bound");
        });
        a.user("HardwareController/unbind", c -> {
            c.me.with("BindMac", "").put("BindTime", "");
            return Api.ok("unbound");
        });
        a.user("HardwareController/getMyDeviceList", c -> {
            List<Rec> out = new ArrayList<Rec>();
            for (Rec d : db.of("devices", c.me.s("ID"))) out.add(d.pick("Mac", "DeviceName", "Brand", "Icon"));
            return Api.ok(out);
        });
        a.open("VersionController/getLastVersion", c -> Api.ok(db.single.get("firmware").pick("Version", "Path", "ForceUpdate")));
        a.open("LogController/addLog", c -> {
            Call.Upload f = c.files.get("userfile");
            db.add("logs", Rec.of("UserID", c.me == null ? "" : c.me.s("ID"), "SoftVersion", c.p("softVersion", ""),
                    "HardwareVersion", c.p("hardwareVersion", ""), "PhoneType", c.p("phoneType", ""), "PhoneSystem", c.p("phoneSystem", ""),
                    "ErrorLocation", c.p("errorLoction", ""), "Bytes", f == null ? 0 : f.data.length, "CreateTime", Db.now()));
            return Api.ok("");
        });
        a.open("FeedbackController/addRemark", c -> {
            if (c.p("remark", "").trim().isEmpty()) return Api.err("-10001", "empty feedback");
            db.add("feedback", Rec.of("UserID", c.me == null ? "" : c.me.s("ID"), "Remark", c.p("remark"), "CreateTime", Db.now()));
            return Api.ok("thanks");
        });
        a.user("WxSportController/getQr", c -> Api.ok(Rec.of("qrticket", "wxsport-" + c.me.s("ID") + "-" + c.me.s("InviteCode"))));
    }
}
