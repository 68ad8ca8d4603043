package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the school server stand-in: a teacher's exams (data/teacherexam.json with exams.json and courses.json).
 * The teacher's courses and classes for setting papers, the papers of a course (optionally a class, a state),
 * a new draft paper, deleting a paper no student has handed in, a new or edited class quiz (kept in the scene list
 * CourseApi serves), and a class's results for a paper or a class quiz: every student of its classes, handed in or
 * not, the count and the average. A paper handed in from the student's exam list joins its results with the short
 * answers the teacher is to mark (the paper shows 需批阅 until all are marked); a mark adds to the student's score.
 */
final class TeacherExamApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject courses;
    private final JsonArray scenes;
    private final JsonArray examPapers;
    private final JsonObject teacherExam;
    private int nextId = 1;
    /** The student exam list's papers (StuExamApi's), which a deleted paper leaves. */
    Map<String, JsonObject> studentPapers;

    TeacherExamApi(SchoolServer server, JsonArray scenes) throws Exception {
        this.server = server;
        this.data = server.data;
        this.courses = data.read("courses.json").getAsJsonObject();
        this.scenes = scenes;
        this.examPapers = data.read("exams.json").getAsJsonObject().getAsJsonArray("papers");
        this.teacherExam = data.read("teacherexam.json").getAsJsonObject();
    }

    void register() {
        server.route("examapi", "TEACHER_EXAM_COURSES", data.teacherOnly(this::courseList));
        server.route("examapi", "TEACHER_EXAM_LIST", data.teacherOnly(this::paperList));
        server.route("examapi", "TEACHER_PAPER_SAVE", data.teacherOnly(this::savePaper));
        server.route("examapi", "TEACHER_PAPER_DELETE", data.teacherOnly(this::deletePaper));
        server.route("examapi", "EXAM_SCENE_SAVE", data.teacherOnly(this::saveScene));
        server.route("examapi", "EXAM_CLASS_RESULT", data.teacherOnly(this::classResult));
        server.route("examapi", "EXAM_MARK_ANSWER", data.teacherOnly(this::mark));
    }

    /** A paper the student handed in (StuExamApi's result, its toMark the short answers to mark) joins its results. */
    void handIn(String paperID, String uid, JsonObject result) {
        JsonObject st = state(paperID);
        if (st != null) {
            result.addProperty("uid", uid);
            st.getAsJsonArray("results").add(result);
            if (result.getAsJsonArray("toMark").size() > 0) {
                st.addProperty("isGrade", 1);
            }
        }
    }

    /** The teacher's mark (score) of a student's (studentID) short answer (questionID) to a paper of his course. */
    SchoolServer.Out mark(SchoolServer.Req r, JsonObject u) {
        JsonObject st = state(r.p("paperID"));
        JsonObject paper = paper(r.p("paperID"));
        if (st == null || paper == null || course(u, s(paper, "courseID")) == null) {
            return code("0", "没有这份试卷");
        }
        boolean left = false;
        JsonObject marked = null;
        for (JsonElement e : st.getAsJsonArray("results")) {
            JsonArray toMark = e.getAsJsonObject().getAsJsonArray("toMark");
            for (int i = 0; toMark != null && i < toMark.size(); i++) {
                JsonObject a = toMark.get(i).getAsJsonObject();
                if (marked == null && s(e.getAsJsonObject(), "uid").equals(r.p("studentID")) && s(a, "questionID").equals(r.p("questionID"))) {
                    BigDecimal given;
                    try {
                        given = new BigDecimal(r.p("score").trim());
                    } catch (NumberFormatException ex) {
                        given = BigDecimal.valueOf(-1);
                    }
                    if (given.signum() < 0 || given.compareTo(new BigDecimal(s(a, "score"))) > 0) {
                        return code("0", "分数应在 0 到 " + s(a, "score") + " 分之间");
                    }
                    marked = e.getAsJsonObject();
                    marked.addProperty("score", new BigDecimal(s(marked, "score")).add(given).stripTrailingZeros().toPlainString());
                    toMark.remove(i--);
                } else {
                    left = true;
                }
            }
        }
        if (marked == null) {
            return code("0", "没有要批阅的答案");
        }
        st.addProperty("isGrade", left ? 1 : 0);
        return code("1", "批阅成功");
    }

    private JsonObject course(JsonObject u, String courseID) {
        return TeacherHomeworkApi.course(courses, u, courseID);
    }

    /** The paper of exams.json (or set here), or null. */
    private JsonObject paper(String paperID) {
        for (JsonElement e : examPapers) {
            if (s(e.getAsJsonObject(), "paperID").equals(paperID)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject state(String paperID) {
        for (JsonElement e : teacherExam.getAsJsonArray("papers")) {
            if (s(e.getAsJsonObject(), "paperID").equals(paperID)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The courses the teacher teaches in their school, each with its classes (keys as the app's GsonCourse). */
    SchoolServer.Out courseList(SchoolServer.Req r, JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : courses.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (!s(c, "teacherUid").equals(s(u, "uid")) || !s(c, "schoolID").equals(s(u, "schoolID"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("courseID", s(c, "courseID"));
            o.addProperty("courseName", s(c, "courseName"));
            o.addProperty("CwID", s(c.getAsJsonObject("cware"), "cwId"));
            o.addProperty("CwareID", s(c.getAsJsonObject("cware"), "cwareId"));
            JsonArray classes = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("classes")) {
                JsonObject cl = new JsonObject();
                cl.addProperty("classID", id.getAsString());
                cl.addProperty("className", s(courses.getAsJsonObject("classes"), id.getAsString()));
                classes.add(cl);
            }
            o.add("classList", classes);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("courseList", list);
        return json(o);
    }

    /** Papers of the course (of the class when classID is given, of that openStatus when given); items startIndex-1 .. endIndex. */
    SchoolServer.Out paperList(SchoolServer.Req r, JsonObject u) {
        // a course's page (TeaExamActivity) names the course by its cwareID
        JsonObject course = TeacherHomeworkApi.course(courses, u, r);
        if (course == null) {
            return code("0", "没有这门课程");
        }
        String classID = r.p("classID");
        String status = r.p("openStatus");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : examPapers) {
            JsonObject p = e.getAsJsonObject();
            JsonObject st = state(s(p, "paperID"));
            if (st == null || !s(p, "courseID").equals(s(course, "courseID"))
                    || (!classID.isEmpty() && !SchoolData.has(p.getAsJsonArray("classes"), classID))
                    || (!status.isEmpty() && !status.equals(s(st, "openStatus")))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("paperID", Integer.parseInt(s(p, "paperID")));
            o.addProperty("paperName", s(p, "paperViewName").isEmpty() ? s(p, "paperName") : s(p, "paperViewName"));
            o.addProperty("openStatus", SchoolData.i(st, "openStatus"));
            o.addProperty("endTime", s(st, "endTime"));
            o.addProperty("isGrade", SchoolData.i(st, "isGrade"));
            o.addProperty("isSave", SchoolData.i(st, "isSave"));
            o.addProperty("joinCnt", st.getAsJsonArray("results").size());
            o.addProperty("totalCnt", students(p.getAsJsonArray("classes")).size());
            all.add(o);
        }
        int from = Math.max(parse(r.p("startIndex")) - 1, 0);
        int to = Math.min(r.p("endIndex").isEmpty() ? all.size() : parse(r.p("endIndex")), all.size());
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("resultCnt", String.valueOf(all.size()));
        o.add("paperList", page);
        return json(o);
    }

    /** A draft paper (no questions yet) in one of the teacher's courses, for all its classes. */
    SchoolServer.Out savePaper(SchoolServer.Req r, JsonObject u) {
        JsonObject course = TeacherHomeworkApi.course(courses, u, r);   // a course's page (TeaExamActivity) names it by its cwareID
        if (course == null) {
            return code("0", "请先选择课程");
        }
        String name = r.p("paperName").trim();
        if (name.isEmpty()) {
            return code("0", "请输入试卷名称");
        }
        String id = String.valueOf(7900 + nextId++);
        JsonObject p = new JsonObject();
        p.addProperty("paperID", id);
        p.addProperty("paperViewName", name);
        p.addProperty("courseID", s(course, "courseID"));
        p.add("classes", course.getAsJsonArray("classes").deepCopy());
        p.add("questions", new JsonArray());
        examPapers.add(p);
        JsonObject st = new JsonObject();
        st.addProperty("paperID", id);
        st.addProperty("openStatus", 0);
        st.addProperty("endTime", "");
        st.addProperty("isGrade", 0);
        st.addProperty("isSave", 0);
        st.add("results", new JsonArray());
        teacherExam.getAsJsonArray("papers").add(st);
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", "保存成功");
        o.addProperty("paperID", id);
        return json(o);
    }

    /** Deletes a paper of the teacher's course that no student has handed in yet. */
    SchoolServer.Out deletePaper(SchoolServer.Req r, JsonObject u) {
        JsonObject st = state(r.p("paperID"));
        JsonObject paper = paper(r.p("paperID"));
        if (st == null || paper == null || course(u, s(paper, "courseID")) == null) {
            return code("0", "没有这份试卷");
        }
        if (st.getAsJsonArray("results").size() > 0) {
            return code("0", "已有学生提交，不能删除");
        }
        teacherExam.getAsJsonArray("papers").remove(st);
        examPapers.remove(paper);
        studentPapers.remove(s(paper, "paperID"));
        return code("1", "删除成功");
    }

    /** A new class quiz (not pushed yet) in one of the teacher's courses, or a new name for one not pushed yet. */
    SchoolServer.Out saveScene(SchoolServer.Req r, JsonObject u) {
        String name = r.p("sceneTeachName").trim();
        if (name.isEmpty()) {
            return code("0", "请输入随堂测名称");
        }
        String id = r.p("sceneTeachID");
        if (!id.isEmpty()) {
            for (JsonElement e : scenes) {
                JsonObject sc = e.getAsJsonObject();
                if (s(sc, "sceneTeachID").equals(id) && s(sc, "teacherUid").equals(s(u, "uid"))) {
                    if (!"1".equals(s(sc, "pushStatus"))) {
                        return code("0", "已推送的随堂测不能修改");
                    }
                    sc.addProperty("sceneTeachName", name);
                    return code("1", "保存成功");
                }
            }
            return code("0", "随堂测不存在");
        }
        JsonObject course = course(u, r.p("courseID"));
        if (course == null) {
            return code("0", "请先选择课程");
        }
        JsonObject sc = new JsonObject();
        sc.addProperty("sceneTeachID", "st" + (1900 + nextId++));
        sc.addProperty("sceneTeachName", name);
        sc.addProperty("teacherUid", s(u, "uid"));
        sc.addProperty("courseID", s(course, "courseID"));
        sc.addProperty("cwID", s(course.getAsJsonObject("cware"), "cwId"));
        sc.addProperty("pushStatus", "1");
        sc.add("classes", new JsonArray());
        sc.addProperty("joinNum", "0");
        // newest first, as the list shows them
        JsonArray copy = scenes.deepCopy();
        while (scenes.size() > 0) {
            scenes.remove(0);
        }
        scenes.add(sc);
        scenes.addAll(copy);
        return code("1", "保存成功");
    }

    /** Results of a paper (paperID) or a class quiz (sceneTeachID) of this teacher: each student of its classes. */
    SchoolServer.Out classResult(SchoolServer.Req r, JsonObject u) {
        JsonArray classes = null;
        JsonArray results = null;
        String name = "";
        if (!r.p("sceneTeachID").isEmpty()) {
            for (JsonElement e : scenes) {
                JsonObject sc = e.getAsJsonObject();
                if (s(sc, "sceneTeachID").equals(r.p("sceneTeachID")) && s(sc, "teacherUid").equals(s(u, "uid"))) {
                    classes = sc.getAsJsonArray("classes");
                    name = s(sc, "sceneTeachName");
                    JsonObject all = teacherExam.getAsJsonObject("sceneResults");
                    results = all.has(s(sc, "sceneTeachID")) ? all.getAsJsonArray(s(sc, "sceneTeachID")) : new JsonArray();
                }
            }
        } else {
            JsonObject p = paper(r.p("paperID"));
            JsonObject st = state(r.p("paperID"));
            if (p != null && st != null && course(u, s(p, "courseID")) != null) {
                classes = p.getAsJsonArray("classes");
                name = s(p, "paperViewName");
                results = st.getAsJsonArray("results");
            }
        }
        if (classes == null) {
            return code("0", "没有找到成绩");
        }
        JsonArray list = new JsonArray();
        int joined = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject student : students(classes)) {
            JsonObject row = new JsonObject();
            row.addProperty("userID", s(student, "uid"));
            row.addProperty("userName", s(student, "fullname"));
            row.addProperty("className", s(courses.getAsJsonObject("classes"), s(student, "classID")));
            row.addProperty("isSubmit", "0");
            for (JsonElement e : results) {
                if (s(e.getAsJsonObject(), "uid").equals(s(student, "uid"))) {
                    row.addProperty("isSubmit", "1");
                    row.addProperty("score", s(e.getAsJsonObject(), "score"));
                    if (e.getAsJsonObject().has("toMark")) {
                        row.add("markList", e.getAsJsonObject().get("toMark"));
                    }
                    joined++;
                    sum = sum.add(new BigDecimal(s(e.getAsJsonObject(), "score")));
                }
            }
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("name", name);
        o.addProperty("joinNum", String.valueOf(joined));
        o.addProperty("totalNum", String.valueOf(list.size()));
        o.addProperty("avgScore", joined == 0 ? "0" : sum.divide(BigDecimal.valueOf(joined), 1, RoundingMode.HALF_UP).toPlainString());
        o.add("resultList", list);
        return json(o);
    }

    /** Students of the classes, in the order of the user data. */
    private List<JsonObject> students(JsonArray classes) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject user : data.users.values()) {
            if (!"1".equals(s(user, "role")) && SchoolData.has(classes, s(user, "classID"))) {
                list.add(user);
            }
        }
        return list;
    }

    private static int parse(String v) {
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }
}
