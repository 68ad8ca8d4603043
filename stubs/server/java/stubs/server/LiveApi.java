package stubs.server;

import static stubs.server.CourseApi.contains;
import static stubs.server.HomeworkApi.now;
import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;
import static stubs.server.SchoolServer.ok;
import static stubs.server.SchoolServer.okNumber;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Part of the school server stand-in: live classes (data/live.json). A user sees the live classes of their class
 * (a teacher: the ones they teach); a class's status follows the server's clock (2 not started, 3 on now, 1 ended
 * with a recording, 0 ended without); a user has a class when live.json names them a buyer or they added it (free)
 * while the server runs, and a free one once it has ended; a paid one gets an order and stays unbought. The room opens only for a user who has the
 * class, once it is on. The recordings are the class's courseware: its chapters and videos, the videos' files served
 * here (whole or by Range, at downloadRate), a CC recording found by its vID; and, for the live SDK, the recordings
 * its service holds (its replay login).
 */
final class LiveApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final int rate;
    private final Map<String, JsonObject> lives = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> cwares = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> replays = new HashMap<String, JsonObject>();
    /** the live SDK's service: recordID -> the recording it holds */
    private final Map<String, JsonObject> recordings = new HashMap<String, JsonObject>();
    /** courseID -> uids who have the class (from the file, then added while running) */
    private final Map<String, Set<String>> buyers = new HashMap<String, Set<String>>();
    /** served path -> file bytes */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();

    LiveApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        JsonObject all = data.read("live.json").getAsJsonObject();
        rate = all.get("downloadRate").getAsInt();
        for (JsonElement e : all.getAsJsonArray("lives")) {
            JsonObject live = e.getAsJsonObject();
            lives.put(s(live, "courseID"), live);
            Set<String> set = new HashSet<String>();
            for (JsonElement b : live.getAsJsonArray("buyers")) {
                set.add(b.getAsString());
            }
            buyers.put(s(live, "courseID"), set);
        }
        for (JsonElement e : all.getAsJsonArray("coursewares")) {
            JsonObject c = e.getAsJsonObject();
            cwares.put(s(c, "cwareID"), c);
            for (JsonElement ve : c.getAsJsonArray("videos")) {
                JsonObject v = ve.getAsJsonObject();
                if (v.has("size")) {
                    files.put(filePath(c, v), VideoApi.mp4(filePath(c, v), v.get("size").getAsInt()));
                }
            }
        }
        for (JsonElement e : all.getAsJsonArray("replays")) {
            replays.put(s(e.getAsJsonObject(), "vID"), e.getAsJsonObject());
        }
        for (JsonElement e : all.getAsJsonArray("recordings")) {
            recordings.put(s(e.getAsJsonObject(), "recordID"), e.getAsJsonObject());
        }
    }

    void register() {
        server.route("courseapi", "WEBCAST_LIST", data.signedIn(this::list));
        server.route("courseapi", "WEBCAST_DETAIL", livePath(this::detail));
        server.route("courseapi", "WEBCAST_ADD_FREE", livePath(this::addFree));
        server.route("courseapi", "WEBCAST_BUY", livePath(this::buy));
        server.route("courseapi", "WEBCAST_ROOM", data.signedIn(this::room));
        server.route("courseapi", "WEBCAST_CHAPTERS", data.signedIn(this::chapters));
        server.route("courseapi", "WEBCAST_REPLAY", data.signedIn(this::replay));
        server.route("courseapi", "WEBCAST_BACKWARE", data.signedIn(this::backWares));
        server.route("courseapi", "LIVE_LOGIN_URL", this::roomLogin);
        server.route("courseapi", "LIVE_REPLAY_LOGIN_URL", this::replayLogin);
        for (String path : files.keySet()) {
            server.routePath(path, this::file);
        }
    }

    // ---- lookups

    private static String filePath(JsonObject cware, JsonObject video) {
        return "files/live/" + s(cware, "cwareID") + "/" + s(video, "NodeID") + ".mp4";
    }

    /** Whether the user sees the live class: its teacher, or a student of one of its classes. */
    private static boolean sees(JsonObject u, JsonObject live) {
        if ("1".equals(s(u, "role"))) {
            return s(live, "teacherUid").equals(s(u, "uid"));
        }
        return contains(live, "classes", s(u, "classID"));
    }

    /** The live class by courseID if the user sees it, else null. */
    private JsonObject liveOf(JsonObject u, String courseID) {
        JsonObject live = lives.get(courseID);
        return live != null && sees(u, live) ? live : null;
    }

    /** The path of one live class (courseID) the user sees. */
    private SchoolServer.Handler livePath(SchoolServer.ItemHandler h) {
        return data.signedIn((r, u) -> {
            JsonObject live = liveOf(u, r.p("courseID"));
            return live == null ? code("0", "没有找到该直播") : h.handle(r, u, live);
        });
    }

    /**
     * The teacher has their own classes; a student has the ones bought or added, and a free one that has ended (whose
     * replay the class's detail offers to whoever sees it).
     */
    private boolean has(JsonObject u, JsonObject live) {
        return "1".equals(s(u, "role")) || buyers.get(s(live, "courseID")).contains(s(u, "uid"))
                || SchoolData.i(live, "isFree") == 1 && status(live) <= 1;
    }

    /** 2 not started, 3 on now, 1 ended with a recording, 0 ended without one. */
    private static int status(JsonObject live) {
        String now = now();
        if (now.compareTo(s(live, "startTime")) < 0) {
            return 2;
        }
        if (now.compareTo(s(live, "endTime")) < 0) {
            return 3;
        }
        return s(live, "cwareID").isEmpty() ? 0 : 1;
    }

    /** "2026-12-01 19:00-20:30" */
    private static String liveTime(JsonObject live) {
        String start = s(live, "startTime");
        String end = s(live, "endTime");
        return start.substring(0, 16) + "-" + (end.startsWith(start.substring(0, 10)) ? end.substring(11, 16) : end.substring(0, 16));
    }

    private JsonObject summary(JsonObject u, JsonObject live) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"courseID", "liveRankID", "liveCourseID", "liveName", "teacherName", "startTime",
                "endTime", "imgUrl", "cwareID"}) {
            o.addProperty(key, s(live, key));
        }
        o.addProperty("cwID", s(live, "cwareID"));
        o.addProperty("liveTime", liveTime(live));
        o.addProperty("liveStatus", status(live));
        o.addProperty("isBuy", has(u, live) ? 1 : 0);
        return o;
    }

    // ---- paths

    /** The user's live classes, soonest first by start; date=yyyy-MM-dd keeps those of that day. */
    SchoolServer.Out list(SchoolServer.Req r, JsonObject u) {
        String date = r.p("date");
        JsonArray list = new JsonArray();
        for (JsonObject live : lives.values()) {
            if (sees(u, live) && (date.isEmpty() || s(live, "startTime").startsWith(date))) {
                list.add(summary(u, live));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", list.size() == 0 ? "暂无直播" : "");
        o.add("liveList", list);
        return json(o);
    }

    SchoolServer.Out detail(SchoolServer.Req r, JsonObject u, JsonObject live) {
        JsonObject o = summary(u, live);
        o.addProperty("code", "1");
        o.addProperty("cwName", s(live, "cwName"));
        o.addProperty("price", s(live, "price"));
        o.addProperty("isFree", SchoolData.i(live, "isFree"));
        o.addProperty("liveIntro", s(live, "liveIntro"));
        o.addProperty("roomID", s(live.getAsJsonObject("room"), "roomID"));
        return json(o);
    }

    SchoolServer.Out addFree(SchoolServer.Req r, JsonObject u, JsonObject live) {
        if (SchoolData.i(live, "isFree") != 1) {
            return code("0", "该直播需要购买");
        }
        buyers.get(s(live, "courseID")).add(s(u, "uid"));
        return code("1", "添加成功");
    }

    /** A paid class gets an order (kept here); it stays unbought until paid, which this stand-in never sees. */
    SchoolServer.Out buy(SchoolServer.Req r, JsonObject u, JsonObject live) {
        if (has(u, live)) {
            return code("0", "已经购买过该直播");
        }
        JsonObject order = new JsonObject();
        order.addProperty("code", "1");
        order.addProperty("orderID", data.newId("LO"));
        order.addProperty("courseID", s(live, "courseID"));
        order.addProperty("name", s(live, "liveName"));
        order.addProperty("price", s(live, "price"));
        order.addProperty("uid", s(u, "uid"));
        order.addProperty("createTime", now());
        orders.put(s(order, "orderID"), order);
        return json(order);
    }

    SchoolServer.Out room(SchoolServer.Req r, JsonObject u) {
        JsonObject live = null;
        for (JsonObject l : lives.values()) {
            if (s(l, "liveCourseID").equals(r.p("liveCourseID")) && sees(u, l)) {
                live = l;
            }
        }
        if (live == null) {
            return code("0", "没有找到该直播间");
        }
        if (!has(u, live)) {
            return code("0", "请先购买该直播");
        }
        if (status(live) == 2) {
            return code("0", "直播未开始");
        }
        JsonObject room = live.getAsJsonObject("room");
        JsonObject cc = new JsonObject();
        cc.addProperty("roomID", s(room, "roomID"));
        cc.addProperty("userID", s(room, "userID"));
        JsonObject info = new JsonObject();
        info.addProperty("platformCode", s(room, "platformCode"));
        info.addProperty("startTime", s(live, "startTime"));
        info.add("cc", cc);
        return okNumber("room", info);
    }

    /** The live class whose recording is this courseware, if the user sees it and has it, else null. */
    private JsonObject liveOfWare(JsonObject u, String cwareID) {
        for (JsonObject l : lives.values()) {
            if (!cwareID.isEmpty() && s(l, "cwareID").equals(cwareID) && sees(u, l) && has(u, l)) {
                return l;
            }
        }
        return null;
    }

    SchoolServer.Out chapters(SchoolServer.Req r, JsonObject u) {
        JsonObject c = cwares.get(r.p("cwareID"));
        if (c == null || liveOfWare(u, r.p("cwareID")) == null) {
            return code("0", "未获取到章节视频信息");
        }
        JsonArray chapters = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject().deepCopy();
            JsonArray videos = new JsonArray();
            for (JsonElement ve : c.getAsJsonArray("videos")) {
                JsonObject v = ve.getAsJsonObject();
                if (!s(v, "chapterid").equals(s(ch, "chapterid"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                for (String key : new String[]{"NodeID", "chapterid", "videoOrder", "title", "videoname", "length", "vID"}) {
                    o.addProperty(key, s(v, key));
                }
                o.addProperty("innerCwareID", s(c, "cwareID"));
                o.addProperty("videotype", "0");
                o.addProperty("isBack", SchoolData.i(v, "isBack"));
                o.addProperty("backType", SchoolData.i(v, "backType"));
                String url = v.has("size") ? server.base() + filePath(c, v) : "";
                o.addProperty("videourl", url);
                o.addProperty("videoHDurl", url);
                o.addProperty("audiourl", "");
                o.addProperty("videozipurl", "");
                o.addProperty("videoHDzipurl", "");
                o.addProperty("audiozipurl", "");
                videos.add(o);
            }
            ch.add("videoList", videos);
            chapters.add(ch);
        }
        return ok("chapterList", chapters);
    }

    SchoolServer.Out replay(SchoolServer.Req r, JsonObject u) {
        JsonObject rep = replays.get(r.p("vID"));
        JsonObject live = rep == null ? null : liveOf(u, s(rep, "courseID"));
        if (live == null || !has(u, live)) {
            return code("0", "未获取到直播间信息");
        }
        JsonObject room = live.getAsJsonObject("room");
        JsonObject cc = new JsonObject();
        cc.addProperty("roomID", s(room, "roomID"));
        cc.addProperty("userID", s(room, "userID"));
        cc.addProperty("liveID", s(rep, "liveID"));
        cc.addProperty("recordID", s(rep, "recordID"));
        cc.addProperty("liveIntro", s(live, "liveIntro"));
        JsonObject info = new JsonObject();
        info.addProperty("platformCode", s(room, "platformCode"));
        info.add("cc", cc);
        return okNumber("room", info);
    }

    /**
     * The live SDK's service (not the school's): a viewer logs in to a room of that room and account id ->
     * {"success":true, lines (the room's lines)} / {"success":false, errorMsg}.
     */
    SchoolServer.Out roomLogin(SchoolServer.Req r) {
        JsonObject o = new JsonObject();
        for (JsonObject live : lives.values()) {
            JsonObject room = live.getAsJsonObject("room");
            if (s(room, "roomID").equals(r.p("roomid")) && s(room, "userID").equals(r.p("userid"))) {
                o.addProperty("success", true);
                o.addProperty("lines", room.get("lines").getAsInt());
                return json(o);
            }
        }
        o.addProperty("success", false);
        o.addProperty("errorMsg", "直播间不存在");
        return json(o);
    }

    /**
     * The live SDK's service (not the school's): a viewer logs in to a recording it holds, of that room, account and
     * live -> {"success":true, duration (seconds)} / {"success":false, errorMsg}.
     */
    SchoolServer.Out replayLogin(SchoolServer.Req r) {
        JsonObject rec = recordings.get(r.p("recordid"));
        JsonObject o = new JsonObject();
        boolean held = rec != null && s(rec, "roomID").equals(r.p("roomid")) && s(rec, "userID").equals(r.p("userid"))
                && s(rec, "liveID").equals(r.p("liveid"));
        o.addProperty("success", held);
        if (held) {
            o.addProperty("duration", rec.get("duration").getAsInt());
        } else {
            o.addProperty("errorMsg", "回放不存在或已被删除");
        }
        return json(o);
    }

    /** 我的直播: the classes the user has whose recording is up (LessonListBean's cwList). */
    SchoolServer.Out backWares(SchoolServer.Req r, JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject live : lives.values()) {
            if (sees(u, live) && has(u, live) && status(live) == 1) {
                JsonObject o = new JsonObject();
                o.addProperty("courseID", s(live, "courseID"));
                o.addProperty("courseName", s(live, "liveName"));
                o.addProperty("cwId", s(live, "cwareID"));
                o.addProperty("cwareId", s(live, "cwareID"));
                o.addProperty("cwName", s(live, "cwName"));
                o.addProperty("cwImg", s(live, "imgUrl"));
                o.addProperty("teacherName", s(live, "teacherName"));
                list.add(o);
            }
        }
        return ok("cwList", list);
    }

    /** The file, whole or the byte range asked for (Range: bytes=a-b), sent at the download rate. */
    SchoolServer.Out file(SchoolServer.Req r) {
        return VideoApi.file(r, files.get(r.path), "video/mp4", rate);
    }
}
