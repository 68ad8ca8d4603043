package stubs.server;

import static stubs.server.CourseApi.coursesOf;
import static stubs.server.LessonApi.find;
import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;
import static stubs.server.SchoolServer.okNumber;
import static stubs.server.TeacherCourseApi.classList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the school server stand-in: the timetable (data/syllabus.json). A school's term runs weekCount weeks
 * from the Sunday weeksBefore weeks before the current week (the app's weeks run Sunday to Saturday), worked out at request time; a lesson with a weekday
 * repeats every week of the term (or of its "weeks" [from, to]), a lesson with an offset happens once, that many
 * days from today. Course names come from courses.json, teachers from users.json. Other parts of the stand-in
 * read the lessons through {@link #lessons}.
 */
public final class SyllabusApi {

    private static SyllabusApi current;

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject syllabus;
    private final JsonObject courses;
    /** the lessons' preparations: whether a lesson of a day has one */
    private final PrepareApi prepare;

    SyllabusApi(SchoolServer server, PrepareApi prepare) throws Exception {
        this.server = server;
        this.prepare = prepare;
        this.data = server.data;
        this.syllabus = data.read("syllabus.json").getAsJsonObject();
        this.courses = data.read("courses.json").getAsJsonObject();
        current = this;
    }

    void register() {
        server.route("courseapi", "SYLLABUS_TIME_SUBJECT", data.signedIn(this::scheduleList));
        server.route("courseapi", "SYLLABUS_TERM_INFO", this::termInfo);
        server.route("courseapi", "SYLLABUS_DATES", this::syllabusDates);
        server.route("courseapi", "SYLLABUS_COURSE_WEEK", this::courseWeek);
        server.route("courseapi", "SYLLABUS_COURSE_CLASS", data.signedIn(this::courseAndClass));
        server.route("courseapi", "SYLLABUS_PREPARE_LESSON", this::prepareLessons);
    }

    /**
     * The lessons between from and to (yyyy-MM-dd, both included) of a class (classID) and/or a teacher (teacherUid: of
     * the school the teacher chose); an empty or null classID / teacherUid matches any. Each item is in the shape of
     * the timetable list (syllabusID, lessonDate, lessonNo, lessonID, startTime, endTime, schoolCourseID,
     * schoolCourseName, uid and teachName of the teacher, roomID, roomName, location, prepareID, isPrepare, className
     * [{classID, className}]) plus courseID, teacherUid, classes [ids] and weekday (1 Monday .. 7 Sunday); ordered by
     * date and lesson number. Empty while no server runs.
     */
    public static List<JsonObject> lessons(String classID, String teacherUid, String from, String to) {
        SyllabusApi api = current;
        if (api == null) {
            return new ArrayList<JsonObject>();
        }
        synchronized (api.data) {
            return api.occurrences(classID == null ? "" : classID, teacherUid == null ? "" : teacherUid, from, to);
        }
    }

    // ---- dates

    private static final String DAY = "yyyy-MM-dd";

    private static String day(Calendar c) {
        return new SimpleDateFormat(DAY).format(c.getTime());
    }

    private static Calendar parse(String day) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(DAY).parse(day.length() > 10 ? day.substring(0, 10) : day));
        } catch (ParseException e) {
            return null;
        }
        return c;
    }

    private static Calendar today() {
        return parse(new SimpleDateFormat(DAY).format(new Date()));
    }

    /** 1 Monday .. 7 Sunday */
    private static int weekday(Calendar c) {
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private JsonObject term(String schoolID) {
        JsonObject terms = syllabus.getAsJsonObject("terms");
        return terms.has(schoolID) ? terms.getAsJsonObject(schoolID) : terms.getAsJsonObject("101");
    }

    /** The term's first day: a Sunday, as the app's weeks run from Sunday to Saturday. */
    private Calendar termStart(String schoolID) {
        Calendar c = today();
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
        c.add(Calendar.DATE, -7 * SchoolData.i(term(schoolID), "weeksBefore"));
        return c;
    }

    private Calendar termEnd(String schoolID) {
        Calendar c = termStart(schoolID);
        c.add(Calendar.DATE, 7 * SchoolData.i(term(schoolID), "weekCount") - 1);
        return c;
    }

    /** The term week (1..) of the day, or 0 before the term. */
    private int weekOf(String schoolID, Calendar day) {
        long diff = day.getTimeInMillis() - termStart(schoolID).getTimeInMillis();
        return diff < 0 ? 0 : (int) (Math.round(diff / 86400000.0) / 7) + 1;
    }

    // ---- lookups

    private JsonObject lessonTime(String lessonNo) {
        for (JsonElement e : syllabus.getAsJsonArray("lessonTimes")) {
            if (s(e.getAsJsonObject(), "lessonNo").equals(lessonNo)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private boolean inWeeks(JsonObject lesson, String schoolID, Calendar day) {
        int week = weekOf(schoolID, day);
        if (week < 1 || week > SchoolData.i(term(schoolID), "weekCount")) {
            return false;
        }
        JsonArray weeks = lesson.getAsJsonArray("weeks");
        return weeks == null || (week >= weeks.get(0).getAsInt() && week <= weeks.get(1).getAsInt());
    }

    private List<JsonObject> occurrences(String classID, String teacherUid, String from, String to) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        Calendar start = parse(from);
        Calendar end = parse(to);
        if (start == null || end == null) {
            return list;
        }
        Calendar today = today();
        // a teacher's lessons are those of the school chosen at login (SELECT_SCHOOL)
        JsonObject teacher = teacherUid.isEmpty() ? null : data.users.get(teacherUid);
        for (JsonElement e : syllabus.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if ((!classID.isEmpty() && !SchoolData.has(l.getAsJsonArray("classes"), classID))
                    || (!teacherUid.isEmpty() && !teacherUid.equals(s(l, "teacherUid")))) {
                continue;
            }
            JsonObject course = find(courses, "courses", "courseID", s(l, "courseID"));
            String schoolID = s(course, "schoolID");
            if (teacher != null && !schoolID.equals(s(teacher, "schoolID"))) {
                continue;
            }
            if (l.has("offset")) {
                Calendar c = (Calendar) today.clone();
                c.add(Calendar.DATE, SchoolData.i(l, "offset"));
                if (!c.before(start) && !c.after(end)) {
                    list.add(item(l, course, c));
                }
                continue;
            }
            for (Calendar c = (Calendar) start.clone(); !c.after(end); c.add(Calendar.DATE, 1)) {
                if (weekday(c) == SchoolData.i(l, "weekday") && inWeeks(l, schoolID, c)) {
                    list.add(item(l, course, c));
                }
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int byDay = s(a, "lessonDate").compareTo(s(b, "lessonDate"));
                return byDay != 0 ? byDay : SchoolData.i(a, "lessonNo") - SchoolData.i(b, "lessonNo");
            }
        });
        return list;
    }

    private JsonObject item(JsonObject l, JsonObject course, Calendar day) {
        JsonObject time = lessonTime(s(l, "lessonNo"));
        JsonObject teacher = data.users.get(s(l, "teacherUid"));
        JsonObject o = new JsonObject();
        o.addProperty("syllabusID", s(l, "syllabusID"));
        o.addProperty("lessonDate", day(day));
        o.addProperty("lessonNo", s(l, "lessonNo"));
        o.addProperty("lessonID", s(time, "lessonID"));
        o.addProperty("startTime", s(time, "startTime"));
        o.addProperty("endTime", s(time, "endTime"));
        o.addProperty("schoolCourseID", s(course, "schoolCourseID"));
        o.addProperty("schoolCourseName", s(course, "courseName"));
        o.addProperty("courseID", s(l, "courseID"));
        o.addProperty("uid", s(l, "teacherUid"));
        o.addProperty("teacherUid", s(l, "teacherUid"));
        o.addProperty("teachName", s(teacher, "fullname"));
        o.addProperty("teachIconurl", s(teacher, "iconUrl"));
        o.addProperty("imageUrl", "");
        o.addProperty("roomID", s(l, "roomID"));
        o.addProperty("roomName", s(l, "roomName"));
        o.addProperty("location", s(l, "location"));
        o.addProperty("prepareID", s(l, "prepareID"));
        o.addProperty("isPrepare", prepare.steps(s(l, "syllabusID"), day(day)) == 0 ? "0" : "1");
        o.addProperty("weekday", weekday(day));
        JsonArray names = new JsonArray();
        for (JsonElement c : l.getAsJsonArray("classes")) {
            JsonObject n = new JsonObject();
            n.addProperty("classID", c.getAsString());
            n.addProperty("className", s(courses.getAsJsonObject("classes"), c.getAsString()));
            names.add(n);
        }
        o.add("className", names);
        o.add("classes", l.getAsJsonArray("classes").deepCopy());
        return o;
    }

    // ---- answers

    /** A student's (flag 1: their class) or a teacher's (flag 2: their lessons) lessons from startDate to endDate. */
    SchoolServer.Out scheduleList(SchoolServer.Req r, JsonObject u) {
        boolean teacher = "2".equals(r.p("flag")) || "1".equals(s(u, "role"));
        List<JsonObject> list = teacher ? lessons("", s(u, "uid"), r.p("startDate"), r.p("endDate"))
                : lessons(s(u, "classID"), "", r.p("startDate"), r.p("endDate"));
        JsonArray items = new JsonArray();
        for (JsonObject o : list) {
            items.add(o);
        }
        return okNumber("classScheduleInfoList", items);
    }

    /** The school's term: its bounds, its week count, the courses of the class and the lesson times. */
    SchoolServer.Out termInfo(SchoolServer.Req r) {
        String schoolID = r.p("schoolID");
        if (!data.schools.containsKey(schoolID)) {
            return code("0", "学校不存在");
        }
        JsonArray courseList = new JsonArray();
        for (JsonElement e : courses.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            boolean ofClass = r.p("classID").isEmpty() || c.getAsJsonArray("classes").toString()
                    .contains("\"" + r.p("classID") + "\"");
            if (s(c, "schoolID").equals(schoolID) && ofClass) {
                JsonObject o = new JsonObject();
                o.addProperty("schoolCourseID", s(c, "schoolCourseID"));
                o.addProperty("schoolCourseName", s(c, "courseName"));
                courseList.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("termName", s(term(schoolID), "termName"));
        o.addProperty("weekCount", SchoolData.i(term(schoolID), "weekCount"));
        o.addProperty("schoolTermStartTime", day(termStart(schoolID)));
        o.addProperty("schoolTermEndTime", day(termEnd(schoolID)));
        o.add("schoolCourseList", courseList);
        o.add("lessonTimeList", syllabus.getAsJsonArray("lessonTimes").deepCopy());
        return json(o);
    }

    /**
     * Each day from startTime to endTime with status "1" when the class has a lesson; for a teacher (by userID, or
     * by the ltime his login, his other requests or a token issued after his login carry), or anyone without a
     * classID, when he has one of his own.
     */
    SchoolServer.Out syllabusDates(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            u = data.users.get(data.tokenUsers.get(r.p("ltime")));
        }
        String classID = u != null && "1".equals(s(u, "role")) ? "" : r.p("classID");
        String teacherUid = classID.isEmpty() && u != null ? s(u, "uid") : "";
        if (classID.isEmpty() && teacherUid.isEmpty()) {
            return code("0", "缺少班级");
        }
        Calendar start = parse(r.p("startTime"));
        Calendar end = parse(r.p("endTime"));
        if (start == null || end == null) {
            return code("0", "日期有误");
        }
        List<String> busy = new ArrayList<String>();
        for (JsonObject l : lessons(classID, teacherUid, r.p("startTime"), r.p("endTime"))) {
            busy.add(s(l, "lessonDate"));
        }
        JsonArray list = new JsonArray();
        for (Calendar c = start; !c.after(end); c.add(Calendar.DATE, 1)) {
            JsonObject o = new JsonObject();
            o.addProperty("lessonDate", day(c));
            o.addProperty("status", busy.contains(day(c)) ? "1" : "0");
            list.add(o);
        }
        return okNumber("syllabusList", list);
    }

    /** The first and last term week in which the class has a lesson of the course. */
    SchoolServer.Out courseWeek(SchoolServer.Req r) {
        JsonObject course = find(courses, "courses", "schoolCourseID", r.p("schoolCourseID"));
        if (course == null) {
            return code("0", "课程不存在");
        }
        String schoolID = s(course, "schoolID");
        int first = 0;
        int last = 0;
        for (JsonObject l : lessons(r.p("classID"), "", day(termStart(schoolID)), day(termEnd(schoolID)))) {
            if (s(l, "courseID").equals(s(course, "courseID"))) {
                int week = weekOf(schoolID, parse(s(l, "lessonDate")));
                first = first == 0 ? week : Math.min(first, week);
                last = Math.max(last, week);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("weekStart", first);
        o.addProperty("weekEnd", last);
        return json(o);
    }

    /** The courses with their classes: a teacher's courses (isTeacher "1"), else the courses of the student's class. */
    SchoolServer.Out courseAndClass(SchoolServer.Req r, JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject c : coursesOf(courses, u, s(u, "schoolID"))) {
            JsonArray classes = classList(courses, u, c);
            JsonObject o = new JsonObject();
            o.addProperty("courseID", s(c, "courseID"));
            o.addProperty("schoolCourseID", s(c, "schoolCourseID"));
            o.addProperty("courseName", s(c, "courseName"));
            o.add("classList", classes);
            list.add(o);
        }
        return okNumber("courseList", list);
    }

    /**
     * The class's lessons of the course over the term, numbered (LessonNum) in date order, from startIndex to
     * endIndex; a lesson's title is the course's prepared lesson of that number (syllabus.json prepareLessons).
     */
    SchoolServer.Out prepareLessons(SchoolServer.Req r) {
        JsonObject course = find(courses, "courses", "courseID", r.p("courseID"));
        if (course == null) {
            course = find(courses, "courses", "schoolCourseID", r.p("courseID"));
        }
        if (course == null) {
            return code("0", "课程不存在");
        }
        String schoolID = s(course, "schoolID");
        List<JsonObject> prepared = new ArrayList<JsonObject>();
        for (JsonElement e : syllabus.getAsJsonArray("prepareLessons")) {
            if (s(e.getAsJsonObject(), "courseID").equals(s(course, "courseID"))) {
                prepared.add(e.getAsJsonObject());
            }
        }
        int from = r.p("startIndex").isEmpty() ? 0 : Integer.parseInt(r.p("startIndex"));
        int to = r.p("endIndex").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.p("endIndex"));
        int thisWeek = weekOf(schoolID, today());
        String today = day(today());
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonObject l : lessons(r.p("classID"), "", day(termStart(schoolID)), day(termEnd(schoolID)))) {
            if (!s(l, "courseID").equals(s(course, "courseID"))) {
                continue;
            }
            n++;
            if (n <= from || n > to) {
                continue;
            }
            JsonObject p = n <= prepared.size() ? prepared.get(n - 1) : null;
            JsonObject o = new JsonObject();
            o.addProperty("LessonID", s(l, "syllabusID") + "-" + s(l, "lessonDate"));
            o.addProperty("LessonIndex", s(l, "lessonNo"));
            o.addProperty("LessonNum", n);
            o.addProperty("LessonTitle", "第" + n + "讲：" + (p == null ? s(l, "schoolCourseName") : s(p, "lessonTitle")));
            o.addProperty("date", s(l, "lessonDate"));
            o.addProperty("isNowWeek", weekOf(schoolID, parse(s(l, "lessonDate"))) == thisWeek ? "1" : "0");
            o.addProperty("isPrepare", p == null ? "0" : "1");
            o.addProperty("prepareID", p == null ? "" : s(p, "prepareID"));
            o.addProperty("week", weekOf(schoolID, parse(s(l, "lessonDate"))));
            o.addProperty("className", l.getAsJsonArray("className").get(0).getAsJsonObject().get("className").getAsString());
            o.addProperty("startTime", s(l, "startTime"));
            o.addProperty("stepsNum", p == null ? "0" : "3");
            o.addProperty("isOver", s(l, "lessonDate").compareTo(today) < 0 ? "1" : "0");
            list.add(o);
        }
        return okNumber("lessonList", list);
    }
}
