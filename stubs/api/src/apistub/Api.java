// Stand-in for the app's backend, which does not exist: the API paths, each answer computed from the data set.
package apistub;

import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The routes. A handler returns the "data" of the answer or throws {@link Fail}. JSON keys are the
 * app's Gson field names (bean/ and bean/result/).
 */
final class Api {
    static final int PAGE = 20;
    static final int BAD_PARAM = 400, NOT_LOGGED_IN = 401, REFUSED = 403, NOT_FOUND = 404, NO_ROUTE = 405;

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: merged query, form and multipart fields, uploaded files, the session user. */
    static final class Req {
        String method, token, newToken;
        Integer uid;
        Matcher path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String str(String key) {
            String v = params.get(key);
            return v == null ? null : v.trim();
        }

        String need(String key) {
            String v = str(key);
            if (v == null || v.isEmpty()) throw new Fail(BAD_PARAM, "缺少参数 " + key);
            return v;
        }

        int num(String key) {
            return toInt(need(key), key);
        }

        int seg(int group) {
            return toInt(path.group(group), "id");
        }

        /** A 1-based page from a path group (group > 0) or the "page" param (default 1). */
        int page(int group) {
            String v = group > 0 ? path.group(group) : str("page");
            int p = v == null || v.isEmpty() ? 1 : toInt(v, "page");
            if (p < 1) throw new Fail(BAD_PARAM, "页码从1开始");
            return p;
        }

        int login() {
            if (uid == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
            return uid;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final boolean delete;
        final Pattern pattern;
        final Handler handler;

        Route(boolean delete, String pattern, Handler handler) {
            this.delete = delete;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    private static final List<Route> ROUTES = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static void on(String pattern, Handler h) {
        ROUTES.add(new Route(false, pattern, h));
    }

    private static void onDelete(String pattern, Handler h) {
        ROUTES.add(new Route(true, pattern, h));
    }

    static {
        on("/user/login", Api::login);
        on("/user/logout", r -> {
            if (r.token != null) db().sessions.remove(r.token);
            return null;
        });
        on("/user/info/(\\d+)", r -> user(userOr404(r.seg(1)), r.uid));
        on("/user/info", Api::editUser);
        on("/user/video/(\\d+)/(\\d+)", r -> {
            int uid = userOr404(r.seg(1)).uid;
            return list(videos(page(newest(v -> v.uid == uid), r.page(2)), r.uid));
        });
        on("/user/follower", Api::follow);
        onDelete("/user/follower/(\\d+)", r -> {
            Data.remove(db().follows, r.login(), userOr404(r.seg(1)).uid);
            return null;
        });
        on("/user/followerList/(\\d+)", r -> {
            int me = r.login();
            List<Object> out = new ArrayList<>();
            for (int[] f : reversed(db().follows)) if (f[0] == me) out.add(user(db().user(f[1]), me));
            return list(page(out, r.page(1)));
        });
        on("/user/collectionList/(\\d+)", r -> {
            int me = r.login();
            List<Data.Video> out = new ArrayList<>();
            for (int[] c : reversed(db().collections)) if (c[0] == me) out.add(db().video(c[1]));
            return list(videos(page(out, r.page(1)), me));
        });
        on("/user/feedback", r -> {
            String content = atLeast5(r.need("content"));
            db().feedback.add((r.uid != null ? r.uid : r.str("uid")) + " [" + r.str("device_name") + ", " + r.str("network_type") + "] " + content);
            return null;
        });
        on("/user/history", Api::history);
        on("/user/notification", Api::notification);
        on("/user/phone", r -> {
            String phone = r.need("phone");
            if (!phone.matches("\\d{11}")) throw new Fail(BAD_PARAM, "手机号格式不正确");
            if (account(11, phone) != null) throw new Fail(REFUSED, "该手机号已注册");
            return null;
        });
        on("/video/list", r -> list(videos(cursor(newest(v -> true), r), r.uid)));
        on("/video/info/(\\d+)", r -> {
            Data.Video v = videoOr404(r.seg(1));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", user(db().user(v.uid), r.uid));
            m.put("info", video(v, r.uid));
            return m;
        });
        on("/video/play/(\\d+)", r -> {
            Data.Video v = videoOr404(r.seg(1));
            Map<String, Object> m = new LinkedHashMap<>();
            for (String q : new String[]{"default", "high", "medium"}) {
                m.put(q, Collections.singletonMap("url", ApiServer.base() + "/media/" + v.id + "/" + q + ".wav"));
            }
            return m;
        });
        on("/video/commentsList/(\\d+)/(\\d+)", Api::comments);
        on("/video/comment", r -> {
            int me = r.login();
            Data.Video v = videoOr404(r.num("video_id"));
            Data.Comment c = new Data.Comment();
            c.video_id = v.id;
            c.uid = me;
            c.content = atLeast5(r.need("content"));
            c.create_at = now();
            db().comments.add(c);
            if (v.uid != me) notice(v.uid, 3, me, v.id, db().user(me).nickname + "评论了你的视频");
            return null;
        });
        on("/video/collect", r -> {
            int me = r.login(), vid = videoOr404(r.num("video_id")).id;
            if (!Data.has(db().collections, me, vid)) db().collections.add(new int[]{me, vid});
            return null;
        });
        onDelete("/video/collect/(\\d+)", r -> {
            Data.remove(db().collections, r.login(), videoOr404(r.seg(1)).id);
            return null;
        });
        on("/video/like", r -> {
            int me = r.login();
            Data.Video v = videoOr404(r.num("video_id"));
            if (!Data.has(db().likes, me, v.id)) {
                db().likes.add(new int[]{me, v.id});
                if (v.uid != me) notice(v.uid, 2, me, v.id, db().user(me).nickname + "赞了你的视频");
            }
            return null;
        });
        onDelete("/video/like/(\\d+)", r -> {
            Data.remove(db().likes, r.login(), videoOr404(r.seg(1)).id);
            return null;
        });
        on("/search/keyword", Api::search);
        on("/search/hotwords", r -> db().hotwords);
        on("/game/info", r -> {
            int id = r.num("game_id");
            if (db().games.stream().noneMatch(g -> g.id == id)) throw new Fail(NOT_FOUND, "没有这个游戏");
            return list(videos(cursor(newest(v -> v.game_id == id), r), r.uid));
        });
        on("/tag/info", r -> {
            String tag = r.need("tag_name");
            return list(videos(cursor(newest(v -> v.tags.contains(tag)), r), r.uid));
        });
        on("/serial/info", r -> {
            int id = named(db().serials, r.num("serial_id"), "没有这个系列").id;
            return list(videos(cursor(newest(v -> v.serial_id == id), r), r.uid));
        });
        on("/video/types", r -> list(db().subjects));
        on("/subject/list", r -> list(db().subjects));
        on("/video/type/videos", r -> subjectVideos(r, r.num("type_id")));
        on("/subject/info", r -> {
            String key = r.params.containsKey("subject_id") ? "subject_id" : r.params.containsKey("type_id") ? "type_id" : "id";
            return subjectVideos(r, r.num(key));
        });
        on("/division/info", r -> {
            int id = r.num("division_id");
            for (Data.Division d : db().divisions) {
                if (d.id != id) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("image", img(d.image));
                m.put("name", d.name);
                m.put("list", d.channels);
                return m;
            }
            throw new Fail(NOT_FOUND, "没有这个专区");
        });
        on("/division/channel", r -> {
            int id = r.num("channel_id");
            if (db().divisions.stream().noneMatch(d -> d.channels.stream().anyMatch(c -> c.channel_id == id))) {
                throw new Fail(NOT_FOUND, "没有这个频道");
            }
            return videos(page(newest(v -> v.channel_id == id), r.page(0)), r.uid);
        });
        on("/page/home", Api::home);
    }

    static Data db() {
        return ApiServer.db;
    }

    /** Runs the route for the path; throws Fail(NO_ROUTE) when none matches. */
    static Object call(Req r, String path) {
        boolean delete = r.method.equals("DELETE");
        for (Route route : ROUTES) {
            Matcher m = route.pattern.matcher(path);
            if (route.delete == delete && m.matches()) {
                r.path = m;
                return route.handler.handle(r);
            }
        }
        throw new Fail(NO_ROUTE, "没有这个接口: " + r.method + " " + path);
    }

    // ---- user, login, session ----

    private static Object login(Req r) {
        int provider = r.num("provider_id");
        String uid = r.need("provider_uid");
        Data.Account acc;
        if (provider >= 1 && provider <= 3) {
            acc = account(provider, uid);
            if (acc == null) acc = register(r, provider, uid, null);
        } else if (provider == 10 || provider == 11) {
            int cut = uid.lastIndexOf(':');
            String name = cut < 0 ? "" : uid.substring(0, cut).trim(), password = uid.substring(cut + 1);
            if (name.isEmpty() || password.isEmpty()) throw new Fail(BAD_PARAM, "账号和密码不能为空");
            if (provider == 10 ? !name.contains("@") : !name.matches("\\d{11}")) throw new Fail(BAD_PARAM, "账号格式不正确");
            acc = account(provider, name);
            if (r.params.containsKey("nickname")) {
                r.need("nickname");
                if (acc != null) throw new Fail(REFUSED, "账号已存在");
                acc = register(r, provider, name, password);
            } else if (acc == null) {
                throw new Fail(REFUSED, "账号不存在");
            } else if (!password.equals(acc.password)) {
                throw new Fail(REFUSED, "密码错误");
            }
        } else {
            throw new Fail(BAD_PARAM, "不支持的登录方式");
        }
        if (r.token != null) db().sessions.remove(r.token);
        byte[] token = new byte[16];
        RANDOM.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) hex.append(String.format("%02x", b));
        r.newToken = hex.toString();
        db().sessions.put(r.newToken, acc.uid);
        return user(db().user(acc.uid), acc.uid);
    }

    private static Data.Account account(int provider, String name) {
        for (Data.Account a : db().accounts) if (a.provider_id == provider && a.account.equals(name)) return a;
        return null;
    }

    /** A new user from the sent nickname, gender, introduce and avatar, with its account. */
    private static Data.Account register(Req r, int provider, String name, String password) {
        Data.User u = new Data.User();
        for (Data.User other : db().users) u.uid = Math.max(u.uid, other.uid);
        u.uid++;
        String nickname = r.str("nickname"), avatar = r.str("avatar"), introduce = r.str("introduce");
        u.nickname = nickname == null || nickname.isEmpty() ? "用户" + u.uid : nickname;
        u.gender = gender(r.str("gender"));
        u.introduce = introduce == null ? "" : introduce;
        u.avatar = avatar == null || avatar.isEmpty() ? "avatar-" + u.uid : avatar;
        db().users.add(u);
        Data.Account a = new Data.Account();
        a.provider_id = provider;
        a.account = name;
        a.password = password;
        a.uid = u.uid;
        db().accounts.add(a);
        return a;
    }

    private static Object editUser(Req r) {
        Data.User u = db().user(r.login());
        String nickname = r.str("nickname");
        if (nickname != null && nickname.isEmpty()) throw new Fail(BAD_PARAM, "昵称不能为空");
        byte[] avatar = r.files.get("avatar");
        if (avatar != null && avatar.length == 0) throw new Fail(BAD_PARAM, "头像文件为空");
        if (nickname != null) u.nickname = nickname;
        if (r.str("gender") != null) u.gender = gender(r.str("gender"));
        if (r.str("introduce") != null) u.introduce = r.str("introduce");
        if (avatar != null) {
            u.avatar = "upload-" + u.uid + "-" + (++db().serial);
            db().uploads.put(u.avatar, avatar);
        }
        return user(u, u.uid);
    }

    private static Object follow(Req r) {
        int me = r.login(), uid = userOr404(r.num("follow_uid")).uid;
        if (uid == me) throw new Fail(BAD_PARAM, "不能关注自己");
        if (!Data.has(db().follows, me, uid)) {
            db().follows.add(new int[]{me, uid});
            notice(uid, 5, me, 0, db().user(me).nickname + "关注了你");
        }
        return null;
    }

    /** With video_id: stores one entry (current, watch_at optional); else the session user's history, latest first. */
    private static Object history(Req r) {
        int me = r.login();
        List<Data.History> all = db().histories;
        if (r.params.containsKey("video_id")) {
            Data.History h = new Data.History();
            h.uid = me;
            h.video_id = videoOr404(r.num("video_id")).id;
            h.current = r.str("current") == null ? 0 : toInt(r.str("current"), "current");
            h.watch_at = r.str("watch_at") == null ? now() : time(r.str("watch_at"), "watch_at");
            if (h.current < 0) throw new Fail(BAD_PARAM, "current 不能为负");
            all.removeIf(x -> x.uid == me && x.video_id == h.video_id);
            all.add(h);
            return null;
        }
        List<Data.History> mine = new ArrayList<>();
        for (Data.History h : all) if (h.uid == me) mine.add(h);
        mine.sort(Comparator.comparingLong((Data.History h) -> h.watch_at).reversed());
        List<Object> out = new ArrayList<>();
        for (Data.History h : mine) {
            Map<String, Object> m = video(db().video(h.video_id), me);
            m.put("current", h.current);
            m.put("watch_at", h.watch_at);
            out.add(m);
        }
        return list(out);
    }

    /** With hash (comma-joined, may be empty): marks those read; else a page of the session user's notifications. */
    private static Object notification(Req r) {
        int me = r.login();
        if (r.params.containsKey("hash")) {
            Set<String> hashes = new HashSet<>(Arrays.asList(r.params.get("hash").split("\\s*,\\s*")));
            for (Data.Notice n : db().notifications) if (n.uid == me && hashes.contains(n.hash)) n.unread = 0;
            return null;
        }
        List<Data.Notice> mine = new ArrayList<>();
        for (Data.Notice n : reversed(db().notifications)) if (n.uid == me) mine.add(n);
        mine.sort(Comparator.comparingLong((Data.Notice n) -> n.create_at).reversed());
        List<Object> out = new ArrayList<>();
        for (Data.Notice n : page(mine, r.page(0))) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", n.title);
            if (n.video_id > 0 && db().video(n.video_id) != null) data.put("video", video(db().video(n.video_id), me));
            if (n.trigger_uid > 0 && db().user(n.trigger_uid) != null) data.put("trigger", user(db().user(n.trigger_uid), me));
            if (n.url != null) data.put("url", n.url.startsWith("/") ? ApiServer.base() + n.url : n.url);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("create_at", n.create_at);
            m.put("hash", n.hash);
            m.put("type", n.type);
            m.put("unread", n.unread);
            m.put("data", data);
            out.add(m);
        }
        return list(out);
    }

    private static void notice(int uid, int type, int trigger, int videoId, String title) {
        Data.Notice n = new Data.Notice();
        n.uid = uid;
        n.type = type;
        n.trigger_uid = trigger;
        n.video_id = videoId;
        n.title = title;
        n.unread = 1;
        n.create_at = now();
        n.hash = "r" + (++db().serial);
        db().notifications.add(n);
    }

    // ---- videos ----

    private static Object comments(Req r) {
        int vid = videoOr404(r.seg(1)).id;
        List<Data.Comment> all = new ArrayList<>();
        for (Data.Comment c : reversed(db().comments)) if (c.video_id == vid) all.add(c);
        all.sort(Comparator.comparingLong((Data.Comment c) -> c.create_at).reversed());
        List<Object> out = new ArrayList<>();
        for (Data.Comment c : page(all, r.page(2))) {
            Data.User u = db().user(c.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", c.uid);
            m.put("avatar", img(u.avatar));
            m.put("nickname", u.nickname);
            m.put("content", c.content);
            m.put("create_at", c.create_at);
            out.add(m);
        }
        Map<String, Object> m = list(out);
        m.put("commentsCounter", String.valueOf(all.size()));
        return m;
    }

    /** Title matches (paged), newest videos that do not match, and games and uploaders by name. */
    private static Object search(Req r) {
        String word = r.str("keyword") == null ? "" : r.str("keyword").toLowerCase();
        List<Data.Video> found = newest(v -> !word.isEmpty() && v.title.toLowerCase().contains(word));
        List<Data.Video> recommend = newest(v -> !found.contains(v));
        List<Data.Game> games = new ArrayList<>();
        for (Data.Game g : db().games) if (!word.isEmpty() && g.name.toLowerCase().contains(word)) games.add(g);
        List<Object> authors = new ArrayList<>();
        for (Data.User u : db().users) if (!word.isEmpty() && u.nickname.toLowerCase().contains(word)) authors.add(user(u, r.uid));
        List<Object> gameList = new ArrayList<>();
        for (Data.Game g : games) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("name", g.name);
            m.put("img", img(g.img));
            gameList.add(m);
        }
        Map<String, Object> counter = new LinkedHashMap<>();
        counter.put("list", found.size());
        counter.put("author", authors.size());
        counter.put("game", games.size());
        Map<String, Object> m = list(videos(page(found, r.page(0)), r.uid));
        m.put("recommend", videos(recommend.subList(0, Math.min(6, recommend.size())), r.uid));
        m.put("game", gameList);
        m.put("author", authors);
        m.put("counter", counter);
        return m;
    }

    private static Object subjectVideos(Req r, int typeId) {
        int id = named(db().subjects, typeId, "没有这个分类").id;
        return list(videos(page(newest(v -> v.type_id == id), r.page(0)), r.uid));
    }

    /** Home page: a slide of the three newest videos, then the four newest of each subject. */
    private static Object home(Req r) {
        List<Object> slides = new ArrayList<>(), entries = new ArrayList<>();
        for (Data.Video v : page(newest(x -> true), 1).subList(0, Math.min(3, db().videos.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", v.title);
            m.put("img", img(v.img));
            m.put("url", "kwtv://video/" + v.id);
            slides.add(m);
        }
        entries.add(entry("slide", slides));
        for (Data.Named s : db().subjects) {
            List<Data.Video> some = newest(v -> v.type_id == s.id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("name", s.name);
            m.put("list", videos(some.subList(0, Math.min(4, some.size())), r.uid));
            entries.add(entry("list", m));
        }
        return list(entries);
    }

    private static Map<String, Object> entry(String type, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("data", data);
        return m;
    }

    // ---- JSON shapes ----

    /** bean.User, with focus = 1 when the viewer follows this user. */
    static Map<String, Object> user(Data.User u, Integer viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickname", u.nickname);
        m.put("gender", u.gender);
        m.put("introduce", u.introduce);
        m.put("avatar", img(u.avatar));
        m.put("fans_num", Data.count(db().follows, 1, u.uid));
        m.put("idol_num", Data.count(db().follows, 0, u.uid));
        m.put("video_num", newest(v -> v.uid == u.uid).size());
        m.put("focus", viewer != null && Data.has(db().follows, viewer, u.uid) ? 1 : 0);
        return m;
    }

    /** bean.VideoDetailInfo with its uploader, collect = 1 when the viewer collected it, and likes. */
    static Map<String, Object> video(Data.Video v, Integer viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("title", v.title);
        m.put("duration", v.duration);
        m.put("summary", v.summary);
        m.put("tags", v.tags);
        m.put("img", img(v.img));
        m.put("create_at", v.create_at);
        m.put("collect", viewer != null && Data.has(db().collections, viewer, v.id) ? 1 : 0);
        m.put("like", viewer != null && Data.has(db().likes, viewer, v.id) ? 1 : 0);
        m.put("like_num", Data.count(db().likes, 1, v.id));
        m.put("user", user(db().user(v.uid), viewer));
        return m;
    }

    private static List<Object> videos(List<Data.Video> videos, Integer viewer) {
        List<Object> out = new ArrayList<>();
        for (Data.Video v : videos) out.add(video(v, viewer));
        return out;
    }

    private static Map<String, Object> list(List<?> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", items);
        return m;
    }

    /** A stored name becomes a URL of this server; a URL a client sent stays as it is. */
    static String img(String name) {
        return name.startsWith("http://") || name.startsWith("https://") ? name : ApiServer.base() + "/img/" + name + ".png";
    }

    // ---- lookups, paging, parsing ----

    private static List<Data.Video> newest(Predicate<Data.Video> filter) {
        List<Data.Video> out = new ArrayList<>();
        for (Data.Video v : db().videos) if (filter.test(v)) out.add(v);
        out.sort(Comparator.comparingLong((Data.Video v) -> v.create_at).reversed());
        return out;
    }

    /** refresh=T: all newer than T; offset=T: the next 20 older than T; neither: the newest 20. */
    private static List<Data.Video> cursor(List<Data.Video> newestFirst, Req r) {
        String refresh = r.str("refresh"), offset = r.str("offset");
        List<Data.Video> out = new ArrayList<>();
        if (refresh != null && !refresh.isEmpty()) {
            long t = time(refresh, "refresh");
            for (Data.Video v : newestFirst) if (v.create_at > t) out.add(v);
            return out;
        }
        long t = offset != null && !offset.isEmpty() ? time(offset, "offset") : Long.MAX_VALUE;
        for (Data.Video v : newestFirst) if (v.create_at < t && out.size() < PAGE) out.add(v);
        return out;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    private static Data.User userOr404(int uid) {
        Data.User u = db().user(uid);
        if (u == null) throw new Fail(NOT_FOUND, "没有这个用户");
        return u;
    }

    private static Data.Video videoOr404(int id) {
        Data.Video v = db().video(id);
        if (v == null) throw new Fail(NOT_FOUND, "没有这个视频");
        return v;
    }

    private static Data.Named named(List<Data.Named> all, int id, String missing) {
        for (Data.Named n : all) if (n.id == id) return n;
        throw new Fail(NOT_FOUND, missing);
    }

    private static String gender(String g) {
        return "m".equals(g) || "f".equals(g) ? g : "n";
    }

    private static String atLeast5(String content) {
        if (content.codePointCount(0, content.length()) < 5) throw new Fail(BAD_PARAM, "内容至少5个字");
        return content;
    }

    private static int toInt(String s, String key) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(BAD_PARAM, "参数 " + key + " 不是整数");
        }
    }

    /** Epoch seconds, as digits or as "yyyy-MM-dd HH:mm:ss". */
    private static long time(String s, String key) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d == null || pos.getIndex() != s.length()) throw new Fail(BAD_PARAM, "参数 " + key + " 不是时间");
            return d.getTime() / 1000;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
