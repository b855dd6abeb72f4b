// Stand-in for the app's backend server: posts with photos, comments, likes, friends, messages and shares (SnsController).
package standin.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Posts ("posts"), comments ("comments", a reply keeps its ParentID), post likes ("likes"),
 * follows ("friends": UserID follows FriendID) and messages to a post's owner ("messages": Type 3
 * like, 4 comment, 6 reply). Every list is read back from them, newest first.
 */
final class Social {
    private Social() {
    }

    static void routes(Api a) {
        Db db = a.db;
        a.user("SnsController/addPostMultiPhotoForAndroid", c -> {
            List<String> photos = new ArrayList<String>();
            for (String name : new String[]{"userfile", "userfile1", "userfile2", "userfile3", "userfile4", "userfile5", "userfile6",
                    "userfile7", "userfile8", "userfile9"}) {
                Call.Upload f = c.files.get(name);
                if (f != null) photos.add(a.store(c, f, "post", size(f.data)));
            }
            if (photos.isEmpty() && c.p("content", "").isEmpty()) return Api.err("-10001", "empty post");
            Rec post = db.add("posts", Rec.of("UserID", c.me.s("ID"), "Subject", c.p("subject", ""), "Content", c.p("content", ""),
                    "Position", c.p("position", ""), "File", photos, "CreateTime", Db.now(), "ViewTimes", "0", "Type", "0", "Shares", "0"));
            a.task(c.me.s("ID"), "AddTalk", "post", 5, 2);
            return Api.ok(Rec.of("ID", post.s("ID")));
        });
        a.user("SnsController/getPostListOfNew", c -> Api.ok(list(a, c.me, db.t("posts"), c.pi("page", 1))));
        a.user("SnsController/getPostListOf32", c -> Api.ok(Rec.of("PostList", list(a, c.me, db.t("posts"), c.pi("page", 1)),
                "Banner", db.t("pushBanner"))));
        a.user("SnsController/getMemberPostList", c -> {
            String who = c.p("userID", c.me.s("ID"));
            return Api.ok(list(a, c.me, db.of("posts", who), c.pi("page", 1)));
        });
        a.user("SnsController/getMyPostList", c -> Api.ok(list(a, c.me, db.of("posts", c.p("userID", c.me.s("ID"))), c.pi("page", 1))));
        a.user("SnsController/getPostOf32", c -> {
            Rec p = db.get("posts", c.p("postID"));
            if (p == null) return Api.err("-10001", "post deleted");
            p.put("ViewTimes", p.d("ViewTimes") + 1);
            Rec u = a.user(p.s("UserID"));
            Rec detail = p.pick("ID", "Subject", "CreateTime", "Content").with("Icon", u.s("Icon")).with("Position", p.s("Position"))
                    .with("File", p.get("File")).with("UserID", u.s("ID")).with("UserName", u.s("UserName")).with("Brand", u.s("Brand"))
                    .with("ViewTimes", p.s("ViewTimes"));
            List<Rec> likes = likes(a, p);
            List<Rec> comments = comments(a, p);
            return Api.ok(Rec.of("postDetail", detail, "responseList", comments, "likeList", likes, "likeCount", likes.size(),
                    "isLike", liked(db, p, c.me) ? "1" : "0", "isFriend", friendMark(db, c.me, u), "responseCount", comments.size()));
        });
        a.user("SnsController/addResponse", c -> {
            Rec p = db.get("posts", c.p("postID"));
            if (p == null) return Api.err("-10001", "post deleted");
            boolean like = "1".equals(c.p("type")) || "1".equals(c.p("like"));
            if (like) {
                if (liked(db, p, c.me)) return Api.ok("already liked");
                db.add("likes", Rec.of("PostID", p.s("ID"), "UserID", c.me.s("ID"), "CreateTime", Db.now()));
            } else {
                if (c.p("content", "").isEmpty()) return Api.err("-10001", "empty comment");
                db.add("comments", Rec.of("PostID", p.s("ID"), "UserID", c.me.s("ID"), "Content", c.p("content"), "ParentID", c.p("parentID", ""),
                        "Like", "0", "Type", "0", "CreateTime", Db.now()));
                a.task(c.me.s("ID"), "AddResponse", "comment", 1, 5);
            }
            if (!p.s("UserID").equals(c.me.s("ID"))) {
                String type = like ? "3" : c.p("parentID", "").isEmpty() ? "4" : "6";
                db.add("messages", Rec.of("Owner", p.s("UserID"), "MainID", p.s("ID"), "Type", type, "FromID", c.me.s("ID"),
                        "Content", like ? "" : c.p("content"), "CreateTime", Db.now(), "State", "0"));
            }
            return Api.ok("done");
        });
        a.user("SnsController/deleteLike", c -> db.remove("likes", r -> r.s("PostID").equals(c.p("postID")) && r.s("UserID").equals(c.me.s("ID")))
                ? Api.ok("like removed") : Api.err("-10001", "not liked"));
        a.user("SnsController/getLikeListByPostID", c -> {
            List<Rec> out = new ArrayList<Rec>();
            for (Rec l : db.all("likes", r -> r.s("PostID").equals(c.p("postID")))) {
                out.add(0, a.card(a.user(l.s("UserID")), "UserID", "Icon", "UserName").with("CreateTime", l.s("CreateTime")));
            }
            return Api.ok(Api.page(out, c.pi("page", 1), 20));
        });
        a.user("SnsController/delMyPost", c -> {
            String id = c.p("ID", "");
            if (!db.remove("posts", r -> r.s("ID").equals(id) && r.s("UserID").equals(c.me.s("ID")))) return Api.err("-10001", "not your post");
            db.remove("likes", r -> r.s("PostID").equals(id));
            db.remove("comments", r -> r.s("PostID").equals(id));
            return Api.ok("deleted");
        });
        a.user("SnsController/reportPostBlack", c -> {
            if (db.get("posts", c.p("postID")) == null) return Api.err("-10001", "post deleted");
            db.add("reports", Rec.of("UserID", c.me.s("ID"), "PostID", c.p("postID"), "ReportID", c.p("reportID", ""), "CreateTime", Db.now()));
            return Api.ok("reported");
        });
        a.user("SnsController/share", c -> {
            db.add("shares", Rec.of("UserID", c.me.s("ID"), "CreateTime", Db.now()));
            a.task(c.me.s("ID"), "Share", "share", 2, 2);
            return Api.ok("");
        });
        a.user("SnsController/getUserSnsInfo", c -> {
            Rec u = c.p("userId") != null ? a.user(c.p("userId"))
                    : c.p("UserName") != null ? db.one("users", r -> r.s("UserName").equals(c.p("UserName"))) : c.me;
            if (u == null) return Api.err("-10004", "no such user");
            double swings = 0, kcal = 0, weekKcal = 0;
            int weekDays = 0;
            String monday = Sport.weekStart(0);
            for (Rec d : Sport.days(db, u.s("ID"))) {
                swings += d.d("TotalTimes");
                kcal += d.d("CarolineTotal");
                if (d.s("SportDate").compareTo(monday) >= 0) {
                    weekKcal += d.d("CarolineTotal");
                    weekDays++;
                }
            }
            return Api.ok(a.card(u, "UserID", "UserName", "Icon", "Sex", "Signature", "Address").with("BattingCount", swings)
                    .with("CarolineTotal", Math.round(kcal)).with("WeekSportTimes", weekDays).with("CalorieCount", Math.round(weekKcal))
                    .with("ScoreCount", a.score(u.s("ID"))).with("FriendCount", db.of("friends", u.s("ID")).size())
                    .with("BeFriendCount", db.all("friends", r -> r.s("FriendID").equals(u.s("ID"))).size())
                    .with("PostCount", db.of("posts", u.s("ID")).size()).with("IsFriend", follows(db, c.me, u) ? "1" : "0"));
        });
        a.user("SnsController/addFriend", c -> {
            Rec u = a.user(c.p("userID"));
            if (u == null || u == c.me) return Api.err("-10001", "can't follow this user");
            if (!follows(db, c.me, u)) db.add("friends", Rec.of("UserID", c.me.s("ID"), "FriendID", u.s("ID"), "CreateTime", Db.now()));
            return Api.ok("followed");
        });
        a.user("SnsController/delFriend", c -> db.remove("friends", r -> r.s("UserID").equals(c.me.s("ID")) && r.s("FriendID").equals(c.p("userID")))
                ? Api.ok("unfollowed") : Api.err("-10001", "not followed"));
        a.user("SnsController/getMyFriend", c -> {
            List<Rec> out = new ArrayList<Rec>();
            for (Rec f : db.of("friends", c.me.s("ID"))) out.add(a.card(a.user(f.s("FriendID")), "FriendID", "UserName", "Icon", "Signature"));
            return Api.ok(out);
        });
        a.user("SnsController/getBeFriend", c -> {
            List<Rec> out = new ArrayList<Rec>();
            for (Rec f : db.all("friends", r -> r.s("FriendID").equals(c.me.s("ID")))) {
                out.add(a.card(a.user(f.s("UserID")), "UserID", "UserName", "Icon", "Sex", "Signature"));
            }
            return Api.ok(out);
        });
        a.user("SnsController/searchFriend", c -> {
            String name = c.p("nickName", "").toLowerCase();
            List<Rec> out = new ArrayList<Rec>();
            if (!name.isEmpty()) for (Rec u : db.t("users")) {
                if (u != c.me && u.s("UserName").toLowerCase().contains(name)) out.add(a.card(u, "ID", "UserName", "Icon", "Sex", "Signature"));
            }
            return Api.ok(out);
        });
        a.user("SnsController/getMessage", c -> {
            List<Rec> out = new ArrayList<Rec>();
            for (Rec m : db.all("messages", r -> r.s("Owner").equals(c.me.s("ID")))) {
                Rec from = a.user(m.s("FromID"));
                Rec post = db.get("posts", m.s("MainID"));
                List<?> photos = post == null ? null : (List<?>) post.get("File");
                out.add(0, m.pick("ID", "MainID", "Type").with("UserName", from.s("UserName")).with("Icon", from.s("Icon"))
                        .with("PostIcon", photos == null || photos.isEmpty() ? "" : photos.get(0)).with("Content", m.s("Content"))
                        .with("CreateTime", m.s("CreateTime")).with("State", m.s("State")));
            }
            return Api.ok(Api.page(out, c.pi("page", 1), 20));
        });
        a.user("SnsController/readMessage", c -> {
            Rec m = db.one("messages", r -> r.s("ID").equals(c.p("id")) && r.s("Owner").equals(c.me.s("ID")));
            if (m == null) return Api.err("-10001", "no such message");
            m.put("State", "1");
            return Api.ok("read");
        });
        a.open("Share/post/*", c -> {
            Rec p = db.get("posts", c.path.substring(c.path.lastIndexOf('/') + 1));
            if (p == null) return Api.html("Post deleted", "");
            Rec u = a.user(p.s("UserID"));
            StringBuilder body = new StringBuilder("<p><b>" + Api.esc(u.s("UserName")) + "</b> " + Api.esc(p.s("CreateTime")) + "</p><p>"
                    + Api.esc(p.s("Content")) + "</p>");
            for (Object f : (List<?>) p.get("File")) body.append("<img style=\"max-width:100%\" src=\"").append(Api.esc(f.toString())).append("\">");
            return Api.html(p.s("Subject").isEmpty() ? "Post" : p.s("Subject"), body.toString());
        });
    }

    /** The "width=DDDD&height=N" suffix the app reads off a post photo's URL. */
    private static String size(byte[] data) {
        int w = 1080, h = 1920;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (Exception ignored) {
        }
        return String.format("?width=%04d&height=%d", Math.min(w, 9999), h);
    }

    /** Posts as the list screens want them, newest first, 10 a page. */
    private static List<Rec> list(Api a, Rec me, List<Rec> posts, int page) {
        List<Rec> newest = new ArrayList<Rec>(posts);
        java.util.Collections.reverse(newest);
        List<Rec> out = new ArrayList<Rec>();
        for (Rec p : Api.page(newest, page, 10)) {
            Rec u = a.user(p.s("UserID"));
            List<Rec> likes = likes(a, p);
            List<Rec> comments = comments(a, p);
            boolean responded = false;
            for (Rec r : comments) responded |= r.s("UserID").equals(me.s("ID"));
            out.add(p.pick("ID", "UserID").with("UserName", u.s("UserName")).with("Icon", u.s("Icon")).with("Subject", p.s("Subject"))
                    .with("Content", p.s("Content")).with("File", p.get("File")).with("CreateTime", p.s("CreateTime"))
                    .with("Position", p.s("Position")).with("ViewTimes", p.s("ViewTimes")).with("brand", u.s("Brand"))
                    .with("isFriend", friendMark(a.db, me, u)).with("isLike", liked(a.db, p, me) ? "1" : "0")
                    .with("responseTotal", comments.size()).with("responseLike", likes.size()).with("responseList", comments)
                    .with("likeList", likes).with("Type", p.s("Type")).with("isResponse", responded ? "1" : "0"));
        }
        return out;
    }

    private static List<Rec> likes(Api a, Rec post) {
        List<Rec> out = new ArrayList<Rec>();
        for (Rec l : a.db.all("likes", r -> r.s("PostID").equals(post.s("ID")))) out.add(a.card(a.user(l.s("UserID")), "UserID", "Icon", "UserName"));
        return out;
    }

    private static List<Rec> comments(Api a, Rec post) {
        List<Rec> out = new ArrayList<Rec>();
        for (Rec r : a.db.all("comments", x -> x.s("PostID").equals(post.s("ID")))) {
            Rec parent = r.s("ParentID").isEmpty() ? null : a.db.get("comments", r.s("ParentID"));
            out.add(comment(a, r).with("Quote", parent == null ? new Rec() : comment(a, parent)));
        }
        return out;
    }

    private static Rec comment(Api a, Rec r) {
        Rec u = a.user(r.s("UserID"));
        return r.pick("ID", "CreateTime", "UserID", "Content", "Like", "PostID", "ParentID", "Type").with("UserName", u.s("UserName"))
                .with("Icon", u.s("Icon"));
    }

    private static boolean liked(Db db, Rec post, Rec me) {
        return db.one("likes", r -> r.s("PostID").equals(post.s("ID")) && r.s("UserID").equals(me.s("ID"))) != null;
    }

    static boolean follows(Db db, Rec me, Rec u) {
        return db.one("friends", r -> r.s("UserID").equals(me.s("ID")) && r.s("FriendID").equals(u.s("ID"))) != null;
    }

    /** "3" own post, "1" followed, "0" not. */
    private static String friendMark(Db db, Rec me, Rec u) {
        return u == me ? "3" : follows(db, me, u) ? "1" : "0";
    }
}
