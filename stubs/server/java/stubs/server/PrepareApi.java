package stubs.server;

import static stubs.server.CourseApi.course;
import static stubs.server.CourseApi.coursesOf;
import static stubs.server.CourseApi.isTeacher;
import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;
import static stubs.server.SchoolServer.okNumber;
import static stubs.server.TeacherCourseApi.classList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the school server stand-in: lesson preparation (备课). The courses and classes come from courses.json,
 * the lessons of a class from the timetable (SyllabusApi.lessons, four weeks back and ahead of today), what is
 * prepared for a lesson from data/prepare.json. A lesson's prepareID is its syllabusID and date, so every lesson
 * can be prepared.
 */
final class PrepareApi {

    private static final String DAY = "yyyy-MM-dd";

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject courses;
    private final JsonArray prepares;
    private final JsonArray dailyTasks;
    private final JsonArray resources;
    /** lessons.json, shared with LessonApi: the in-class activities ("actions") and their state as it changes */
    private final JsonObject lessons;
    /** a lesson's title as its teacher changed it, by prepareID */
    private final Map<String, String> titles = new HashMap<String, String>();
    /**
     * the resources teachers added to a lesson's preparation, by prepareID (kept while the server runs); the in-class
     * activities they add are kept with lessons.json's actions under the lesson's prepareID
     */
    private final Map<String, JsonArray> added = new HashMap<String, JsonArray>();

    PrepareApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        this.courses = data.read("courses.json").getAsJsonObject();
        JsonObject prepare = data.read("prepare.json").getAsJsonObject();
        this.prepares = prepare.getAsJsonArray("prepares");
        this.dailyTasks = prepare.getAsJsonArray("dailyTasks");
        this.resources = prepare.getAsJsonArray("resources");
        this.lessons = data.shared("lessons.json").getAsJsonObject();
    }

    void register() {
        server.route("courseapi", "PREPARE_COURSE_LIST", data.signedIn(this::courseList));
        server.route("courseapi", "PREPARE_LESSON_LIST", data.signedIn(this::lessonList));
        server.route("courseapi", "PREPARE_ADD_VOTE", data.signedIn(this::addVote));
        server.route("courseapi", "PREPARE_TASK_RESULT", data.signedIn(this::taskResult));
        server.route("courseapi", "PREPARE_TEACHER_DETAIL", data.signedIn(this::detail));
        server.route("courseapi", "PREPARE_STUDENT_DETAIL", data.signedIn(this::detail));
        server.route("courseapi", "PREPARE_SERVER_IP", data.signedIn(this::serverIp));
        server.route("courseapi", "PREPARE_RESOURCE_LIST", data.teacherOnly(this::resourceList));
        server.route("courseapi", "PREPARE_DELETE_ACTIVITY", teachersLessonPath(this::deleteActivity));
        server.route("courseapi", "PREPARE_UPDATE_TITLE", teachersLessonPath(this::updateTitle));
        server.route("courseapi", "PREPARE_ADD_DETAILS", teachersLessonPath(this::addDetails));
    }

    /**
     * A teacher's courses of the school (schoolID, else the user's) with all their classes; a student's courses
     * of their class, with that class only. Each: courseID, courseName, CwareID, CwID, cwareImg, classList
     * [{classID, className}].
     */
    SchoolServer.Out courseList(SchoolServer.Req r, JsonObject u) {
        String schoolID = r.p("schoolID").isEmpty() ? s(u, "schoolID") : r.p("schoolID");
        JsonArray list = new JsonArray();
        for (JsonObject c : coursesOf(courses, u, schoolID)) {
            JsonArray classes = classList(courses, u, c);
            if (classes.size() == 0) {
                continue;
            }
            JsonObject cware = c.has("cware") ? c.getAsJsonObject("cware") : new JsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("courseID", s(c, "courseID"));
            o.addProperty("courseName", s(c, "courseName"));
            o.addProperty("CwareID", s(cware, "cwareId"));
            o.addProperty("CwID", s(cware, "cwId"));
            o.addProperty("cwareImg", s(cware, "cwImg"));
            o.add("classList", classes);
            list.add(o);
        }
        return okNumber("courseList", list);
    }

    /**
     * The lessons of a course (courseID) for a class (classID), four weeks back and ahead of today, numbered in
     * date order: LessonID (syllabusID), LessonIndex, LessonNum, LessonTitle, roomName (the class's name),
     * isNowWeek, isPrepare, stepsNum, week (1 Monday .. 7 Sunday), date, isOver ("1" over, "0" today, "2" to
     * come), prepareID, startTime. Only the course's teacher or a student of the class may ask.
     */
    SchoolServer.Out lessonList(SchoolServer.Req r, JsonObject u) {
        JsonObject course = course(courses, r.p("courseID"));
        String classID = r.p("classID");
        if (course == null || !course.getAsJsonArray("classes").toString().contains("\"" + classID + "\"")) {
            return code("0", "没有这个班级的课程");
        }
        if (isTeacher(u) ? !s(course, "teacherUid").equals(s(u, "uid")) : !classID.equals(s(u, "classID"))) {
            return code("0", "不是您的课程");
        }
        Calendar today = Calendar.getInstance();
        String todayText = day(today.getTime());
        Calendar from = (Calendar) today.clone();
        from.add(Calendar.DATE, -28);
        Calendar to = (Calendar) today.clone();
        to.add(Calendar.DATE, 28);
        List<JsonObject> lessons = SyllabusApi.lessons(classID, "", day(from.getTime()), day(to.getTime()));
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonObject l : lessons) {
            if (!s(l, "courseID").equals(s(course, "courseID"))) {
                continue;
            }
            n++;
            String date = s(l, "lessonDate");
            int week = weekOffset(today, date);
            JsonObject p = prepared(s(l, "syllabusID"), week);
            int steps = steps(s(l, "syllabusID"), date);
            JsonObject o = new JsonObject();
            o.addProperty("LessonID", s(l, "syllabusID"));
            o.addProperty("LessonIndex", s(l, "lessonNo"));
            o.addProperty("LessonNum", String.valueOf(n));
            o.addProperty("LessonTitle", "第" + n + "讲：" + (p == null ? s(course, "courseName") : s(p, "title")));
            o.addProperty("roomName", s(courses.getAsJsonObject("classes"), classID));
            o.addProperty("isNowWeek", week == 0 ? "1" : "0");
            o.addProperty("isPrepare", steps == 0 ? "0" : "1");
            o.addProperty("stepsNum", String.valueOf(steps));
            o.addProperty("week", s(l, "weekday"));
            o.addProperty("date", date);
            o.addProperty("isOver", date.compareTo(todayText) < 0 ? "1" : date.equals(todayText) ? "0" : "2");
            o.addProperty("prepareID", s(l, "syllabusID") + "-" + date);
            o.addProperty("startTime", s(l, "startTime"));
            list.add(o);
        }
        return okNumber("LessonList", list);
    }

    /**
     * A vote (投票问答) added to a lesson's preparation by its teacher: userID, prepareID (syllabusID-date of one of
     * the teacher's lessons), theme, questions (JSON [{title, type 1 single / 2 multiple, index, options:[{id,
     * value}]}], each with a title and two or more options) -> {"code":1, detailID} / "0" and why / "-1" unknown user.
     */
    SchoolServer.Out addVote(SchoolServer.Req r, JsonObject u) {
        if (!isTeacher(u)) {
            return code("0", "只有老师可以添加活动");
        }
        String prepareID = r.p("prepareID");
        JsonObject lesson = lessonOf(u, prepareID);
        if (lesson == null) {
            return code("0", "没有这节课");
        }
        if (r.p("theme").trim().isEmpty()) {
            return code("0", "请输入投票主题");
        }
        JsonArray questions;
        try {
            questions = new JsonParser().parse(r.p("questions")).getAsJsonArray();
        } catch (RuntimeException e) {
            return code("0", "问题格式不对");
        }
        if (questions.size() == 0) {
            return code("0", "请添加问题");
        }
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (s(q, "title").trim().isEmpty() || !q.has("options") || q.getAsJsonArray("options").size() < 2) {
                return code("0", "每个问题要有题目和至少两个选项");
            }
        }
        // kept with the lesson's in-class activities (lessons.json "actions"), where LessonApi starts and counts it:
        // the questions' options in one list, each with its question's number and whether it takes several answers
        JsonArray options = new JsonArray();
        for (int n = 0; n < questions.size(); n++) {
            JsonObject q = questions.get(n).getAsJsonObject();
            for (JsonElement option : q.getAsJsonArray("options")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(options.size() + 1));
                o.addProperty("text", s(q, "title") + "：" + s(option.getAsJsonObject(), "value"));
                o.addProperty("question", String.valueOf(n + 1));
                o.addProperty("multiple", "2".equals(s(q, "type")));
                options.add(o);
            }
        }
        JsonObject vote = new JsonObject();
        vote.addProperty("detailID", data.newId("v"));
        vote.addProperty("type", "1");
        vote.addProperty("prepareID", prepareID);
        vote.addProperty("courseID", s(lesson, "courseID"));
        vote.addProperty("teacherUid", s(u, "uid"));
        vote.addProperty("state", "0");
        vote.addProperty("theme", r.p("theme").trim());
        vote.add("options", options);
        synchronized (data) {
            lessons.getAsJsonArray("actions").add(vote);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("detailID", s(vote, "detailID"));
        return json(o);
    }

    /**
     * The answers to a task of a prepared lesson (dailyTaskID), for the teacher of its course: every student of the
     * task's classes, answered or not -> {"code":"1", stuNum (answered), totalStuNum, resultList:[{userID, userName,
     * className, isSubmit, content, submitTime}]} / "0" no such task, not the user's course / "-1" unknown user.
     */
    SchoolServer.Out taskResult(SchoolServer.Req r, JsonObject u) {
        JsonObject task = null;
        for (JsonElement e : dailyTasks) {
            if (s(e.getAsJsonObject(), "dailyTaskID").equals(r.p("dailyTaskID"))) {
                task = e.getAsJsonObject();
            }
        }
        if (task == null) {
            return code("0", "任务不存在");
        }
        JsonObject course = course(courses, s(task, "courseID"));
        if (course == null || !isTeacher(u) || !s(course, "teacherUid").equals(s(u, "uid"))) {
            return code("0", "不是您的课程");
        }
        JsonArray list = new JsonArray();
        int answered = 0;
        for (JsonObject student : data.users.values()) {
            if (isTeacher(student) || !task.getAsJsonArray("classes").toString().contains("\"" + s(student, "classID") + "\"")) {
                continue;
            }
            JsonObject answer = null;
            for (JsonElement a : task.getAsJsonArray("answers")) {
                if (s(a.getAsJsonObject(), "uid").equals(s(student, "uid"))) {
                    answer = a.getAsJsonObject();
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("userID", s(student, "uid"));
            o.addProperty("userName", s(student, "fullname"));
            o.addProperty("className", s(student, "className"));
            o.addProperty("isSubmit", answer == null ? "0" : "1");
            o.addProperty("content", answer == null ? "" : s(answer, "content"));
            o.addProperty("submitTime", answer == null ? "" : s(answer, "time"));
            list.add(o);
            if (answer != null) {
                answered++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("stuNum", String.valueOf(answered));
        o.addProperty("totalStuNum", String.valueOf(list.size()));
        o.add("resultList", list);
        return json(o);
    }

    /**
     * A lesson's preparation (prepareID syllabusID-date), for its teacher or a student of its class: siteCourseID,
     * classTitle (the prepared title), activityList (the prepared lesson's in-class activities, prepare.json "activities", and those the
     * teacher added, as lessons.json "actions" with their state, then the resources the teacher added: detailID,
     * detailType, type, theme, curState, prepareID), dailyTaskList (the lesson's tasks: dailyTaskID, detailID, courseID, theme,
     * instructions, taskTypeID, itemType, curStatus "1" to come / "2" open / "0" over by their dates, startDate,
     * endDate, isScore, isRead, isRecord, getCoins), workList (homework; none here).
     */
    SchoolServer.Out detail(SchoolServer.Req r, JsonObject u) {
        String prepareID = r.p("prepareID");
        JsonObject lesson = lessonOf(u, prepareID);
        if (lesson == null) {
            return code("0", "没有这节课");
        }
        String syllabusID = s(lesson, "syllabusID");
        String date = prepareID.substring(prepareID.indexOf('-') + 1);
        int week = weekOffset(Calendar.getInstance(), date);
        JsonObject p = prepared(syllabusID, week);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        JsonArray tasks = new JsonArray();
        for (JsonElement e : dailyTasks) {
            JsonObject t = e.getAsJsonObject();
            if (!s(t, "syllabusID").equals(syllabusID) || t.get("week").getAsInt() != week) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[] {"dailyTaskID", "detailID", "courseID", "theme", "instructions", "taskTypeID", "itemType", "startDate", "endDate"}) {
                o.addProperty(k, s(t, k));
            }
            o.addProperty("curStatus", now.compareTo(s(t, "startDate")) < 0 ? "1" : now.compareTo(s(t, "endDate")) > 0 ? "0" : "2");
            boolean answered = t.getAsJsonArray("answers").toString().contains("\"" + s(u, "uid") + "\"");
            o.addProperty("isScore", "0");
            o.addProperty("isRead", answered ? 1 : 0);
            o.addProperty("isRecord", answered ? "1" : "0");
            o.addProperty("getCoins", "0");
            tasks.add(o);
        }
        JsonArray activities = new JsonArray();
        JsonArray ids = p != null && p.has("activities") ? p.getAsJsonArray("activities").deepCopy() : new JsonArray();
        for (JsonObject a : addedActions(prepareID)) {
            ids.add(s(a, "detailID"));
        }
        if (ids.size() > 0) {
            // the prepared lesson's in-class activities and those the teacher added, in their state as LessonApi keeps it
            synchronized (data) {
                for (JsonElement id : ids) {
                    for (JsonElement e : lessons.getAsJsonArray("actions")) {
                        JsonObject a = e.getAsJsonObject();
                        if (s(a, "detailID").equals(id.getAsString())) {
                            JsonObject item = new JsonObject();
                            item.addProperty("detailID", s(a, "detailID"));
                            item.addProperty("detailType", "2");
                            item.addProperty("type", s(a, "type"));
                            item.addProperty("theme", s(a, "theme"));
                            item.addProperty("curState", s(a, "state"));
                            item.addProperty("prepareID", s(a, "prepareID"));
                            activities.add(item);
                        }
                    }
                }
            }
        }
        if (added.containsKey(prepareID)) {
            activities.addAll(added.get(prepareID));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("siteCourseID", s(lesson, "schoolCourseID"));
        o.addProperty("classTitle", titles.containsKey(prepareID) ? titles.get(prepareID)
                : p == null ? s(lesson, "schoolCourseName") : s(p, "title"));
        o.add("activityList", activities);
        o.add("dailyTaskList", tasks);
        o.add("workList", isTeacher(u) ? works(lesson, date) : new JsonArray());
        return json(o);
    }

    /**
     * A lesson's after-class homework (for its teacher): the homework of the lesson's course for its classes
     * published in the week from the lesson's date, newest first, as TeacherHomeworkBean.Work: workID, paperID,
     * workName, cwID, flag (1 not started, 2 open, 3 closed), isIssue 1, showAnswer, openDate, closeDate,
     * submitNum (handed in), totalNum (students of the class), quesNum, className, classList [{classID, className}].
     */
    private JsonArray works(JsonObject lesson, String date) {
        String end;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            c.add(Calendar.DAY_OF_MONTH, 7);
            end = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        } catch (ParseException e) {
            return new JsonArray();
        }
        java.util.List<JsonObject> items = new java.util.ArrayList<JsonObject>();
        for (JsonElement c : lesson.getAsJsonArray("className")) {
            JsonObject clazz = c.getAsJsonObject();
            for (JsonObject item : HomeworkApi.ofClass(s(clazz, "classID"))) {
                String published = s(item, "publishTime");
                if (s(item, "courseID").equals(s(lesson, "courseID")) && published.compareTo(date) >= 0
                        && published.compareTo(end) < 0) {
                    JsonObject w = new JsonObject();
                    w.addProperty("workID", SchoolData.i(item, "workID"));
                    w.addProperty("paperID", item.has("paperID") ? SchoolData.i(item, "paperID") : 0);
                    w.addProperty("workName", s(item, "workName"));
                    w.addProperty("cwID", s(item, "cwID"));
                    w.addProperty("flag", HomeworkApi.flag(item));
                    w.addProperty("isIssue", 1);
                    w.addProperty("showAnswer", item.has("showAnswer") ? SchoolData.i(item, "showAnswer") : 0);
                    w.addProperty("openDate", s(item, "startDate"));
                    w.addProperty("closeDate", s(item, "closeDate"));
                    w.addProperty("submitNum", HomeworkApi.submissions(s(item, "workID")).size());
                    int total = 0;
                    for (JsonObject st : data.users.values()) {
                        if ("0".equals(s(st, "role")) && s(clazz, "classID").equals(s(st, "classID"))
                                && !"disabled".equals(s(st, "status"))) {
                            total++;
                        }
                    }
                    w.addProperty("totalNum", total);
                    w.addProperty("quesNum", item.getAsJsonArray("questions").size());
                    w.addProperty("className", s(clazz, "className"));
                    JsonArray classList = new JsonArray();
                    classList.add(clazz.deepCopy());
                    w.add("classList", classList);
                    w.addProperty("publishTime", published);
                    items.add(w);
                }
            }
        }
        java.util.Collections.sort(items, new java.util.Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "publishTime").compareTo(s(a, "publishTime"));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject w : items) {
            w.remove("publishTime");
            list.add(w);
        }
        return list;
    }

    /** The user's lesson prepareID (syllabusID-date): the teacher's, or one of the student's class; else null. */
    private static JsonObject lessonOf(JsonObject u, String prepareID) {
        int dash = prepareID.indexOf('-');
        if (dash < 0) {
            return null;
        }
        String date = prepareID.substring(dash + 1);
        for (JsonObject l : SyllabusApi.lessons(isTeacher(u) ? "" : s(u, "classID"), isTeacher(u) ? s(u, "uid") : "", date, date)) {
            if (s(l, "syllabusID").equals(prepareID.substring(0, dash))) {
                return l;
            }
        }
        return null;
    }

    /** The path of one of the teacher's lessons (prepareID) only. */
    private SchoolServer.Handler teachersLessonPath(SchoolServer.ItemHandler h) {
        return data.signedIn((r, u) -> {
            JsonObject lesson = isTeacher(u) ? lessonOf(u, r.p("prepareID")) : null;
            return lesson == null ? code("0", "没有这节课") : h.handle(r, u, lesson);
        });
    }

    /** The teacher removes what they added (detailID: a resource, or an in-class activity) from the lesson's preparation. */
    SchoolServer.Out deleteActivity(SchoolServer.Req r, JsonObject u, JsonObject lesson) {
        synchronized (data) {
            for (JsonArray list : new JsonArray[] {added.get(r.p("prepareID")), lessons.getAsJsonArray("actions")}) {
                for (int i = 0; list != null && i < list.size(); i++) {
                    JsonObject item = list.get(i).getAsJsonObject();
                    if (s(item, "detailID").equals(r.p("detailID")) && s(item, "prepareID").equals(r.p("prepareID"))) {
                        list.remove(i);
                        return code("1", "删除成功");
                    }
                }
            }
        }
        return code("0", "没有这个活动");
    }

    /** The teacher renames the lesson (title, not empty); the lesson's detail shows it as classTitle. */
    SchoolServer.Out updateTitle(SchoolServer.Req r, JsonObject u, JsonObject lesson) {
        if (r.p("title").trim().isEmpty()) {
            return code("0", "请输入标题");
        }
        titles.put(r.p("prepareID"), r.p("title").trim());
        return code("1", "修改成功");
    }

    /**
     * The teacher adds resources of the resource list to the lesson: details (JSON [{detailID (resourceID),
     * detailType, type}]); each becomes an item of the detail's activityList with the resource's name and file.
     */
    SchoolServer.Out addDetails(SchoolServer.Req r, JsonObject u, JsonObject lesson) {
        JsonArray details;
        try {
            details = new JsonParser().parse(r.p("details")).getAsJsonArray();
        } catch (RuntimeException e) {
            return code("0", "没有选择资源");
        }
        JsonArray items = new JsonArray();
        for (JsonElement d : details) {
            JsonObject resource = null;
            for (JsonElement e : resources) {
                if (s(e.getAsJsonObject(), "resourceID").equals(s(d.getAsJsonObject(), "detailID"))) {
                    resource = e.getAsJsonObject();
                }
            }
            if (resource == null) {
                return code("0", "资源不存在");
            }
            JsonObject item = new JsonObject();
            item.addProperty("detailID", s(resource, "resourceID"));
            item.addProperty("detailType", s(d.getAsJsonObject(), "detailType"));
            item.addProperty("type", s(resource, "resourceTypeID"));
            item.addProperty("theme", s(resource, "resourceName"));
            item.addProperty("rsc_type_id", s(resource, "rsc_type_id"));
            item.addProperty("filePath", s(resource, "filePath"));
            item.addProperty("suffix", s(resource, "suffix"));
            item.addProperty("prepareID", r.p("prepareID"));
            items.add(item);
        }
        if (items.size() == 0) {
            return code("0", "没有选择资源");
        }
        synchronized (added) {
            added.computeIfAbsent(r.p("prepareID"), k -> new JsonArray()).addAll(items);
        }
        return code("1", "添加成功");
    }

    /** The teaching resources of the teacher's courses of the school (schoolID, else the user's). */
    SchoolServer.Out resourceList(SchoolServer.Req r, JsonObject u) {
        String schoolID = r.p("schoolID").isEmpty() ? s(u, "schoolID") : r.p("schoolID");
        JsonArray list = new JsonArray();
        for (JsonElement e : resources) {
            for (JsonElement c : courses.getAsJsonArray("courses")) {
                JsonObject course = c.getAsJsonObject();
                if (s(course, "courseID").equals(s(e.getAsJsonObject(), "courseID"))
                        && s(course, "teacherUid").equals(s(u, "uid")) && s(course, "schoolID").equals(schoolID)) {
                    list.add(e);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("resourceCount", String.valueOf(list.size()));
        o.add("resourceList", list);
        return json(o);
    }

    /** The classroom box's address for the school: here this machine's server. */
    SchoolServer.Out serverIp(SchoolServer.Req r, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("serverIp", "127.0.0.1:18080");
        return json(o);
    }

    /** The in-class activities the teacher added to the lesson (prepareID): lessons.json's actions of that key. */
    private List<JsonObject> addedActions(String prepareID) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        synchronized (data) {
            for (JsonElement e : lessons.getAsJsonArray("actions")) {
                if (prepareID.equals(s(e.getAsJsonObject(), "prepareID"))) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /**
     * The preparation steps of the lesson syllabusID on date: prepare.json's, and what its teacher added (resources,
     * in-class activities); none when the lesson is not prepared.
     */
    int steps(String syllabusID, String date) {
        JsonObject p = prepared(syllabusID, weekOffset(Calendar.getInstance(), date));
        JsonArray mine = added.get(syllabusID + "-" + date);
        return (p == null ? 0 : p.get("steps").getAsInt()) + (mine == null ? 0 : mine.size())
                + addedActions(syllabusID + "-" + date).size();
    }

    private JsonObject prepared(String syllabusID, int week) {
        for (JsonElement e : prepares) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "syllabusID").equals(syllabusID) && p.get("week").getAsInt() == week) {
                return p;
            }
        }
        return null;
    }

    /** Weeks (Monday to Sunday) from today's week to the date's: 0 this week, -1 last week. */
    private static int weekOffset(Calendar today, String date) {
        try {
            Calendar d = Calendar.getInstance();
            d.setTime(new SimpleDateFormat(DAY).parse(date));
            return (int) Math.floor((dayNumber(d) - mondayNumber(today)) / 7.0);
        } catch (ParseException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static long dayNumber(Calendar c) {
        return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L;
    }

    private static long mondayNumber(Calendar c) {
        int dow = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 .. Sunday 6
        return dayNumber(c) - dow;
    }

    private static String day(Date d) {
        return new SimpleDateFormat(DAY).format(d);
    }
}
