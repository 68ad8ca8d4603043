package stubs.server;

import static stubs.server.CourseApi.contains;
import static stubs.server.CourseApi.course;
import static stubs.server.CourseApi.coursesOf;
import static stubs.server.CourseApi.isTeacher;
import static stubs.server.HomeworkApi.now;
import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;
import static stubs.server.SchoolServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the school server stand-in: a teacher's (or student's) courses with their classes, a course's lesson
 * records with attendance (lessons from {@link SyllabusApi#lessons}, sign-ins from data/sign.json), the task lists
 * (data/tscourses.json: a teacher's own tasks with how many finished, a student's tasks of their class with their
 * own state) and notices (data/tscourses.json plus those the app sends, kept in memory): sending, changing and
 * reading one.
 */
final class TeacherCourseApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject courses;
    private final JsonArray signs;
    private final JsonArray tasks;
    private final JsonArray notices;
    /** data/faq.json: the courses' boards and the questions asked on them */
    private final JsonObject faq;
    /** data/exams.json's papers and data/syllabus.json's prepared lessons (prepareLessons), each of a course */
    private final JsonArray papers;
    private final JsonArray prepared;
    /** cwareID -> number of videos (data/videos.json) */
    private final java.util.Map<String, Integer> videoCounts;

    TeacherCourseApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        this.courses = data.read("courses.json").getAsJsonObject();
        this.signs = data.read("sign.json").getAsJsonObject().getAsJsonArray("signs");
        JsonObject ts = data.read("tscourses.json").getAsJsonObject();
        this.tasks = ts.getAsJsonArray("tasks");
        this.notices = ts.getAsJsonArray("notices");
        this.faq = data.read("faq.json").getAsJsonObject();
        this.papers = data.read("exams.json").getAsJsonObject().getAsJsonArray("papers");
        this.prepared = data.read("syllabus.json").getAsJsonObject().getAsJsonArray("prepareLessons");
        this.videoCounts = CourseApi.videoCounts(data);
    }

    void register() {
        server.route("courseapi", "TS_USER_INFO", data.signedIn(this::lessonList));
        server.route("courseapi", "TS_COURSE_LIST", data.signedIn(this::courseList));
        server.route("courseapi", "TS_COURSE_RECORDS", this::courseRecords);
        server.route("courseapi", "TS_TEACHER_TASK_LIST", data.signedIn(this::taskList));
        server.route("courseapi", "TS_STUDENT_TASK_LIST", data.signedIn(this::taskList));
        server.route("courseapi", "TS_TEACHER_NOTICE_DETAIL", data.signedIn(this::noticeDetail));
        server.route("courseapi", "TS_STUDENT_NOTICE_DETAIL", data.signedIn(this::noticeDetail));
        server.route("courseapi", "TS_ADD_NOTICE", data.signedIn(this::saveNotice));
        server.route("courseapi", "TS_UPDATE_NOTICE", data.signedIn(this::saveNotice));
        server.route("courseapi", "TS_COURSE_PROGRESS", data.signedIn(this::courseProgress));
        server.route("courseapi", "TS_TASK_DETAIL", data.signedIn(this::taskDetail));
        server.route("courseapi", "TS_FAQ_DETAIL", data.signedIn(this::faqDetail));
    }

    // ---- lookups

    /** The classes of a course a user sees: all the course's for its teacher, a student's own. */
    static JsonArray classList(JsonObject courses, JsonObject u, JsonObject c) {
        JsonArray list = new JsonArray();
        JsonObject names = courses.getAsJsonObject("classes");
        for (JsonElement e : c.getAsJsonArray("classes")) {
            String id = e.getAsString();
            if (isTeacher(u) || id.equals(s(u, "classID"))) {
                JsonObject cl = new JsonObject();
                cl.addProperty("classID", id);
                cl.addProperty("className", s(names, id));
                list.add(cl);
            }
        }
        return list;
    }

    private String schoolOf(SchoolServer.Req r, JsonObject u) {
        return r.p("schoolID").isEmpty() ? s(u, "schoolID") : r.p("schoolID");
    }

    // ---- courses

    /** The user's courses (LessonListBean: cwList of courses with courseware, board and classes). */
    SchoolServer.Out lessonList(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            JsonArray list = new JsonArray();
            for (JsonObject c : coursesOf(courses, u, schoolOf(r, u))) {
                JsonObject cw = c.getAsJsonObject("cware");
                JsonObject o = new JsonObject();
                o.addProperty("courseID", s(c, "courseID"));
                o.addProperty("courseName", s(c, "courseName"));
                o.addProperty("cwId", s(cw, "cwId"));
                o.addProperty("cwName", s(cw, "cwShowName"));
                o.addProperty("cwareId", s(cw, "cwareId"));
                o.addProperty("cwImg", s(cw, "cwImg"));
                o.addProperty("teacherName", s(cw, "teacherName"));
                o.addProperty("boardID", s(cw, "boardID"));
                o.addProperty("schoolID", s(c, "schoolID"));
                o.add("teaClassList", classList(courses, u, c));
                list.add(o);
            }
            return ok("cwList", list);
        }
    }

    /** The courses to pick when sending a notice: courseID, courseName, cwareID and classes. */
    SchoolServer.Out courseList(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            JsonArray list = new JsonArray();
            for (JsonObject c : coursesOf(courses, u, schoolOf(r, u))) {
                if (!isTeacher(u) && !r.p("classID").isEmpty() && !contains(c, "classes", r.p("classID"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("courseID", s(c, "courseID"));
                o.addProperty("courseName", s(c, "courseName"));
                o.addProperty("cwareID", s(c.getAsJsonObject("cware"), "cwareId"));
                o.add("classList", classList(courses, u, c));
                list.add(o);
            }
            if (list.size() == 0) {
                return code("0", "暂无课程");
            }
            return ok("courseList", list);
        }
    }

    private JsonObject sign(String syllabusID, String date) {
        for (JsonElement e : signs) {
            JsonObject sg = e.getAsJsonObject();
            if (s(sg, "syllabusID").equals(syllabusID) && s(sg, "date").equals(date)) {
                return sg;
            }
        }
        return null;
    }

    /**
     * A course's lessons between startDate and endDate that have begun (the user's class, or the teacher's), with
     * attendance: a student attended when they signed in; for a teacher a lesson counts when a sign-in was held.
     * Paged by startIndex / endIndex (from 1, both included); the counts are over all of them.
     */
    SchoolServer.Out courseRecords(SchoolServer.Req r) {
        // not under the data lock: SyllabusApi.lessons takes its own locks (sign-ins and courses are only read)
        {
            JsonObject u = data.user(r);
            if (u == null) {
                return code("-1", "请重新登录");
            }
            JsonObject c = course(courses, r.p("courseID"));
            if (c == null) {
                return code("0", "课程不存在");
            }
            if (r.p("startDate").isEmpty() || r.p("endDate").isEmpty()) {
                return code("0", "请选择周次");
            }
            String classID = isTeacher(u) ? "" : s(u, "classID");
            String teacher = isTeacher(u) ? s(u, "uid") : "";
            String now = now();
            List<JsonObject> done = new ArrayList<JsonObject>();
            for (JsonObject l : SyllabusApi.lessons(classID, teacher, r.p("startDate"), r.p("endDate"))) {
                if (s(l, "courseID").equals(s(c, "courseID"))
                        && (s(l, "lessonDate") + " " + s(l, "startTime")).compareTo(now) <= 0) {
                    done.add(l);
                }
            }
            int attend = 0;
            JsonArray list = new JsonArray();
            int from = Math.max(1, parse(r.p("startIndex"), 1));
            int to = parse(r.p("endIndex"), done.size());
            for (int i = 0; i < done.size(); i++) {
                JsonObject l = done.get(i);
                JsonObject sg = sign(s(l, "syllabusID"), s(l, "lessonDate"));
                boolean attended = false;
                if (sg != null) {
                    if (isTeacher(u)) {
                        attended = true;
                    } else {
                        for (JsonElement e : sg.getAsJsonArray("signed")) {
                            attended |= s(e.getAsJsonObject(), "uid").equals(s(u, "uid"));
                        }
                    }
                }
                if (attended) {
                    attend++;
                }
                if (i + 1 >= from && i + 1 <= to) {
                    JsonObject o = new JsonObject();
                    o.addProperty("lessonDate", s(l, "lessonDate"));
                    o.addProperty("startTime", s(l, "startTime"));
                    o.addProperty("endTime", s(l, "endTime"));
                    o.addProperty("courseName", s(c, "courseName"));
                    o.addProperty("teacherName", s(l, "teachName"));
                    o.addProperty("roomName", s(l, "roomName"));
                    o.addProperty("attendStatus", attended ? "1" : "0");
                    list.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.addProperty("lessonNum", String.valueOf(done.size()));
            o.addProperty("attendNum", String.valueOf(attend));
            o.addProperty("noAttendNum", String.valueOf(done.size() - attend));
            o.add("lessonList", list);
            return json(o);
        }
    }

    private static int parse(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- tasks

    /**
     * A teacher's own tasks (flag "0" going on, "1" over) with finishNum / totalNum, or the tasks set for a
     * student's class (flag "0" not done, "1" done) with isFinish; cwareID narrows to a courseware. Paged.
     */
    SchoolServer.Out taskList(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            boolean teacher = isTeacher(u);
            String now = now();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : tasks) {
                JsonObject t = e.getAsJsonObject();
                if (!r.p("cwareID").isEmpty() && !s(t, "cwareID").equals(r.p("cwareID"))) {
                    continue;
                }
                if (teacher ? !s(t, "teacherUid").equals(s(u, "uid")) : !contains(t, "classes", s(u, "classID"))) {
                    continue;
                }
                boolean state = teacher ? s(t, "endTime").compareTo(now) < 0 : contains(t, "done", s(u, "uid"));
                if (!r.p("flag").isEmpty() && !r.p("flag").equals(state ? "1" : "0")) {
                    continue;
                }
                JsonObject o = new JsonObject();
                for (String k : new String[] {"taskID", "cwareID", "title", "type", "startTime", "endTime"}) {
                    o.addProperty(k, s(t, k));
                }
                if (teacher) {
                    int total = 0;
                    for (JsonObject st : data.users.values()) {
                        if (!isTeacher(st) && contains(t, "classes", s(st, "classID"))) {
                            total++;
                        }
                    }
                    o.addProperty("finishNum", String.valueOf(t.getAsJsonArray("done").size()));
                    o.addProperty("totalNum", String.valueOf(total));
                    o.addProperty("isOver", state ? "1" : "0");
                } else {
                    o.addProperty("isFinish", state ? "1" : "0");
                }
                found.add(o);
            }
            int from = Math.max(1, parse(r.p("startIndex"), 1));
            int to = parse(r.p("endIndex"), found.size());
            JsonArray list = new JsonArray();
            for (int i = from - 1; i < Math.min(to, found.size()); i++) {
                list.add(found.get(i));
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.addProperty("total", String.valueOf(found.size()));
            o.add("taskList", list);
            return json(o);
        }
    }

    // ---- notices

    private JsonObject notice(String id) {
        for (JsonElement e : notices) {
            if (s(e.getAsJsonObject(), "notice_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A teacher reads their own notice; a student one sent to their class or to them by uid. */
    SchoolServer.Out noticeDetail(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            JsonObject n = notice(r.p("notice_id"));
            boolean visible = n != null && (isTeacher(u) ? s(n, "teacherUid").equals(s(u, "uid"))
                    : "1".equals(s(n, "notice_send")) && (s(n, "classID").equals(s(u, "classID"))
                    || ("," + s(n, "uidstr") + ",").contains("," + s(u, "uid") + ",")));
            if (!visible) {
                return code("0", "通知不存在");
            }
            return ok("notice", n);
        }
    }

    /** A teacher sends a new notice (no notice_id) or changes one of theirs; title and content are needed. */
    SchoolServer.Out saveNotice(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            if (!isTeacher(u)) {
                return code("0", "您不是教师");
            }
            if (r.p("title").trim().isEmpty() || r.p("content").trim().isEmpty()) {
                return code("0", "请填写通知的标题和内容");
            }
            JsonObject n;
            if (r.p("notice_id").isEmpty()) {
                n = new JsonObject();
                n.addProperty("notice_id", data.newId("n"));
                n.addProperty("teacherUid", s(u, "uid"));
                n.addProperty("createTime", now());
                notices.add(n);
            } else {
                n = notice(r.p("notice_id"));
                if (n == null || !s(n, "teacherUid").equals(s(u, "uid"))) {
                    return code("0", "通知不存在");
                }
            }
            n.addProperty("cwareID", r.p("cwareID"));
            n.addProperty("classID", r.p("classID"));
            n.addProperty("title", r.p("title"));
            n.addProperty("content", r.p("content"));
            n.addProperty("notice_group_type", r.p("notice_group_type"));
            n.addProperty("notice_send", r.p("notice_send"));
            n.addProperty("uidstr", r.p("uidstr"));
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.addProperty("notice_id", s(n, "notice_id"));
            return json(o);
        }
    }

    // ---- progress

    /**
     * A course's students (of one class when classID is sent), each with the share of the courseware's videos
     * they studied (data/courses.json "studied") and their rank by it; only the course's teacher may ask.
     */
    SchoolServer.Out courseProgress(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            JsonObject c = course(courses, r.p("courseID"));
            if (c == null) {
                return code("0", "课程不存在");
            }
            if (!s(c, "teacherUid").equals(s(u, "uid"))) {
                return code("0", "您不是这门课的老师");
            }
            List<JsonObject> list = studentProgress(c, r.p("classID"));
            java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("progress").getAsInt() - a.get("progress").getAsInt();
                }
            });
            JsonArray students = new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                JsonObject o = list.get(i);
                // equal progress shares a rank
                o.addProperty("rank", i > 0 && list.get(i - 1).get("progress").getAsInt() == o.get("progress").getAsInt()
                        ? list.get(i - 1).get("rank").getAsInt() : i + 1);
                students.add(o);
            }
            // the course's own progress (its students' average) and its place among the school's courses by that
            int average = average(studentProgress(c, ""));
            int ranking = 1;
            // and what was held in it with their total (score) and its place among the school's courses by that
            JsonObject held = held(c);
            int scoreRanking = 1;
            for (JsonElement e : courses.getAsJsonArray("courses")) {
                JsonObject other = e.getAsJsonObject();
                if (s(other, "schoolID").equals(s(c, "schoolID")) && average(studentProgress(other, "")) > average) {
                    ranking++;
                }
                if (s(other, "schoolID").equals(s(c, "schoolID"))
                        && held(other).get("score").getAsInt() > held.get("score").getAsInt()) {
                    scoreRanking++;
                }
            }
            held.addProperty("ranking", scoreRanking);
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.addProperty("courseName", s(c, "courseName"));
            o.addProperty("progress", average);
            o.addProperty("ranking", ranking);
            o.add("studentList", students);
            o.add("held", held);
            return json(o);
        }
    }

    /**
     * What was held in a course: its in-class activities (courses.json scenes), tasks and sent notices (of its
     * courseware), homework (HomeworkApi's store), exam papers, questions asked on it and prepared lessons; score is
     * their total.
     */
    private JsonObject held(JsonObject c) {
        String id = s(c, "courseID");
        String cwareId = s(c.getAsJsonObject("cware"), "cwareId");
        int homework = 0;
        for (JsonObject h : HomeworkApi.items()) {
            homework += s(h, "courseID").equals(id) ? 1 : 0;
        }
        int sent = 0;
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            sent += s(n, "cwareID").equals(cwareId) && "1".equals(s(n, "notice_send")) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("activityNum", count(courses.getAsJsonArray("scenes"), "courseID", id));
        o.addProperty("taskNum", count(tasks, "cwareID", cwareId));
        o.addProperty("homeworkNum", homework);
        o.addProperty("examNum", count(papers, "courseID", id));
        o.addProperty("questionNum", count(faq.getAsJsonArray("questions"), "courseID", id));
        o.addProperty("noticeNum", sent);
        o.addProperty("prepareNum", count(prepared, "courseID", id));
        int score = 0;
        for (java.util.Map.Entry<String, JsonElement> e : o.entrySet()) {
            score += e.getValue().getAsInt();
        }
        o.addProperty("score", score);
        return o;
    }

    private static int count(JsonArray list, String key, String value) {
        int n = 0;
        for (JsonElement e : list) {
            n += s(e.getAsJsonObject(), key).equals(value) ? 1 : 0;
        }
        return n;
    }

    private static int average(List<JsonObject> list) {
        int sum = 0;
        for (JsonObject o : list) {
            sum += o.get("progress").getAsInt();
        }
        return list.isEmpty() ? 0 : sum / list.size();
    }

    /** The students of a course (of one class if classID is given) with how much of its courseware each studied. */
    private List<JsonObject> studentProgress(JsonObject c, String classID) {
        String cwareId = s(c.getAsJsonObject("cware"), "cwareId");
        Integer count = videoCounts.get(cwareId);
        JsonObject studied = courses.getAsJsonObject("studied");
        JsonObject names = courses.getAsJsonObject("classes");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject st : data.users.values()) {
            if (isTeacher(st) || !s(st, "schoolID").equals(s(c, "schoolID"))
                    || !contains(c, "classes", s(st, "classID"))
                    || (!classID.isEmpty() && !classID.equals(s(st, "classID")))) {
                continue;
            }
            JsonObject mine = studied.getAsJsonObject(s(st, "uid"));
            int done = mine != null && mine.has(cwareId) ? mine.getAsJsonArray(cwareId).size() : 0;
            int progress = count == null || count == 0 ? 0 : Math.min(100, done * 100 / count);
            JsonObject o = new JsonObject();
            o.addProperty("uid", s(st, "uid"));
            o.addProperty("name", s(st, "fullname"));
            o.addProperty("className", s(names, s(st, "classID")));
            o.addProperty("progress", progress);
            list.add(o);
        }
        return list;
    }

    // ---- a pending item opened: one task, one question

    /** The course whose courseware is cwareID, else null. */
    private JsonObject courseOfCware(String cwareID) {
        for (JsonElement e : courses.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("cware") && s(c.getAsJsonObject("cware"), "cwareId").equals(cwareID)) {
                return c;
            }
        }
        return null;
    }

    private String boardOf(String courseID) {
        return s(LessonApi.find(faq, "courses", "courseID", courseID), "boardID");
    }

    /**
     * One task (taskID) its teacher or a student of its classes sees, in the keys of a task list's row
     * (GsonMyTaskList.TaskListEntity): {"code":"1", dailyTaskID, detailID, courseID, cwID, boardID, theme, taskTypeID
     * "3" (other), curStatus (0 over, 1 not started, 2 going on), startDate, endDate}.
     */
    SchoolServer.Out taskDetail(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            for (JsonElement e : tasks) {
                JsonObject t = e.getAsJsonObject();
                if (!s(t, "taskID").equals(r.p("taskID"))) {
                    continue;
                }
                if (isTeacher(u) ? !s(t, "teacherUid").equals(s(u, "uid")) : !contains(t, "classes", s(u, "classID"))) {
                    break;
                }
                JsonObject c = courseOfCware(s(t, "cwareID"));
                String now = now();
                JsonObject o = new JsonObject();
                o.addProperty("code", "1");
                o.addProperty("dailyTaskID", s(t, "taskID"));
                o.addProperty("detailID", s(t, "taskID"));
                o.addProperty("courseID", c == null ? "" : s(c, "courseID"));
                o.addProperty("cwID", c == null ? "" : s(c.getAsJsonObject("cware"), "cwId"));
                o.addProperty("boardID", c == null ? "" : boardOf(s(c, "courseID")));
                o.addProperty("theme", s(t, "title"));
                o.addProperty("instructions", s(t, "type"));
                o.addProperty("taskTypeID", "3");
                o.addProperty("curStatus", s(t, "endTime").compareTo(now) < 0 ? "0" : s(t, "startTime").compareTo(now) > 0 ? "1" : "2");
                o.addProperty("startDate", s(t, "startTime"));
                o.addProperty("endDate", s(t, "endTime"));
                return json(o);
            }
            return code("0", "任务不存在");
        }
    }

    /**
     * One question (faqID) of data/faq.json, for its asker or the teacher of its course: {"code":"1", faqID, boardID,
     * topicID, questionID (its QNo when asked on a question), faqer (the asker), isAnswer, faqFlag (0 on a question)}.
     */
    SchoolServer.Out faqDetail(SchoolServer.Req r, JsonObject u) {
        synchronized (data) {
            for (JsonElement e : faq.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (!s(q, "faqID").equals(r.p("faqID"))) {
                    continue;
                }
                JsonObject c = course(courses, s(q, "courseID"));
                boolean mine = isTeacher(u) ? c != null && s(c, "teacherUid").equals(s(u, "uid")) : s(q, "uid").equals(s(u, "uid"));
                if (!mine) {
                    break;
                }
                boolean onQuestion = !s(q, "QNo").isEmpty() && !"0".equals(s(q, "QNo"));
                JsonObject o = new JsonObject();
                o.addProperty("code", "1");
                o.addProperty("faqID", s(q, "faqID"));
                o.addProperty("boardID", boardOf(s(q, "courseID")));
                o.addProperty("topicID", s(q, "faqID"));
                o.addProperty("questionID", onQuestion ? s(q, "QNo") : "");
                o.addProperty("faqer", s(q, "uid"));
                o.addProperty("isAnswer", q.getAsJsonArray("answers").size() > 0 ? "1" : "0");
                o.addProperty("faqFlag", onQuestion ? "0" : "1");
                return json(o);
            }
            return code("0", "问答不存在");
        }
    }
}
