// Stand-in for the app's backend server: accounts, logins, bindings, profile, address (BadmintonLoginController, MemberController, AccountMngController ...).
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Accounts are rows of "accounts" (Type 1 QQ, 2 WeChat, 3 phone, 4 e-mail, 5 Facebook, 6 Twitter,
 * Key = openId, phone or address) pointing at a row of "users". An SMS code comes from the SMS
 * service, which isn't here: any code of 4 to 6 digits passes, others get -20005. phoneVerify
 * without pwd signs a number up by its code; with pwd it logs in a number that has an account
 * (-10011 otherwise). The e-mail code comes back in errDesc, which RegistEmail compares with
 * what the user types.
 */
final class Accounts {
    private Accounts() {
    }

    private static final String[] PROFILE = {"username:UserName", "icon:Icon", "sex:Sex", "birthday:Birthday", "height:Height",
            "weight:Weight", "signature:Signature", "address:Address", "phone:Phone", "email:Email", "hand:Hand", "brand:Brand",
            "sportAge:SportAge"};

    static void routes(Api a) {
        Db db = a.db;
        a.open("BadmintonLoginController/accountLogin", c -> {
            Rec acc = account(db, "1".equals(c.p("type")) ? "4" : "3", c.p("account"));
            if (acc == null) return Api.err("-10011", "account not registered");
            Rec u = a.user(acc.s("UserID"));
            if (!u.s("Pwd").equals(c.p("pwd", ""))) return Api.err("-10002", "wrong password");
            return Api.ok(a.login(c, u, c.p("appVersion")));
        });
        a.open("BadmintonLoginController/phoneVerify", c -> {
            if (!smsCode(c.p("code"))) return Api.err("-20005", "wrong verification code");
            Rec acc = account(db, "3", c.p("phone"));
            String pwd = c.p("pwd");
            if (acc == null && pwd != null) return Api.err("-10011", "phone not registered");
            Rec u = acc == null ? bind(a, a.newUser(c.p("phone")), "3", c.p("phone"), c.p("phone")) : a.user(acc.s("UserID"));
            if (acc == null) u.put("Phone", c.p("phone"));
            Rec id = a.login(c, u, c.p("appVersion"));
            return pwd == null ? Api.ok(u.s("ID")) : Api.ok(id);
        });
        Api.Handler platform = c -> {
            String type = "3".equals(c.p("type")) ? "2" : c.p("type", "1");
            if (c.p("openId", "").isEmpty()) return Api.err("-10001", "openId missing");
            Rec acc = account(db, type, c.p("openId"));
            Rec u;
            if (acc != null) {
                u = a.user(acc.s("UserID"));
            } else {
                u = a.newUser(c.p("userName", "user" + (db.t("users").size() + 1)));
                if (c.p("icon") != null) u.put("Icon", c.p("icon"));
                if (c.p("sex") != null) u.put("Sex", sex(c.p("sex")));
                bind(a, u, type, c.p("openId"), u.s("UserName"));
            }
            return Api.ok(a.login(c, u, c.p("appVersion")));
        };
        a.open("BadmintonLoginController/qqLoginCallBack", platform);
        a.open("BadmintonLoginController/facebookLogin", platform);
        a.user("BadmintonLoginController/refreshLogin", c -> Api.ok("session valid"));
        a.open("BadmintonLoginController/checkPhoneRegistered", c ->
                account(db, "3", c.p("phone")) == null ? Api.err("-10011", "phone not registered") : Api.ok("phone registered"));
        Api.Handler register = c -> {
            String name = c.p("useraccount", "");
            if (name.isEmpty() || c.p("pwd", "").isEmpty()) return Api.err("-10001", "account and password needed");
            String type = name.contains("@") ? "4" : "3";
            if (account(db, type, name) != null) return Api.err("-11001", "account already registered");
            Rec u = bind(a, a.newUser(name.contains("@") ? name.substring(0, name.indexOf('@')) : name), type, name, name);
            u.put("Pwd", c.p("pwd"));
            u.put(type.equals("4") ? "Email" : "Phone", name);
            return Api.ok("registered");
        };
        a.open("BadmintonLoginController/emailRegister", register);
        a.open("Register", register);
        a.open("BadmintonLoginController/getPwdByPhoneCode", c -> {
            if (!smsCode(c.p("code"))) return Api.err("-20005", "wrong verification code");
            Rec acc = account(db, "3", c.p("phone"));
            if (acc == null) return Api.err("-10011", "phone not registered");
            a.user(acc.s("UserID")).put("Pwd", c.p("pwd", ""));
            return Api.ok("password changed");
        });
        a.user("MemberController/registerPwd", c -> {
            c.me.put("Pwd", c.p("pwd", ""));
            return Api.ok("password set");
        });
        a.user("MemberController/changePwd", c -> {
            if (!c.me.s("Pwd").equals(c.p("oldPwd", ""))) return Api.err("-10002", "old password wrong");
            c.me.put("Pwd", c.p("pwd", ""));
            return Api.ok("password changed");
        });
        a.open("MemberController/GetPassword", c -> account(db, "4", c.p("email")) == null
                ? Api.err("-10011", "e-mail not registered") : Api.ok("a mail to reset the password was sent"));
        a.open("MemberController/Login", c -> {
            String name = c.p("username", "");
            Rec acc = account(db, name.contains("@") ? "4" : "3", name);
            if (acc == null) return Api.err("-10011", "account not registered");
            Rec u = a.user(acc.s("UserID"));
            if (!u.s("Pwd").equals(c.p("password", ""))) return Api.err("-10002", "wrong password");
            return Api.ok(a.login(c, u, c.p("version")));
        });
        Api.Handler mailCode = c -> {
            if (!c.p("email", "").contains("@")) return Api.err("-10001", "e-mail address needed");
            db.remove("mailCodes", r -> r.s("Email").equals(c.p("email")));
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            db.add("mailCodes", Rec.of("Email", c.p("email"), "Code", code, "CreateTime", Db.now()));
            return Api.ok(code);
        };
        a.open("AccountUserManagerController/getMyEmailCode", mailCode);
        a.open("AccountUserManagerController/getRussiaMyEmailCode", mailCode);
        a.user("AccountMngController/bindPhone", c -> {
            if (!smsCode(c.p("code"))) return Api.err("-20005", "wrong verification code");
            Rec acc = account(db, "3", c.p("phone"));
            if (acc != null && !acc.s("UserID").equals(c.me.s("ID"))) return Api.err("-11001", "phone bound to another account");
            if (acc == null) bind(a, c.me, "3", c.p("phone"), c.p("phone"));
            c.me.put("Phone", c.p("phone"));
            if (!c.p("pwd", "").isEmpty()) c.me.put("Pwd", c.p("pwd"));
            return Api.ok("phone bound");
        });
        a.user("AccountMngController/getMyAccount", c -> {
            List<Rec> out = new ArrayList<Rec>();
            for (Rec r : db.of("accounts", c.me.s("ID"))) {
                out.add(Rec.of("ID", r.s("ID"), "MainAccount", r.s("MainAccount"), "Type", r.s("Type"), "UserID", r.s("Key"),
                        "UserName", r.s("UserName")));
            }
            return Api.ok(out);
        });
        a.user("AccountMngController/bindQQorWX", c -> {
            if (c.p("openId", "").isEmpty()) return Api.err("-10001", "openId missing");
            if (account(db, c.p("type", "1"), c.p("openId")) != null) return Api.err("-11001", "already bound to an account");
            bind(a, c.me, c.p("type", "1"), c.p("openId"), c.me.s("UserName"));
            return Api.ok("bound");
        });
        a.user("AccountMngController/unbind", c -> {
            List<Rec> mine = db.of("accounts", c.me.s("ID"));
            if (mine.size() < 2) return Api.err("-10001", "the last way to log in can't be unbound");
            return db.remove("accounts", r -> r.s("ID").equals(c.p("userID")) && r.s("UserID").equals(c.me.s("ID")))
                    ? Api.ok("unbound") : Api.err("-10001", "no such binding");
        });

        // ---- profile
        a.user("MemberController/getUserInfo", c -> Api.ok(a.card(c.me, "UserID", "UserName", "Sex", "Weight", "Height", "Icon",
                "Address", "Email", "Phone", "CreateTime", "LastLoginTime", "LastLoginVersion", "Birthday", "Signature")));
        a.user("MemberController/getUserInfoOfNew", c -> Api.ok(c.me.pick("Icon", "UserName", "Signature", "Sex", "Height", "Weight",
                "Birthday", "Address", "Hand", "SportAge", "Brand")));
        a.user("MemberController/SaveUserNew", c -> {
            for (String pair : PROFILE) {
                String[] kv = pair.split(":");
                String v = c.p(kv[0]);
                if (v == null || (v.isEmpty() && (kv[0].equals("phone") || kv[0].equals("email") || kv[0].equals("icon")))) continue;
                if (kv[0].equals("height") || kv[0].equals("weight")) v = Db.num(Math.round(parse(v)));
                c.me.put(kv[1], v);
            }
            boolean first = !"1".equals(c.me.s("Saved"));
            c.me.put("Saved", "1");
            return Api.ok(Rec.of("firstSave", first ? "1" : "0"));
        });
        Api.Handler icon = c -> {
            Call.Upload f = c.files.get("userfile");
            if (f == null) return Api.err("-10001", "no picture");
            String url = a.store(c, f, "icon", "");
            if (c.me.s("Icon").contains("/images/avatar.png")) a.ledger(c.me.s("ID"), "HeadIcon", "head icon", 5);
            c.me.put("Icon", url);
            return Api.ok(url);
        };
        a.user("MemberController/uploadUserHeadIcon", icon);
        a.user("MemberController/do_upload", icon);
        a.user("MemberController/addAddress", c -> {
            Rec r = db.add("addresses", Rec.of("UserID", c.me.s("ID"), "Name", c.p("name", ""), "Phone", c.p("phone", ""),
                    "Address", c.p("address", ""), "CreateTime", Db.now(), "Default", db.of("addresses", c.me.s("ID")).isEmpty() ? "1" : "0"));
            return Api.ok(Rec.of("AddressID", r.s("ID")));
        });
        a.user("MemberController/getAddress", c -> Api.ok(db.of("addresses", c.me.s("ID"))));
        a.user("MemberController/updateAddress", c -> {
            List<Rec> mine = db.of("addresses", c.me.s("ID"));
            if (mine.isEmpty()) return Api.err("-10001", "no address yet");
            mine.get(0).with("Name", c.p("name", "")).with("Phone", c.p("phone", "")).with("Address", c.p("address", ""));
            return Api.ok("address saved");
        });
    }

    static Rec account(Db db, String type, String key) {
        return key == null ? null : db.one("accounts", r -> r.s("Type").equals(type) && r.s("Key").equalsIgnoreCase(key));
    }

    private static Rec bind(Api a, Rec u, String type, String key, String name) {
        a.db.add("accounts", Rec.of("UserID", u.s("ID"), "Type", type, "Key", key, "UserName", name,
                "MainAccount", a.db.of("accounts", u.s("ID")).isEmpty() ? "1" : "0"));
        return u;
    }

    private static boolean smsCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    static String sex(String text) {
        String t = text.trim().toLowerCase();
        return t.equals("男") || t.startsWith("m") || t.equals("1") ? "1" : "0";
    }

    static double parse(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
