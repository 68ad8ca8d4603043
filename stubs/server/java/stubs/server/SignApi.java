package stubs.server;

import static stubs.server.CourseApi.isTeacher;
import static stubs.server.LessonApi.find;
import static stubs.server.LessonApi.today;
import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;
import static stubs.server.SchoolServer.okNumber;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the school server stand-in: class sign-ins (data/sign.json, then what the app does, kept in memory in
 * SchoolData.classSigns). A lesson is one of the timetable's (SyllabusApi.lessons: syllabusID, course, teacher,
 * date and time, classes); its sign-in of a day is started and ended by its teacher, the students of its classes
 * sign while it is open (in the order they come: rn), from the school's network (sign.json's "networks"). A
 * teacher sees the sign-ins of their courses, with the lesson going on now that can be started, and one lesson's
 * sign-in of today: who signed, who has not; a student sees the sign-in of their lesson and their history.
 */
final class SignApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject courses;
    private final JsonObject networks;

    SignApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        this.courses = data.read("courses.json").getAsJsonObject();
        this.networks = data.read("sign.json").getAsJsonObject().getAsJsonObject("networks");
        for (JsonElement e : data.read("sign.json").getAsJsonObject().getAsJsonArray("signs")) {
            JsonObject sign = e.getAsJsonObject();
            data.classSigns.put(s(sign, "syllabusID") + "/" + s(sign, "date"), sign);
        }
    }

    void register() {
        server.route("courseapi", "SIGN_RECORD_LIST", data.signedIn(this::recordList));
        server.route("courseapi", "TEACHER_SIGN_INFO", lessonPath(true, this::teacherSignInfo));
        server.route("courseapi", "TEACHER_SIGN_ACTION", lessonPath(true, this::teacherSignAction));
        server.route("courseapi", "STUDENT_SIGN_IN", lessonPath(false, this::studentSignIn));
        server.route("courseapi", "SIGN_TYPE", lessonPath(false, this::signType));
        server.route("courseapi", "SIGN_LIST", lessonPath(false, this::signList));
        server.route("courseapi", "SIGN_IP_CHECK", data.signedIn(this::ipCheck));
        server.route("courseapi", "SIGN_HISTORY", data.signedIn(this::history));
    }

    // ---- lookups

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The timetable's lesson (its item of the nearest week: a weekly lesson is the same every week). */
    private JsonObject lesson(String syllabusID) {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -7);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DATE, 7);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject l : SyllabusApi.lessons("", "", day.format(from.getTime()), day.format(to.getTime()))) {
            if (s(l, "syllabusID").equals(syllabusID)) {
                return l;
            }
        }
        return null;
    }

    /** Whether the lesson's course is one of the school's. */
    private boolean inSchool(JsonObject lesson, String schoolID) {
        return s(find(courses, "courses", "courseID", s(lesson, "courseID")), "schoolID").equals(schoolID);
    }

    private String classNames(JsonObject lesson) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : lesson.getAsJsonArray("classes")) {
            b.append(b.length() == 0 ? "" : "、").append(s(courses.getAsJsonObject("classes"), e.getAsString()));
        }
        return b.toString();
    }

    /** The students of the lesson's classes, in the order of users.json. */
    private List<JsonObject> studentsOf(JsonObject lesson) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject u : data.users.values()) {
            if (!isTeacher(u) && SchoolData.has(lesson.getAsJsonArray("classes"), s(u, "classID"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** The teacher's lesson of the course (any course when courseID is empty) going on now, or null. */
    private JsonObject currentLesson(JsonObject u, String courseID) {
        String hm = now("HH:mm");
        for (JsonObject l : SyllabusApi.lessons("", s(u, "uid"), today(), today())) {
            if ((courseID.isEmpty() || courseID.equals(s(l, "courseID")))
                    && hm.compareTo(s(l, "startTime")) >= 0 && hm.compareTo(s(l, "endTime")) < 0) {
                return l;
            }
        }
        return null;
    }

    /** The path of one lesson (syllabusID), for its teacher (teacher) or for a student of its classes only. */
    private SchoolServer.Handler lessonPath(boolean teacher, SchoolServer.ItemHandler h) {
        return data.signedIn((r, u) -> {
            JsonObject l = lesson(r.p("syllabusID"));
            if (l == null || (teacher ? !s(l, "teacherUid").equals(s(u, "uid")) : !studentsOf(l).contains(u))) {
                return code("0", teacher ? "没有这节课" : "您不在这节课的班级中");
            }
            return h.handle(r, u, l);
        });
    }

    /** Sorts sign-ins newest first (by date and start time). */
    private static void newestFirst(List<JsonObject> signs) {
        Collections.sort(signs, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return (s(b, "date") + s(b, "startTime")).compareTo(s(a, "date") + s(a, "startTime"));
            }
        });
    }

    /** One who signed: userID, fullname and their rank in signing order. */
    private static JsonObject signer(JsonObject who, int rn) {
        JsonObject o = new JsonObject();
        o.addProperty("userID", s(who, "uid"));
        o.addProperty("fullname", s(who, "fullname"));
        o.addProperty("rn", rn);
        return o;
    }

    // ---- a teacher's sign-in records

    /** The sign-ins of the teacher's lessons in the school (of one course when courseID is given), newest first. */
    SchoolServer.Out recordList(SchoolServer.Req r, JsonObject u) {
        if (!isTeacher(u)) {
            return code("0", "您不是教师");
        }
        String courseID = r.p("courseID");
        String schoolID = r.p("schoolID").isEmpty() ? s(u, "schoolID") : r.p("schoolID");
        List<JsonObject> signs = new ArrayList<JsonObject>();
        for (JsonObject sign : data.classSigns.values()) {
            JsonObject l = lesson(s(sign, "syllabusID"));
            if (l != null && s(l, "teacherUid").equals(s(u, "uid")) && inSchool(l, schoolID)
                    && (courseID.isEmpty() || courseID.equals(s(l, "courseID")))) {
                signs.add(sign);
            }
        }
        newestFirst(signs);
        JsonArray list = new JsonArray();
        for (JsonObject sign : signs) {
            JsonObject l = lesson(s(sign, "syllabusID"));
            JsonObject o = new JsonObject();
            o.addProperty("syllabusID", s(sign, "syllabusID"));
            o.addProperty("courseID", s(l, "courseID"));
            o.addProperty("courseName", s(find(courses, "courses", "courseID", s(l, "courseID")), "courseName"));
            o.addProperty("className", classNames(l));
            o.addProperty("signDate", s(sign, "date") + " " + s(sign, "startTime"));
            o.addProperty("status", s(sign, "status"));
            o.addProperty("signNum", sign.getAsJsonArray("signed").size());
            o.addProperty("totalNum", studentsOf(l).size());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        JsonObject now = currentLesson(u, courseID);
        now = now != null && inSchool(now, schoolID) ? now : null;
        o.addProperty("currentSyllabusID", now == null ? "" : s(now, "syllabusID"));
        o.addProperty("currentCourseID", now == null ? "" : s(now, "courseID"));
        o.add("recordList", list);
        return json(o);
    }

    // ---- one lesson's sign-in of today

    /** status "0" not started today, "1" open, "2" ended; signList in signing order (rn), unsignList the others. */
    SchoolServer.Out teacherSignInfo(SchoolServer.Req r, JsonObject u, JsonObject l) {
        JsonObject sign = todaySign(l);
        JsonArray signList = new JsonArray();
        JsonArray unsignList = new JsonArray();
        List<String> signed = new ArrayList<String>();
        if (sign != null) {
            int rn = 0;
            for (JsonElement e : sign.getAsJsonArray("signed")) {
                JsonObject who = data.users.get(s(e.getAsJsonObject(), "uid"));
                JsonObject o = signer(who, ++rn);
                o.addProperty("signTime", s(e.getAsJsonObject(), "time"));
                signList.add(o);
                signed.add(s(who, "uid"));
            }
        }
        for (JsonObject student : studentsOf(l)) {
            if (!signed.contains(s(student, "uid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("userID", s(student, "uid"));
                o.addProperty("fullname", s(student, "fullname"));
                unsignList.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("syllabusID", s(l, "syllabusID"));
        o.addProperty("courseName", s(find(courses, "courses", "courseID", s(l, "courseID")), "courseName"));
        o.addProperty("className", classNames(l));
        o.addProperty("status", sign == null ? "0" : s(sign, "status"));
        o.addProperty("totalNum", studentsOf(l).size());
        o.add("signList", signList);
        o.add("unsignList", unsignList);
        return json(o);
    }

    /**
     * type 1 starts today's sign-in of the teacher's lesson (once a day; signType 2 or 3 with signPwd makes the
     * students enter that number or gesture, else one tap), 2 ends it while open.
     */
    SchoolServer.Out teacherSignAction(SchoolServer.Req r, JsonObject u, JsonObject l) {
        String key = s(l, "syllabusID") + "/" + today();
        JsonObject sign = data.classSigns.get(key);
        if ("1".equals(r.p("type"))) {
            if (sign != null) {
                return code("0", "1".equals(s(sign, "status")) ? "签到已开始" : "本节课的签到已结束");
            }
            sign = new JsonObject();
            sign.addProperty("syllabusID", s(l, "syllabusID"));
            sign.addProperty("courseID", s(l, "courseID"));
            sign.addProperty("date", today());
            sign.addProperty("status", "1");
            sign.addProperty("startTime", now("HH:mm:ss"));
            if (!r.p("signType").isEmpty()) {
                sign.addProperty("signType", r.p("signType"));
                sign.addProperty("signPwd", r.p("signPwd"));
            }
            sign.add("signed", new JsonArray());
            data.classSigns.put(key, sign);
            return code("1", "签到已开始");
        }
        if ("2".equals(r.p("type"))) {
            if (sign == null || !"1".equals(s(sign, "status"))) {
                return code("0", "签到未开始");
            }
            sign.addProperty("status", "2");
            sign.addProperty("endTime", now("HH:mm:ss"));
            return code("1", "签到已结束");
        }
        return code("0", "参数错误");
    }

    /** A student of the lesson's classes signs while its sign-in of today is open, once. */
    SchoolServer.Out studentSignIn(SchoolServer.Req r, JsonObject u, JsonObject l) {
        JsonObject sign = todaySign(l);
        if (sign == null || !"1".equals(s(sign, "status"))) {
            return code("0", sign == null ? "老师还未发起签到" : "签到已结束");
        }
        for (JsonElement e : sign.getAsJsonArray("signed")) {
            if (s(e.getAsJsonObject(), "uid").equals(s(u, "uid"))) {
                return code("0", "您已签到");
            }
        }
        JsonObject who = new JsonObject();
        who.addProperty("uid", s(u, "uid"));
        who.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
        sign.getAsJsonArray("signed").add(who);
        return code("1", "签到成功");
    }

    // ---- a student's side

    /** The sign-in of today of a lesson of the student's class, or null. */
    private JsonObject todaySign(JsonObject l) {
        return data.classSigns.get(s(l, "syllabusID") + "/" + today());
    }

    /**
     * The ways to sign into the lesson (1 one tap, 2 a number, 3 a gesture), the one of today's sign-in selected
     * (one tap when it sets none); code "1" while it is open, else "0" with why.
     */
    SchoolServer.Out signType(SchoolServer.Req r, JsonObject u, JsonObject l) {
        JsonObject sign = todaySign(l);
        int selected = sign != null && sign.has("signType") ? SchoolData.i(sign, "signType") : 1;
        JsonArray types = new JsonArray();
        for (int t = 1; t <= 3; t++) {
            JsonObject o = new JsonObject();
            o.addProperty("signType", t);
            o.addProperty("isSelect", t == selected ? 1 : 0);
            o.addProperty("signPwd", t == selected && sign != null && sign.has("signPwd") ? s(sign, "signPwd") : "");
            types.add(o);
        }
        boolean open = sign != null && "1".equals(s(sign, "status"));
        JsonObject o = new JsonObject();
        o.addProperty("code", open ? 1 : 0);
        o.addProperty("msg", open ? "老师已发起签到，请签到" : sign == null ? "老师还未发起签到" : "签到已结束");
        o.add("signTypeList", types);
        return json(o);
    }

    /** Who signed into today's sign-in of the student's lesson, in signing order (empty before it starts). */
    SchoolServer.Out signList(SchoolServer.Req r, JsonObject u, JsonObject l) {
        JsonObject sign = todaySign(l);
        JsonArray list = new JsonArray();
        int rn = 0;
        for (JsonElement e : sign == null ? new JsonArray() : sign.getAsJsonArray("signed")) {
            list.add(signer(data.users.get(s(e.getAsJsonObject(), "uid")), ++rn));
        }
        return okNumber("signList", list);
    }

    /** Signing is allowed only from the network of the user's school (sign.json's "networks"). */
    SchoolServer.Out ipCheck(SchoolServer.Req r, JsonObject u) {
        JsonArray allowed = networks.getAsJsonArray(s(u, "schoolID"));
        if (allowed != null && SchoolData.has(allowed, r.remote)) {
            return code("1", "");
        }
        return code("0", "请连接学校wifi后再签到");
    }

    /** The sign-ins held for the lessons of the student's class, newest first, with the student's rank (0 absent). */
    SchoolServer.Out history(SchoolServer.Req r, JsonObject u) {
        List<JsonObject> signs = new ArrayList<JsonObject>();
        for (JsonObject sign : data.classSigns.values()) {
            JsonObject l = lesson(s(sign, "syllabusID"));
            if (l != null && studentsOf(l).contains(u)) {
                signs.add(sign);
            }
        }
        newestFirst(signs);
        JsonArray list = new JsonArray();
        for (JsonObject sign : signs) {
            JsonObject l = lesson(s(sign, "syllabusID"));
            int rn = 0;
            JsonArray signed = sign.getAsJsonArray("signed");
            for (int i = 0; i < signed.size(); i++) {
                if (s(signed.get(i).getAsJsonObject(), "uid").equals(s(u, "uid"))) {
                    rn = i + 1;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("syllabusID", s(sign, "syllabusID"));
            o.addProperty("courseName", s(find(courses, "courses", "courseID", s(l, "courseID")), "courseName"));
            o.addProperty("signDate", s(sign, "date") + " " + s(sign, "startTime"));
            o.addProperty("rn", rn);
            list.add(o);
        }
        return okNumber("historyList", list);
    }
}
