package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;
import static stubs.server.SchoolServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the school server stand-in: going to a lesson. A day's lessons of the user (from SyllabusApi, the
 * timetable of data/syllabus.json) with each lesson's state worked out from the clock ("0" over, "1" going on,
 * "2" not started) and its courseware (data/courses.json) and prepared lesson; the days of a date range that have a
 * lesson; a student's scores per course (the sum of the marks in data/lessons.json); and the lesson's long
 * connection: messages sent to a group (a class) are kept in order and handed to whoever polls the group.
 * In-class activities (lessons.json "actions": 1 vote, 2 brainstorm, 3 group task, 4 lesson test) with their state
 * ("0" not started, "1" going on, "2" sorting the ideas, "3" over): the teacher starts and stops them, students vote,
 * post ideas, vote for the best idea while sorting, join a group; the counts are worked out from what was sent.
 */
final class LessonApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject courses;
    private final JsonObject syllabus;
    private final JsonObject lessons;
    /** the lessons' preparations: whether a lesson has one */
    private final PrepareApi prepare;
    /** group -> its messages, in the order they came ({id, uid, content, time}) */
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<String, List<JsonObject>>();
    private int nextMessageId = 1;
    /**
     * in-class activity (detailID) -> uid -> the student's answers: a vote's options (one per question, several for a
     * 多选 one), or the one group, or the idea voted for in sorting
     */
    private final Map<String, Map<String, Set<String>>> answers = new LinkedHashMap<String, Map<String, Set<String>>>();
    /** brainstorm (detailID) -> its ideas ({id, uid, name, text}) in the order they came */
    private final Map<String, List<JsonObject>> ideas = new LinkedHashMap<String, List<JsonObject>>();

    LessonApi(SchoolServer server, PrepareApi prepare) throws Exception {
        this.server = server;
        this.prepare = prepare;
        this.data = server.data;
        this.courses = data.read("courses.json").getAsJsonObject();
        this.syllabus = data.read("syllabus.json").getAsJsonObject();
        this.lessons = data.shared("lessons.json").getAsJsonObject();
    }

    void register() {
        server.route("courseapi", "GO_LESSON_SCHEDULE", data.signedIn(this::schedule));
        server.route("courseapi", "GO_LESSON_DATES", data.signedIn(this::lessonDates));
        server.route("courseapi", "TS_MARK_SCORES", data.signedIn(this::scores));
        server.route("courseapi", "LESSON_PARTAKE_STUDENTS", data.teacherOnly(this::partakeStudents));
        server.route("courseapi", "LESSON_MARK", data.teacherOnly(this::mark));
        server.route("courseapi", "LESSON_SOCKET_SEND", this::send);
        server.route("courseapi", "LESSON_SOCKET_POLL", this::poll);
        server.route("courseapi", "LESSON_ACTION_DETAIL", data.signedIn(this::actionDetail));
        server.route("courseapi", "LESSON_ACTION_SUBMIT", data.signedIn(this::actionSubmit));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static JsonObject find(JsonObject root, String arrayKey, String idKey, String id) {
        for (JsonElement e : root.getAsJsonArray(arrayKey)) {
            if (s(e.getAsJsonObject(), idKey).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The number sent, 0 when it is none. */
    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's lessons (a teacher's, or those of a student's class) from `from` to `to`, of one course or all. */
    private List<JsonObject> lessonsOf(JsonObject u, SchoolServer.Req r, String from, String to) {
        boolean teacher = "1".equals(s(u, "role"));
        List<JsonObject> all = teacher ? SyllabusApi.lessons("", s(u, "uid"), from, to)
                : SyllabusApi.lessons(s(u, "classID"), "", from, to);
        String courseID = r.p("courseID");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject l : all) {
            if (courseID.isEmpty() || courseID.equals(s(l, "courseID"))) {
                list.add(l);
            }
        }
        return list;
    }

    /** "0" over, "1" going on, "2" not started, by the lesson's day and times against now. */
    static String state(String day, String start, String end, Date now) {
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
        if ((day + " " + end).compareTo(at) <= 0) {
            return "0";
        }
        return (day + " " + start).compareTo(at) <= 0 ? "1" : "2";
    }

    /** One day's lessons (lessonDate, today when not sent) in the shape of the lesson list (TeaGoLessonListBean). */
    SchoolServer.Out schedule(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            String day = r.p("lessonDate").isEmpty() ? today() : r.p("lessonDate");
            Date now = new Date();
            JsonArray list = new JsonArray();
            for (JsonObject l : lessonsOf(u, r, day, day)) {
                JsonObject course = find(courses, "courses", "courseID", s(l, "courseID"));
                JsonObject cware = course == null ? new JsonObject() : course.getAsJsonObject("cware");
                int steps = prepare.steps(s(l, "syllabusID"), s(l, "lessonDate"));
                // the prepared lesson's title, only once something is prepared for that day's lesson
                JsonObject prepared = s(l, "prepareID").isEmpty() || steps == 0 ? null
                        : find(syllabus, "prepareLessons", "prepareID", s(l, "prepareID"));
                JsonObject o = new JsonObject();
                o.addProperty("lessonID", s(l, "syllabusID"));
                o.addProperty("lessonNo", s(l, "lessonNo"));
                o.addProperty("lessonDate", s(l, "lessonDate"));
                o.addProperty("startTime", s(l, "startTime"));
                o.addProperty("endTime", s(l, "endTime"));
                o.addProperty("lessonStatus", state(s(l, "lessonDate"), s(l, "startTime"), s(l, "endTime"), now));
                o.addProperty("lessonTitle", prepared == null ? s(l, "schoolCourseName") : s(prepared, "lessonTitle"));
                // the key of the lesson's preparation (PrepareApi): its syllabusID and date, "" when nothing is prepared
                o.addProperty("prepareID", steps == 0 ? ""
                        : s(l, "syllabusID") + "-" + s(l, "lessonDate"));
                o.addProperty("courseID", s(l, "courseID"));
                o.addProperty("cwareID", s(cware, "cwareId"));
                o.addProperty("cwID", s(cware, "cwId"));
                o.addProperty("schoolCourseID", s(l, "schoolCourseID"));
                o.addProperty("schoolCourseName", s(l, "schoolCourseName"));
                o.addProperty("teachName", s(l, "teachName"));
                o.addProperty("roomName", s(l, "roomName"));
                o.add("classList", l.getAsJsonArray("className").deepCopy());
                list.add(o);
            }
            return ok("classScheduleInfoList", list);
        }
    }

    /** The days from startDate to endDate on which the user has a lesson (of courseID when sent). */
    SchoolServer.Out lessonDates(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            JsonArray days = new JsonArray();
            for (JsonObject l : lessonsOf(u, r, r.p("startDate"), r.p("endDate"))) {
                if (!days.toString().contains("\"" + s(l, "lessonDate") + "\"")) {
                    days.add(s(l, "lessonDate"));
                }
            }
            return ok("dateList", days);
        }
    }

    /** A student's score in each course of its class: the sum of its marks, with their number. */
    SchoolServer.Out scores(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            JsonArray list = new JsonArray();
            for (JsonElement e : courses.getAsJsonArray("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.getAsJsonArray("classes").toString().contains("\"" + s(u, "classID") + "\"")) {
                    continue;
                }
                int sum = 0;
                int count = 0;
                for (JsonElement m : lessons.getAsJsonArray("marks")) {
                    JsonObject mark = m.getAsJsonObject();
                    if (s(mark, "uid").equals(s(u, "uid")) && s(mark, "courseID").equals(s(c, "courseID"))) {
                        sum += SchoolData.i(mark, "score");
                        count++;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("courseID", s(c, "courseID"));
                o.addProperty("courseName", s(c, "courseName"));
                o.addProperty("score", String.valueOf(sum));
                o.addProperty("markCount", count);
                list.add(o);
            }
            return ok("courseList", list);
        }
    }

    /** The teacher's course (courseID), or null when it is not one of the teacher's. */
    private JsonObject teachersCourse(JsonObject teacher, String courseID) {
        JsonObject c = find(courses, "courses", "courseID", courseID);
        return c != null && s(c, "teacherUid").equals(s(teacher, "uid")) ? c : null;
    }

    private boolean inClasses(JsonObject course, JsonObject student) {
        return "0".equals(s(student, "role"))
                && course.getAsJsonArray("classes").toString().contains("\"" + s(student, "classID") + "\"");
    }

    /**
     * The students of the classes of a teacher's course (all the teacher's courses when courseID is empty) with the
     * sum of their marks on the task (taskID), "" when not marked yet.
     */
    SchoolServer.Out partakeStudents(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            List<JsonObject> taught = new ArrayList<JsonObject>();
            for (JsonElement e : courses.getAsJsonArray("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "teacherUid").equals(s(u, "uid"))
                        && (r.p("courseID").isEmpty() || r.p("courseID").equals(s(c, "courseID")))) {
                    taught.add(c);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject student : data.users.values()) {
                boolean ofCourse = false;
                for (JsonObject c : taught) {
                    ofCourse |= inClasses(c, student);
                }
                if (!ofCourse) {
                    continue;
                }
                int sum = 0;
                boolean marked = false;
                for (JsonElement m : lessons.getAsJsonArray("marks")) {
                    JsonObject mark = m.getAsJsonObject();
                    if (s(mark, "uid").equals(s(student, "uid")) && s(mark, "taskID").equals(r.p("taskID"))
                            && !r.p("taskID").isEmpty()) {
                        sum += SchoolData.i(mark, "score");
                        marked = true;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("uid", s(student, "uid"));
                o.addProperty("name", s(student, "fullname"));
                o.addProperty("className", s(student, "className"));
                o.addProperty("score", marked ? String.valueOf(sum) : "");
                list.add(o);
            }
            return ok("studentList", list);
        }
    }

    /** A teacher marks a student of the course's classes on a task: 1 to 10 points, added to the student's marks. */
    SchoolServer.Out mark(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            JsonObject course = teachersCourse(u, r.p("courseID"));
            if (course == null) {
                return code("0", "请先选择您的课程");
            }
            JsonObject student = data.users.get(r.p("studentID"));
            if (student == null || !inClasses(course, student)) {
                return code("0", "该学生不在本课程的班级");
            }
            int score = number(r.p("score"));
            if (score < 1 || score > 10) {
                return code("0", "分数应为1到10分");
            }
            JsonObject m = new JsonObject();
            m.addProperty("uid", s(student, "uid"));
            m.addProperty("courseID", s(course, "courseID"));
            m.addProperty("taskID", r.p("taskID"));
            m.addProperty("date", today());
            m.addProperty("item", "任务评分");
            m.addProperty("score", score);
            lessons.getAsJsonArray("marks").add(m);
            return code("1", "评分成功");
        }
    }

    // ---- the long connection

    /** Keeps a message for the group (group, uid of the sender, content). */
    SchoolServer.Out send(SchoolServer.Req r) {
        synchronized (messages) {
            if (r.p("group").isEmpty() || r.p("content").isEmpty()) {
                return code("0", "缺少群组或内容");
            }
            List<JsonObject> list = messages.computeIfAbsent(r.p("group"), k -> new ArrayList<JsonObject>());
            JsonObject m = new JsonObject();
            m.addProperty("id", nextMessageId++);
            m.addProperty("uid", r.p("uid"));
            m.addProperty("content", r.p("content"));
            m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            list.add(m);
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.addProperty("id", SchoolData.i(m, "id"));
            return json(o);
        }
    }

    /** The group's messages after id `after` (all when not sent), oldest first. */
    SchoolServer.Out poll(SchoolServer.Req r) {
        synchronized (messages) {
            int after = number(r.p("after"));
            JsonArray list = new JsonArray();
            List<JsonObject> all = messages.get(r.p("group"));
            for (int k = 0; all != null && k < all.size(); k++) {
                if (SchoolData.i(all.get(k), "id") > after) {
                    list.add(all.get(k).deepCopy());
                }
            }
            return ok("msgList", list);
        }
    }

    // ---- in-class activities

    private Map<String, Set<String>> answersOf(String detailID) {
        return answers.computeIfAbsent(detailID, k -> new LinkedHashMap<String, Set<String>>());
    }

    /** Whether the user chose the item (id) in the activity's answers. */
    private static boolean chose(Map<String, Set<String>> chosen, String uid, String id) {
        return chosen.containsKey(uid) && chosen.get(uid).contains(id);
    }

    private List<JsonObject> ideasOf(String detailID) {
        return ideas.computeIfAbsent(detailID, k -> new ArrayList<JsonObject>());
    }

    /** An activity's theme, state and items: vote options or groups (with count, members, mine), or the ideas. */
    SchoolServer.Out actionDetail(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            JsonObject a = find(lessons, "actions", "detailID", r.p("detailID"));
            if (a == null) {
                return code("0", "活动不存在");
            }
            Map<String, Set<String>> chosen = answersOf(s(a, "detailID"));
            JsonArray items = new JsonArray();
            if ("2".equals(s(a, "type"))) {
                for (JsonObject idea : ideasOf(s(a, "detailID"))) {
                    JsonObject o = idea.deepCopy();
                    int count = 0;
                    for (Set<String> v : chosen.values()) {
                        count += v.contains(s(idea, "id")) ? 1 : 0;
                    }
                    o.addProperty("count", count);
                    o.addProperty("mine", chose(chosen, s(u, "uid"), s(idea, "id")));
                    items.add(o);
                }
            } else if (a.has("options")) {
                for (JsonElement e : a.getAsJsonArray("options")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    int count = 0;
                    StringBuilder members = new StringBuilder();
                    for (Map.Entry<String, Set<String>> c : chosen.entrySet()) {
                        if (c.getValue().contains(s(o, "id"))) {
                            count++;
                            JsonObject who = data.users.get(c.getKey());
                            members.append(members.length() == 0 ? "" : "、").append(who == null ? c.getKey() : s(who, "fullname"));
                        }
                    }
                    o.addProperty("count", count);
                    o.addProperty("members", members.toString());
                    o.addProperty("mine", chose(chosen, s(u, "uid"), s(o, "id")));
                    items.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.addProperty("detailID", s(a, "detailID"));
            o.addProperty("type", s(a, "type"));
            o.addProperty("theme", s(a, "theme"));
            o.addProperty("prepareID", s(a, "prepareID"));
            o.addProperty("state", s(a, "state"));
            o.add("items", items);
            return json(o);
        }
    }

    /**
     * The teacher starts (op start) or stops (op stop: a brainstorm goes on to sorting, then over) an activity; a
     * student votes (vote), posts an idea (idea), votes for an idea while sorting (sort) or joins a group (group).
     */
    SchoolServer.Out actionSubmit(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            JsonObject a = find(lessons, "actions", "detailID", r.p("detailID"));
            if (a == null) {
                return code("0", "活动不存在");
            }
            String op = r.p("op");
            String state = s(a, "state");
            boolean teacher = "1".equals(s(u, "role"));
            if ("start".equals(op) || "stop".equals(op)) {
                if (!teacher || !s(a, "teacherUid").equals(s(u, "uid"))) {
                    return code("0", "只有任课老师可以操作");
                }
                if ("start".equals(op) && !"0".equals(state)) {
                    return code("0", "活动已开始");
                }
                if ("stop".equals(op) && ("0".equals(state) || "3".equals(state))) {
                    return code("0", "活动未在进行");
                }
                String next = "start".equals(op) ? "1" : "2".equals(s(a, "type")) && "1".equals(state) ? "2" : "3";
                a.addProperty("state", next);
                return code("1", "start".equals(op) ? "活动已开始" : "活动已结束");
            }
            if (teacher) {
                return code("0", "老师不能作答");
            }
            if ("0".equals(state)) {
                return code("0", "活动尚未开始");
            }
            if ("3".equals(state)) {
                return code("0", "活动已结束");
            }
            String value = r.p("value");
            if ("idea".equals(op)) {
                if (!"2".equals(s(a, "type")) || !"1".equals(state)) {
                    return code("0", "现在不能提交想法");
                }
                if (value.isEmpty()) {
                    return code("0", "内容不能为空");
                }
                List<JsonObject> list = ideasOf(s(a, "detailID"));
                JsonObject idea = new JsonObject();
                idea.addProperty("id", String.valueOf(list.size() + 1));
                idea.addProperty("uid", s(u, "uid"));
                idea.addProperty("name", s(u, "fullname"));
                idea.addProperty("text", value);
                list.add(idea);
                return code("1", "提交成功");
            }
            if ("sort".equals(op)) {
                if (!"2".equals(state)) {
                    return code("0", "还没有到排序的时候");
                }
                boolean known = false;
                for (JsonObject idea : ideasOf(s(a, "detailID"))) {
                    known |= s(idea, "id").equals(value);
                }
                if (!known) {
                    return code("0", "想法不存在");
                }
            } else if ("vote".equals(op) || "group".equals(op)) {
                if (!"1".equals(state) || !a.has("options") || !("vote".equals(op) == "1".equals(s(a, "type")))) {
                    return code("0", "现在不能作答");
                }
                if (find(a, "options", "id", value) == null) {
                    return code("0", "vote".equals(op) ? "选项不存在" : "小组不存在");
                }
            } else {
                return code("0", "未知的操作");
            }
            Set<String> mine = answersOf(s(a, "detailID")).computeIfAbsent(s(u, "uid"), k -> new LinkedHashSet<String>());
            JsonObject option = "vote".equals(op) ? find(a, "options", "id", value) : null;
            if (option == null || !option.has("multiple") || !option.get("multiple").getAsBoolean()) {
                // one answer per question of a vote (a vote of old has one question), per group task, per sorting;
                // a 多选 question keeps several
                mine.removeIf(id -> option == null || s(find(a, "options", "id", id), "question").equals(s(option, "question")));
            }
            mine.add(value);
            return code("1", "group".equals(op) ? "已加入小组" : "投票成功");
        }
    }
}
