package stubs.server;

import static stubs.server.CourseApi.contains;
import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;
import static stubs.server.SchoolServer.okNumber;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the school server stand-in: a courseware's chapters and videos (data/videos.json) and the video
 * files to download. A user gets the videos of a courseware only if one of their courses in data/courses.json
 * has it (student: their class's; teacher: their own). The list's payload ("ret") is encrypted the way the app
 * decrypts it: AES/ECB/PKCS5 with the MD5 of PERSONAL_KEY, Base64. The files are made at start (see
 * videos.json), served with Content-Length and byte ranges (206) at the data's download rate per connection.
 * Study info and the last video come from courses.json's history and what the app uploaded (courseHistory).
 */
final class VideoApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject courses;
    private final int rate;
    /** cwareID -> courseware */
    private final Map<String, JsonObject> cwares = new LinkedHashMap<String, JsonObject>();
    /** served path -> file bytes */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    VideoApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        this.courses = data.read("courses.json").getAsJsonObject();
        JsonObject v = data.read("videos.json").getAsJsonObject();
        rate = v.get("downloadRate").getAsInt();
        for (JsonElement e : v.getAsJsonArray("coursewares")) {
            JsonObject c = e.getAsJsonObject();
            cwares.put(s(c, "cwareID"), c);
            for (JsonElement ve : c.getAsJsonArray("videos")) {
                JsonObject video = ve.getAsJsonObject();
                if (video.has("missing") && video.get("missing").getAsBoolean()) {
                    continue;
                }
                String base = filePath(c, video, "");
                int size = video.get("size").getAsInt();
                byte[] mp4 = mp4(base, size);
                files.put(base + ".mp4", mp4);
                files.put(base + "_hd.mp4", mp4(base + "_hd", size * 2));
                files.put(base + ".mp3", noise(base + ".mp3", size / 4));
                files.put(base + ".zip", zip(c, video, mp4));
            }
        }
    }

    void register() {
        server.route("courseapi", "COURSE_MYVIDEO_INTERFACE_NEW", cwarePath(this::videoList));
        server.route("courseapi", "GET_IS_UPDATE", cwarePath(this::isUpdate));
        server.route("courseapi", "GET_VIDEO_STUDY_INFO", cwarePath(this::studyInfo));
        server.route("courseapi", "COURSE_EXPAND", this::expand);
        server.routePath(server.under("courseapi", "/mobile/qzexam/cware/getPointTestStartTime.shtm"), this::pointTests);
        server.routePath(server.under("courseapi", "/mobile/course/getNewKcjy.shtm"), r -> handout(r, true, true));
        server.routePath(server.under("courseapi", "/mobile/course/getKcjy.shtm"), r -> handout(r, true, false));
        server.routePath(server.under("courseapi", "/mobile/course/getTime.shtm"), r -> handout(r, false, true));
        for (String path : files.keySet()) {
            server.routePath(path, this::file);
        }
    }

    // ---- files

    private static String filePath(JsonObject cware, JsonObject video, String suffix) {
        return "files/videos/" + s(cware, "cwareID") + "/" + s(video, "NodeID") + suffix;
    }

    private static byte[] noise(String seed, int size) {
        byte[] b = new byte[size];
        new Random(seed.hashCode()).nextBytes(b);
        return b;
    }

    /** An ISO media file of the given size: an ftyp box, then one mdat box filling the rest. */
    static byte[] mp4(String seed, int size) {
        byte[] b = noise(seed, size);
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, b, 0, ftyp.length);
        int mdat = size - ftyp.length;
        b[24] = (byte) (mdat >>> 24);
        b[25] = (byte) (mdat >>> 16);
        b[26] = (byte) (mdat >>> 8);
        b[27] = (byte) mdat;
        b[28] = 'm';
        b[29] = 'd';
        b[30] = 'a';
        b[31] = 't';
        return b;
    }

    /**
     * The video's courseware package, laid out as the app's ZipActivateUtil reads it: config.xml (one cware element:
     * cwareID, courseDir = the video's download folder, keyPrefix), the video as videofile.dat, and the folder
     * &lt;cwareID&gt;/ with timepoint.xml (the handout's sections and their times) and paper.xml (the handout). The
     * texts are plain; the video is the MP4 unchanged. No videofile.key: the key comes only from the key server,
     * which refuses (PlayerApi).
     */
    private static byte[] zip(JsonObject cware, JsonObject video, byte[] mp4) throws Exception {
        String cwareID = s(cware, "cwareID");
        StringBuilder points = new StringBuilder("<timepoints>");
        StringBuilder paper = new StringBuilder();
        for (JsonElement e : video.has("handout") ? video.getAsJsonArray("handout") : new JsonArray()) {
            JsonObject section = e.getAsJsonObject();
            points.append("<point divID=\"").append(s(section, "divID")).append("\" time=\"")
                    .append(section.get("time").getAsInt()).append("\"/>");
            paper.append("<div id=\"").append(s(section, "divID")).append("\">").append(s(section, "text")).append("</div>");
        }
        points.append("</timepoints>");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        zipEntry(zos, "config.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cwares><cware cwareID=\"" + cwareID
                + "\" courseDir=\"" + s(video, "NodeID") + "\" keyPrefix=\"cw" + cwareID + "_\"/></cwares>")
                .getBytes(StandardCharsets.UTF_8));
        zipEntry(zos, "videofile.dat", mp4);
        zos.putNextEntry(new ZipEntry(cwareID + "/"));
        zos.closeEntry();
        zipEntry(zos, cwareID + "/timepoint.xml", points.toString().getBytes(StandardCharsets.UTF_8));
        zipEntry(zos, cwareID + "/paper.xml", paper.toString().getBytes(StandardCharsets.UTF_8));
        zos.close();
        return bos.toByteArray();
    }

    private static void zipEntry(ZipOutputStream zos, String name, byte[] content) throws Exception {
        zos.putNextEntry(new ZipEntry(name));
        zos.write(content);
        zos.closeEntry();
    }

    /** The file, whole or the byte range asked for (Range: bytes=a-b), sent at the download rate. */
    SchoolServer.Out file(SchoolServer.Req r) {
        String type = r.path.endsWith(".zip") ? "application/zip" : r.path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4";
        return file(r, files.get(r.path), type, rate);
    }

    /** The bytes of the given type, whole or the byte range asked for (Range: bytes=a-b), sent at the rate. */
    static SchoolServer.Out file(SchoolServer.Req r, byte[] all, String type, int rate) {
        String range = r.range;
        SchoolServer.Out o;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring("bytes=".length()).split("-", 2);
            int start = Integer.parseInt(se[0].trim());
            int end = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Integer.parseInt(se[1].trim()), all.length - 1)
                    : all.length - 1;
            if (start > end) {
                o = SchoolServer.bytes(type, new byte[0]);
                o.status = 416;
                return o.header("Content-Range", "bytes */" + all.length);
            }
            byte[] part = new byte[end - start + 1];
            System.arraycopy(all, start, part, 0, part.length);
            o = SchoolServer.bytes(type, part);
            o.status = 206;
            o.header("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        } else {
            o = SchoolServer.bytes(type, all);
        }
        o.header("Accept-Ranges", "bytes");
        o.rate = rate;
        return o;
    }

    // ---- lists

    /** The path of one courseware (cwareID) of the user's courses. */
    private SchoolServer.Handler cwarePath(SchoolServer.ItemHandler h) {
        return data.signedIn((r, u) -> {
            JsonObject c = cwareOf(u, r.p("cwareID"));
            return c == null ? code("0", "没有找到该课件") : h.handle(r, u, c);
        });
    }

    /** The courseware if one of the user's courses has it, else null. */
    private JsonObject cwareOf(JsonObject u, String cwareID) {
        JsonObject c = cwares.get(cwareID);
        if (u == null || c == null) {
            return null;
        }
        boolean teacher = "1".equals(s(u, "role"));
        for (JsonElement e : courses.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (!cwareID.equals(s(course.getAsJsonObject("cware"), "cwareId"))) {
                continue;
            }
            if (teacher ? s(course, "teacherUid").equals(s(u, "uid"))
                    : s(course, "schoolID").equals(s(u, "schoolID")) && contains(course, "classes", s(u, "classID"))) {
                return c;
            }
        }
        return null;
    }

    SchoolServer.Out videoList(SchoolServer.Req r, JsonObject u, JsonObject c) throws Exception {
        JsonArray chapters = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("chapters")) {
            chapters.add(e);
        }
        JsonArray list = new JsonArray();
        String base = server.base();
        for (JsonElement e : c.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String key : new String[]{"NodeID", "chapterid", "videoOrder", "title", "videoname", "length", "paperViewID"}) {
                o.addProperty(key, s(v, key));
            }
            o.addProperty("videotype", "0");
            String file = base + filePath(c, v, "");
            o.addProperty("videourl", file + ".mp4");
            o.addProperty("videoHDurl", file + "_hd.mp4");
            o.addProperty("audiourl", file + ".mp3");
            o.addProperty("videozipurl", file + ".zip");
            o.addProperty("audiozipurl", "");
            o.addProperty("videoHDzipurl", "");
            o.addProperty("updateTime", s(c, "updateTime"));
            o.add("btnList", v.getAsJsonArray("btnList"));
            if (v.has("paperInfoMap")) {
                o.add("paperInfoMap", v.get("paperInfoMap"));
            }
            list.add(o);
        }
        JsonObject ret = new JsonObject();
        ret.add("chapterList", chapters);
        ret.add("courseware", list);
        ret.addProperty("updateTime", s(c, "updateTime"));
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("ret", encrypt(SchoolServer.GSON.toJson(ret)));
        return json(o);
    }

    private String encrypt(String text) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(
                server.config.getProperty("PERSONAL_KEY", "").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The newest history entry of each video of the courseware: courses.json's, then what the app uploaded. */
    private Map<String, JsonObject> history(JsonObject u, String cwareID) {
        JsonArray all = new JsonArray();
        JsonArray seeded = courses.getAsJsonObject("history").getAsJsonArray(s(u, "uid"));
        if (seeded != null) {
            all.addAll(seeded);
        }
        all.addAll(data.records(u, "courseHistory"));
        Map<String, JsonObject> newest = new LinkedHashMap<String, JsonObject>();
        for (JsonElement e : all) {
            JsonObject h = e.getAsJsonObject();
            if (!cwareID.equals(s(h, "cwareID"))) {
                continue;
            }
            JsonObject old = newest.get(s(h, "videoID"));
            if (old == null || s(h, "historyTime").compareTo(s(old, "historyTime")) >= 0) {
                newest.put(s(h, "videoID"), h);
            }
        }
        return newest;
    }

    /** isUpdate 0 when the app's updateTime is the courseware's, else 1; lastVideoID: the video studied last. */
    SchoolServer.Out isUpdate(SchoolServer.Req r, JsonObject u, JsonObject c) {
        String last = "";
        String lastTime = "";
        for (JsonObject h : history(u, s(c, "cwareID")).values()) {
            if (s(h, "historyTime").compareTo(lastTime) >= 0) {
                lastTime = s(h, "historyTime");
                last = s(h, "videoID");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("isUpdate", s(c, "updateTime").equals(r.p("updateTime")) ? 0 : 1);
        o.addProperty("lastVideoID", last);
        return json(o);
    }

    private static int seconds(String hms) {
        int total = 0;
        for (String part : hms.split(":")) {
            total = total * 60 + Integer.parseInt(part.trim());
        }
        return total;
    }

    /** Per studied video: learnProgress = last position / length in percent (at most 100). */
    SchoolServer.Out studyInfo(SchoolServer.Req r, JsonObject u, JsonObject c) {
        Map<String, JsonObject> newest = history(u, s(c, "cwareID"));
        JsonArray list = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject h = newest.get(s(v, "NodeID"));
            if (h == null) {
                continue;
            }
            String pos = s(h, "lastPlayPosition");
            long ms = pos.isEmpty() ? 0 : Long.parseLong(pos);
            long percent = Math.min(100, ms / 10 / Math.max(1, seconds(s(v, "length"))));
            JsonObject o = new JsonObject();
            o.addProperty("cwareID", s(c, "cwareID"));
            o.addProperty("videoID", s(v, "NodeID"));
            o.addProperty("learnProgress", String.valueOf(percent));
            o.addProperty("timebaseTrack", track(u, s(c, "cwareID"), s(v, "NodeID")));
            list.add(o);
        }
        return okNumber("history", list);
    }

    /**
     * The parts of the video the user has heard, from the stretches the player uploaded (studyRecords: timebase
     * p1..p2 in seconds), overlapping ones joined, in order: "[0,40][95,130]"; "" when none.
     */
    private String track(JsonObject u, String cwareID, String videoID) {
        java.util.List<int[]> parts = new java.util.ArrayList<int[]>();
        for (JsonElement e : data.records(u, "studyRecords")) {
            JsonObject rec = e.getAsJsonObject();
            if (!cwareID.equals(s(rec, "cwareID")) || !videoID.equals(s(rec, "videoID")) || !rec.has("timebase")) {
                continue;
            }
            for (JsonElement t : rec.getAsJsonArray("timebase")) {
                try {
                    int from = Integer.parseInt(s(t.getAsJsonObject(), "p1"));
                    int to = Integer.parseInt(s(t.getAsJsonObject(), "p2"));
                    if (to > from) {
                        parts.add(new int[] { from, to });
                    }
                } catch (NumberFormatException ignored) {
                    // a stretch without numbers says nothing heard
                }
            }
        }
        parts.sort((x, y) -> Integer.compare(x[0], y[0]));
        StringBuilder out = new StringBuilder();
        int[] cur = null;
        for (int[] part : parts) {
            if (cur != null && part[0] <= cur[1]) {
                cur[1] = Math.max(cur[1], part[1]);
                continue;
            }
            if (cur != null) {
                out.append('[').append(cur[0]).append(',').append(cur[1]).append(']');
            }
            cur = part;
        }
        if (cur != null) {
            out.append('[').append(cur[0]).append(',').append(cur[1]).append(']');
        }
        return out.toString();
    }

    /** A video's handout (cwareID, videoId): its sections as divs (content) and the second each starts at (timeList). */
    SchoolServer.Out handout(SchoolServer.Req r, boolean content, boolean times) {
        JsonObject c = cwares.get(r.p("cwareID"));
        JsonObject video = null;
        for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("videos")) {
            if (s(e.getAsJsonObject(), "NodeID").equals(r.p("videoId", "videoID"))) {
                video = e.getAsJsonObject();
            }
        }
        if (video == null || !video.has("handout")) {
            return code("0", "该视频没有讲义");
        }
        StringBuilder html = new StringBuilder();
        JsonArray timeList = new JsonArray();
        for (JsonElement e : video.getAsJsonArray("handout")) {
            JsonObject section = e.getAsJsonObject();
            html.append("<div id=\"").append(s(section, "divID")).append("\">").append(s(section, "text")).append("</div>");
            JsonObject t = new JsonObject();
            t.addProperty("divID", s(section, "divID"));
            t.addProperty("time", section.get("time").getAsInt());
            timeList.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        if (content) {
            o.addProperty("content", html.toString());
        }
        if (times) {
            o.add("timeList", timeList);
        }
        return json(o);
    }

    /** A video's reading material (its "expand" text) as an HTML page. */
    SchoolServer.Out expand(SchoolServer.Req r) {
        JsonObject c = cwareOf(data.user(r), r.p("cwareID"));
        String body = "<p>没有找到该课件</p>";
        if (c != null) {
            body = "<p>该视频暂无拓展内容</p>";
            for (JsonElement e : c.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (s(v, "NodeID").equals(r.p("videoID")) && v.has("expand")) {
                    body = s(v, "expand");
                }
            }
        }
        return SchoolServer.text("text/html; charset=UTF-8",
                "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    /** The point tests (questions shown at a time in a video) of the courseware's videos. */
    SchoolServer.Out pointTests(SchoolServer.Req r) {
        JsonObject c = cwares.get(r.p("cwareID"));
        if (c == null) {
            return code("0", "没有找到该课件");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.has("pointTests")) {
                continue;
            }
            for (JsonElement pe : v.getAsJsonArray("pointTests")) {
                JsonObject p = pe.getAsJsonObject().deepCopy();
                p.addProperty("videoID", s(v, "NodeID"));
                list.add(p);
            }
        }
        return okNumber("pointTestTimeList", list);
    }
}
