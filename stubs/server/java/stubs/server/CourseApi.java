package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;
import static stubs.server.SchoolServer.ok;
import static stubs.server.TeacherCourseApi.classList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the school server stand-in: courses (data/courses.json). A student's course list (the courses of
 * their class in their school) with learn progress, the last study positions, a teacher's courses and classes
 * (with the lesson going on now), and the verification a course asks for while studying (phone code or face).
 * Progress is the share of a courseware's videos (data/videos.json) the user has studied: those in the data file plus those the
 * app uploaded (study records and history); verifications and failed tries are kept in memory. Also a teacher's
 * class quizzes (scenes): the list by push state, push / forward to classes, delete (changes kept in memory).
 */
final class CourseApi {

    static final int MAX_VERIFY_TRIES = 3;
    static final long VERIFY_LOCK_MS = 30 * 60 * 1000L;

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject courses;
    /** cwareId -> number of videos (data/videos.json; a courseware not there gives its "videoCount") */
    private final Map<String, Integer> videoCounts;
    /** uid -> courseIDs verified */
    private final Map<String, Set<String>> verified = new HashMap<String, Set<String>>();
    /** uid + "/" + courseID -> popupId issued last */
    private final Map<String, String> popups = new HashMap<String, String>();
    /** uid + "/" + courseID -> times of failed tries */
    private final Map<String, java.util.List<Long>> failures = new HashMap<String, java.util.List<Long>>();

    CourseApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        this.courses = data.read("courses.json").getAsJsonObject();
        this.videoCounts = videoCounts(data);
    }

    /** cwareID -> number of videos (data/videos.json) */
    static Map<String, Integer> videoCounts(SchoolData data) throws Exception {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (JsonElement e : data.read("videos.json").getAsJsonObject().getAsJsonArray("coursewares")) {
            JsonObject cw = e.getAsJsonObject();
            counts.put(s(cw, "cwareID"), cw.getAsJsonArray("videos").size());
        }
        return counts;
    }

    void register() {
        server.route("courseapi", "COURSE_CWARE_INTERFACE", this::cwareList);
        server.route("courseapi", "GET_CWARE_LEARN_PROGRESS", data.signedIn(this::learnProgress));
        server.route("courseapi", "USER_FINALLY_STUDY_TIME_URL", data.signedIn(this::lastStudy));
        server.route("courseapi", "GET_COURSECLASS_BYTEACHER", data.signedIn(this::teacherCourses));
        server.route("courseapi", "GET_COURSE_POPUP", data.signedIn(this::coursePopup));
        server.route("courseapi", "SAVE_COURSE_POPUP", data.signedIn(this::savePopup));
        server.route("examapi", "EXAM_SCENE_LIST", data.teacherOnly(this::sceneList));
        server.route("examapi", "EXAM_SCENE_ACTION", data.teacherOnly(this::sceneAction));
    }

    // ---- lookups

    private boolean tokenValid(SchoolServer.Req r) {
        Long expiry = data.tokens.get(r.p("ltime"));
        return expiry != null && expiry >= System.currentTimeMillis();
    }

    static boolean isTeacher(JsonObject u) {
        return "1".equals(s(u, "role"));
    }

    static boolean contains(JsonObject o, String arrayKey, String value) {
        return o != null && o.has(arrayKey) && SchoolData.has(o.getAsJsonArray(arrayKey), value);
    }

    /** The courses a user studies (student: their class's in their school) or teaches (teacher: in the school). */
    static java.util.List<JsonObject> coursesOf(JsonObject courses, JsonObject u, String schoolID) {
        java.util.List<JsonObject> list = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : courses.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (!s(c, "schoolID").equals(schoolID)) {
                continue;
            }
            if (isTeacher(u) ? s(c, "teacherUid").equals(s(u, "uid")) : contains(c, "classes", s(u, "classID"))) {
                list.add(c);
            }
        }
        return list;
    }

    static JsonObject course(JsonObject courses, String courseID) {
        return LessonApi.find(courses, "courses", "courseID", courseID);
    }

    /** Percent (two decimals) of the courseware's videos the user has studied. */
    private double progress(JsonObject u, JsonObject cware) {
        String cwareId = s(cware, "cwareId");
        Set<String> videos = new LinkedHashSet<String>();
        JsonObject studied = courses.getAsJsonObject("studied").getAsJsonObject(s(u, "uid"));
        if (studied != null && studied.has(cwareId)) {
            for (JsonElement e : studied.getAsJsonArray(cwareId)) {
                videos.add(e.getAsString());
            }
        }
        for (String kind : new String[]{"studyRecords", "courseHistory"}) {
            for (JsonElement e : data.records(u, kind)) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "cwareID").equals(cwareId) && !s(o, "videoID").isEmpty()) {
                    videos.add(s(o, "videoID"));
                }
            }
        }
        int total = videoCounts.containsKey(cwareId) ? videoCounts.get(cwareId) : SchoolData.i(cware, "videoCount");
        if (total <= 0) {
            return 0;
        }
        double percent = Math.min(100.0, 100.0 * videos.size() / total);
        return new BigDecimal(percent).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private JsonObject progressItem(JsonObject u, JsonObject c) {
        JsonObject cware = c.getAsJsonObject("cware");
        JsonObject p = new JsonObject();
        p.addProperty("cwid", s(cware, "cwId"));
        p.addProperty("cwareID", s(cware, "cwareId"));
        p.addProperty("thisProgress", progress(u, cware));
        return p;
    }

    // ---- student course list and progress

    SchoolServer.Out cwareList(SchoolServer.Req r) {
        if (!tokenValid(r)) {
            return code("101", "登录已过期，请重新登录");
        }
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        JsonArray cwList = new JsonArray();
        JsonArray videoList = new JsonArray();
        for (JsonObject c : coursesOf(courses, u, s(u, "schoolID"))) {
            JsonObject cware = c.getAsJsonObject("cware").deepCopy();
            cware.remove("videoCount");
            cware.addProperty("courseID", s(c, "courseID"));
            cwList.add(cware);
            videoList.add(progressItem(u, c));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("uid", s(u, "uid"));
        o.add("cwList", cwList);
        o.add("videoList", videoList);
        return json(o);
    }

    SchoolServer.Out learnProgress(SchoolServer.Req r, JsonObject u) {
        String only = r.p("cwareID");
        JsonArray list = new JsonArray();
        for (JsonObject c : coursesOf(courses, u, s(u, "schoolID"))) {
            if (only.isEmpty() || only.equals(s(c.getAsJsonObject("cware"), "cwareId"))) {
                list.add(progressItem(u, c));
            }
        }
        return ok("learnProgressMap", list);
    }

    /** The newest study position of each video (data file, then what the app uploaded), optionally of one courseware. */
    SchoolServer.Out lastStudy(SchoolServer.Req r, JsonObject u) {
        String only = r.p("cwareID");
        Map<String, JsonObject> newest = new LinkedHashMap<String, JsonObject>();
        JsonArray seeded = courses.getAsJsonObject("history").getAsJsonArray(s(u, "uid"));
        JsonArray all = new JsonArray();
        if (seeded != null) {
            all.addAll(seeded);
        }
        all.addAll(data.records(u, "courseHistory"));
        for (JsonElement e : all) {
            JsonObject h = e.getAsJsonObject();
            if (!only.isEmpty() && !only.equals(s(h, "cwareID"))) {
                continue;
            }
            String key = s(h, "cwareID") + "/" + s(h, "videoID");
            JsonObject old = newest.get(key);
            if (old == null || s(h, "historyTime").compareTo(s(old, "historyTime")) >= 0) {
                newest.put(key, h);
            }
        }
        JsonArray history = new JsonArray();
        for (JsonObject h : newest.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("Cwareid", s(h, "cwareID"));
            o.addProperty("VideoID", s(h, "videoID"));
            o.addProperty("StudyDate", s(h, "historyTime"));
            String pos = s(h, "lastPlayPosition");
            o.addProperty("LastPlayPosition", pos.isEmpty() ? 0 : Long.parseLong(pos) / 1000);
            history.add(o);
        }
        return ok("history", history);
    }

    // ---- teacher: courses and classes

    SchoolServer.Out teacherCourses(SchoolServer.Req r, JsonObject u) {
        if (!isTeacher(u)) {
            return code("0", "您不是教师");
        }
        String schoolID = r.p("schoolID").isEmpty() ? s(u, "schoolID") : r.p("schoolID");
        JsonArray list = new JsonArray();
        for (JsonObject c : coursesOf(courses, u, schoolID)) {
            JsonObject o = new JsonObject();
            o.addProperty("departname", s(c, "departname"));
            o.addProperty("schoolCourseID", s(c, "schoolCourseID"));
            o.addProperty("schoolName", s(data.schools.get(schoolID), "schoolName"));
            o.addProperty("courseID", s(c, "courseID"));
            o.addProperty("cwID", s(c.getAsJsonObject("cware"), "cwId"));
            o.addProperty("courseName", s(c, "courseName"));
            o.add("classList", classList(courses, u, c));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("courseList", list);
        JsonObject now = currentLesson(u, schoolID);
        if (now != null) {
            o.add("currentCourseList", now);
        }
        return json(o);
    }

    /** The teacher's lesson going on now (weekday 1 = Monday, start <= HH:mm < end), or null. */
    private JsonObject currentLesson(JsonObject u, String schoolID) {
        Calendar cal = Calendar.getInstance();
        int weekday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        String hm = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        for (JsonElement e : courses.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject c = course(courses, s(l, "courseID"));
            if (c == null || !s(l, "teacherUid").equals(s(u, "uid")) || !s(c, "schoolID").equals(schoolID)
                    || SchoolData.i(l, "weekday") != weekday
                    || hm.compareTo(s(l, "start")) < 0 || hm.compareTo(s(l, "end")) >= 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("courseID", s(c, "courseID"));
            o.addProperty("cwID", s(c.getAsJsonObject("cware"), "cwId"));
            o.addProperty("courseName", s(c, "courseName"));
            // "1" while the teacher's sign-in of this lesson today is open (SignApi)
            JsonObject sign = data.classSigns.get(s(l, "syllabusID") + "/" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
            o.addProperty("flag", sign != null && "1".equals(s(sign, "status")) ? "1" : "0");
            o.addProperty("syllabusID", s(l, "syllabusID"));
            o.add("currentClassList", classList(courses, u, l));
            return o;
        }
        return null;
    }

    // ---- verification while studying

    private int recentFailures(String key) {
        java.util.List<Long> list = failures.get(key);
        if (list == null) {
            return 0;
        }
        long now = System.currentTimeMillis();
        int n = 0;
        for (Long t : list) {
            if (now - t < VERIFY_LOCK_MS) {
                n++;
            }
        }
        return n;
    }

    /** isPopup: 0 none (no check for this course, or already passed), 1 face, 2 phone code, 3 tries used up. */
    SchoolServer.Out coursePopup(SchoolServer.Req r, JsonObject u) {
        JsonObject c = course(courses, r.p("courseID"));
        if (c == null) {
            return code("0", "课程不存在");
        }
        String key = s(u, "uid") + "/" + s(c, "courseID");
        JsonObject popup = c.getAsJsonObject("popup");
        Set<String> done = verified.get(s(u, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        if (popup == null || done != null && done.contains(s(c, "courseID"))) {
            o.addProperty("isPopup", 0);
        } else if (recentFailures(key) >= MAX_VERIFY_TRIES) {
            o.addProperty("isPopup", 3);
        } else {
            String popupId = data.newId("pp");
            popups.put(key, popupId);
            o.addProperty("isPopup", SchoolData.i(popup, "isPopup"));
            o.addProperty("popupId", popupId);
            o.addProperty("totalTime", s(popup, "totalTime"));
        }
        return json(o);
    }

    /** Phone check: the code must be one sent to the user's phone within its valid time, for the popup issued last. */
    SchoolServer.Out savePopup(SchoolServer.Req r, JsonObject u) {
        String key = s(u, "uid") + "/" + r.p("courseID");
        if (!r.p("popupID").equals(popups.get(key))) {
            return code("0", "验证已失效，请重新验证");
        }
        if (recentFailures(key) >= MAX_VERIFY_TRIES) {
            return code("3", "您的验证次数已全部用尽，请30分钟后再尝试");
        }
        if (!data.codeMatches(s(u, "mobilePhone"), r.p("verifyCode"), null,
                server.config.getProperty("USER_NOTIFY_KEY", ""))) {
            failures.computeIfAbsent(key, k -> new java.util.ArrayList<Long>()).add(System.currentTimeMillis());
            return code("0", "验证码输入错误");
        }
        verified.computeIfAbsent(s(u, "uid"), k -> new LinkedHashSet<String>()).add(r.p("courseID"));
        popups.remove(key);
        return code("1", "验证成功");
    }

    // ---- a teacher's class quizzes (scenes)

    /** The scene list itself (TeacherExamApi adds new quizzes to it). */
    JsonArray scenes() {
        return courses.getAsJsonArray("scenes");
    }

    private java.util.List<JsonObject> scenesOf(JsonObject u) {
        java.util.List<JsonObject> list = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : courses.getAsJsonArray("scenes")) {
            if (s(e.getAsJsonObject(), "teacherUid").equals(s(u, "uid"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Students of the classes (the people a pushed quiz counts). */
    private int studentsIn(JsonArray classes) {
        int n = 0;
        for (JsonObject user : data.users.values()) {
            if (!isTeacher(user) && SchoolData.has(classes, s(user, "classID"))) {
                n++;
            }
        }
        return n;
    }

    /** status "" all, else that pushStatus ("0" pushed, "1" not pushed, "2" going on); a page after sceneTeachID ("0": from the start). */
    SchoolServer.Out sceneList(SchoolServer.Req r, JsonObject u) {
        String status = r.p("status");
        String after = r.p("sceneTeachID");
        int pageSize = r.p("pageSize").isEmpty() ? 10 : Integer.parseInt(r.p("pageSize"));
        boolean started = after.isEmpty() || "0".equals(after);
        JsonArray list = new JsonArray();
        for (JsonObject sc : scenesOf(u)) {
            if (!started) {
                started = s(sc, "sceneTeachID").equals(after);
                continue;
            }
            if ((status.isEmpty() || status.equals(s(sc, "pushStatus"))) && list.size() < pageSize) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"sceneTeachID", "sceneTeachName", "cwID", "pushStatus"}) {
                    o.addProperty(k, s(sc, k));
                }
                o.addProperty("joinNum", s(sc, "joinNum"));
                o.addProperty("totalNum", String.valueOf(studentsIn(sc.getAsJsonArray("classes"))));
                list.add(o);
            }
        }
        return ok("userSceneList", list);
    }

    /** type 1 push (a quiz not pushed yet), 2 forward (to more classes), 3 delete (a quiz not pushed yet). */
    SchoolServer.Out sceneAction(SchoolServer.Req r, JsonObject u) {
        JsonObject scene = null;
        for (JsonObject sc : scenesOf(u)) {
            if (s(sc, "sceneTeachID").equals(r.p("sceneTeachID"))) {
                scene = sc;
            }
        }
        if (scene == null) {
            return code("0", "随堂测不存在");
        }
        String type = r.p("type");
        if ("3".equals(type)) {
            if (!"1".equals(s(scene, "pushStatus"))) {
                return code("0", "已推送的随堂测不能删除");
            }
            courses.getAsJsonArray("scenes").remove(scene);
            return code("1", "删除成功");
        }
        if ("1".equals(type) && !"1".equals(s(scene, "pushStatus"))) {
            return code("0", "随堂测已推送");
        }
        JsonArray classes = scene.getAsJsonArray("classes");
        JsonObject course = course(courses, s(scene, "courseID"));
        int added = 0;
        for (String id : r.p("classIDs").split(",")) {
            if (!id.trim().isEmpty() && contains(course, "classes", id.trim()) && !contains(scene, "classes", id.trim())) {
                classes.add(id.trim());
                added++;
            }
        }
        if (added == 0) {
            return code("0", "请选择要发送的班级");
        }
        scene.addProperty("pushStatus", "2");
        return code("1", "1".equals(type) ? "推送成功" : "转发成功");
    }
}
