package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the school server stand-in: a teacher's homework (data/teacherhomework.json with courses.json and
 * users.json; the homework items are HomeworkApi's store, so what a teacher sets shows in the students' lists
 * and what students hand in shows here). The homework of a course and class grouped by chapter with each
 * item's handed-in count; setting new homework from a chapter's paper for the chosen classes; publishing,
 * renaming, copying to other classes and deleting an item; the students' results of an item; editing an item's
 * questions (changing one for another of its chapter's questions of the same type, then saving).
 * Only the teacher of the course may see or change its homework.
 */
final class TeacherHomeworkApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject courses;
    private final JsonObject chapters;
    /** workID -> the questions being edited (changed questions not saved yet) */
    private final Map<String, JsonArray> drafts = new java.util.HashMap<String, JsonArray>();
    /** Suggested minutes per question. */
    private static final int MINUTES_PER_QUESTION = 2;

    TeacherHomeworkApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        this.courses = data.read("courses.json").getAsJsonObject();
        this.chapters = data.read("teacherhomework.json").getAsJsonObject().getAsJsonObject("chapters");
    }

    void register() {
        server.route("examapi", "TEACHER_HOMEWORK_LIST", data.teacherOnly(this::list));
        server.route("examapi", "TEACHER_HOMEWORK_PUBLISH", data.teacherOnly(this::publish));
        server.route("examapi", "TEACHER_HOMEWORK_UPDATE", onItem(this::update));
        server.route("examapi", "TEACHER_HOMEWORK_DELETE", onItem(this::delete));
        server.route("examapi", "TEACHER_HOMEWORK_COPY_CLASSES", onItem(this::copyClasses));
        server.route("examapi", "TEACHER_HOMEWORK_COPY", onItem(this::copy));
        server.route("examapi", "TEACHER_HOMEWORK_COPY_WORK", onItem(this::copyWork));
        server.route("examapi", "TEACHER_HOMEWORK_RESULT", onItem(this::result));
        server.route("examapi", "TEACHER_COURSE_HOMEWORK", data.teacherOnly(this::courseList));
        server.route("examapi", "HOMEWORK_EDIT_QUESTIONS", onItem(this::editQuestions));
        server.route("examapi", "HOMEWORK_CHANGE_QUESTION", onItem(this::changeQuestion));
        server.route("examapi", "HOMEWORK_SAVE_QUESTIONS", onItem(this::saveQuestions));
        server.route("examapi", "HOMEWORK_SAVE_SCORES", onItem(this::saveScores));
    }

    /** The path on one homework item, answering "作业不存在" unless the item (workID) is of the teacher's course. */
    private SchoolServer.Handler onItem(SchoolServer.ItemHandler h) {
        return data.teacherOnly((r, u) -> {
            JsonObject item = ownItem(u, r.p("workID"));
            return item == null ? code("0", "作业不存在") : h.handle(r, u, item);
        });
    }

    private JsonObject course(JsonObject u, String courseID) {
        return course(courses, u, courseID);
    }

    /** The teacher's course of that id (in courses.json), or null. */
    static JsonObject course(JsonObject courses, JsonObject u, String courseID) {
        for (JsonElement e : courses.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "courseID").equals(courseID) && s(c, "teacherUid").equals(s(u, "uid"))) {
                return c;
            }
        }
        return null;
    }

    private String className(String classID) {
        return s(courses.getAsJsonObject("classes"), classID);
    }

    /** The students (enabled accounts) of a class. */
    private List<JsonObject> students(String classID) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject u : data.users.values()) {
            if ("0".equals(s(u, "role")) && classID.equals(s(u, "classID")) && !"disabled".equals(s(u, "status"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** The homework item, if the teacher teaches its course; else null. */
    private JsonObject ownItem(JsonObject u, String workID) {
        JsonObject item = HomeworkApi.item(workID);
        return item != null && course(u, s(item, "courseID")) != null ? item : null;
    }

    /** Class ids of "301,302," that belong to the course, without repeats; null when one does not. */
    private Set<String> classIds(JsonObject course, String classIDStr) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : classIDStr.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            if (!SchoolData.has(course.getAsJsonArray("classes"), id.trim())) {
                return null;
            }
            ids.add(id.trim());
        }
        return ids;
    }

    /**
     * The teacher's course the request names by courseID, or else by its cwareID (a course's page names it so);
     * null when neither is one of theirs.
     */
    static JsonObject course(JsonObject courses, JsonObject u, SchoolServer.Req r) {
        JsonObject course = course(courses, u, r.p("courseID"));
        for (int i = 0; course == null && i < courses.getAsJsonArray("courses").size(); i++) {
            JsonObject c = courses.getAsJsonArray("courses").get(i).getAsJsonObject();
            if (!r.p("cwareID").isEmpty() && r.p("cwareID").equals(s(c.getAsJsonObject("cware"), "cwareId"))) {
                course = course(courses, u, s(c, "courseID"));
            }
        }
        return course;
    }

    /** A copy of the item to be added as a new one (no id, part or publish time yet). */
    private static JsonObject unsaved(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("workID");
        copy.remove("partID");
        copy.remove("publishTime");
        return copy;
    }

    /** "yyyy-MM-dd HH:mm[:ss]" with seconds. */
    private static String seconds(String time) {
        return time.length() == 16 ? time + ":00" : time;
    }

    private JsonObject chapterPaper(String courseID, String chapterOrPaperID) {
        JsonArray list = chapters.getAsJsonArray(courseID);
        for (int i = 0; list != null && i < list.size(); i++) {
            JsonObject ch = list.get(i).getAsJsonObject();
            if (s(ch, "chapterID").equals(chapterOrPaperID) || s(ch, "paperID").equals(chapterOrPaperID)) {
                return ch;
            }
        }
        return null;
    }

    private JsonObject row(JsonObject item) {
        String classID = s(item, "classID");
        int handedIn = HomeworkApi.submissions(s(item, "workID")).size();
        JsonObject o = new JsonObject();
        o.addProperty("workID", Integer.parseInt(s(item, "workID")));
        o.addProperty("workName", s(item, "workName"));
        o.addProperty("paperID", item.has("paperID") ? SchoolData.i(item, "paperID") : Integer.parseInt(s(item, "workID")));
        o.addProperty("classID", Integer.parseInt(classID));
        o.addProperty("className", className(classID));
        o.addProperty("flag", 1);
        o.addProperty("isIssue", handedIn > 0 ? 1 : 0);
        o.addProperty("openDate", s(item, "startDate"));
        o.addProperty("closeDate", s(item, "closeDate"));
        o.addProperty("finishCount", handedIn);
        o.addProperty("totalCount", students(classID).size());
        return o;
    }

    /** The course's chapters (those of its papers, then any others its homework names), each with the class's homework. */
    SchoolServer.Out list(SchoolServer.Req r, JsonObject u) {
        JsonObject course = course(u, r.p("courseID"));
        if (course == null) {
            return code("0", "没有这门课程");
        }
        String classID = r.p("classID");
        if (!SchoolData.has(course.getAsJsonArray("classes"), classID)) {
            return code("0", "这门课程没有这个班级");
        }
        String cwareID = s(course.getAsJsonObject("cware"), "cwareId");
        List<JsonObject> chapterList = new ArrayList<JsonObject>();
        JsonArray papers = chapters.getAsJsonArray(s(course, "courseID"));
        for (int i = 0; papers != null && i < papers.size(); i++) {
            chapterList.add(chapter(s(papers.get(i).getAsJsonObject(), "chapterID"),
                    s(papers.get(i).getAsJsonObject(), "chapterName"), cwareID));
        }
        for (JsonObject item : HomeworkApi.ofClass(classID)) {
            if (!s(item, "courseID").equals(s(course, "courseID"))) {
                continue;
            }
            JsonObject ch = null;
            for (JsonObject c : chapterList) {
                if (s(c, "chapterID").equals(s(item, "chapterID"))) {
                    ch = c;
                }
            }
            if (ch == null) {
                ch = chapter(s(item, "chapterID"), s(item, "chapterName"), cwareID);
                chapterList.add(ch);
            }
            ch.getAsJsonArray("workList").add(row(item));
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : chapterList) {
            out.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("chapterList", out);
        return json(o);
    }

    private static JsonObject chapter(String chapterID, String chapterName, String cwareID) {
        JsonObject c = new JsonObject();
        c.addProperty("chapterID", chapterID);
        c.addProperty("chapterName", chapterName);
        c.addProperty("cwareID", cwareID);
        c.add("workList", new JsonArray());
        return c;
    }

    /**
     * Publishes: with a workID, that item gets the times (and is copied to the other chosen classes); without
     * one, a new item of the chapter's paper (paperID is the chapter or its paper) is set for each chosen class.
     * The end time must come after the start time; at least one class of the course must be chosen.
     */
    SchoolServer.Out publish(SchoolServer.Req r, JsonObject u) {
        String start = seconds(r.p("startTime"));
        String end = seconds(r.p("endTime"));
        if (start.isEmpty() || end.isEmpty() || start.compareTo(end) >= 0) {
            return code("0", "作业的发布时间必须早于截止时间");
        }
        JsonObject base;
        JsonObject course;
        if (!r.p("workID").isEmpty()) {
            base = ownItem(u, r.p("workID"));
            if (base == null) {
                return code("0", "作业不存在");
            }
            course = course(u, s(base, "courseID"));
        } else {
            course = null;
            JsonObject paper = null;
            for (JsonElement e : courses.getAsJsonArray("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "teacherUid").equals(s(u, "uid"))
                        && (r.p("cwareID").isEmpty() || r.p("cwareID").equals(s(c.getAsJsonObject("cware"), "cwareId")))
                        && chapterPaper(s(c, "courseID"), r.p("paperID")) != null) {
                    course = c;
                    paper = chapterPaper(s(c, "courseID"), r.p("paperID"));
                    break;
                }
            }
            if (paper == null) {
                return code("0", "没有这一章的练习题");
            }
            base = new JsonObject();
            base.addProperty("courseID", s(course, "courseID"));
            base.addProperty("cwID", s(course.getAsJsonObject("cware"), "cwId"));
            base.addProperty("cwareID", s(course.getAsJsonObject("cware"), "cwareId"));
            base.addProperty("chapterID", s(paper, "chapterID"));
            base.addProperty("chapterName", s(paper, "chapterName"));
            base.addProperty("paperID", SchoolData.i(paper, "paperID"));
            base.addProperty("teacher", s(u, "uid"));
            base.add("questions", paper.getAsJsonArray("questions").deepCopy());
        }
        Set<String> ids = classIds(course, r.p("classIDStr"));
        if (ids == null) {
            return code("0", "班级不属于这门课程");
        }
        if (ids.isEmpty() && base.has("workID")) {
            ids.add(s(base, "classID"));
        }
        if (ids.isEmpty()) {
            return code("0", "请至少选择一个班级发布");
        }
        String firstId = null;
        for (String classID : ids) {
            JsonObject item = base;
            if (!base.has("workID") || !s(base, "classID").equals(classID)) {
                item = unsaved(base);
                item.addProperty("classID", classID);
            }
            if (!r.p("workName").isEmpty()) {
                item.addProperty("workName", r.p("workName"));
            }
            if (!r.p("showAnswer").isEmpty()) {
                item.addProperty("showAnswer", "1".equals(r.p("showAnswer")) ? 1 : 0);
            }
            item.addProperty("startDate", start);
            item.addProperty("closeDate", end);
            item = HomeworkApi.add(item);
            if (firstId == null) {
                firstId = s(item, "workID");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("workID", firstId);
        return json(o);
    }

    /** Renames an item and sets whether students see the answers (the class list is kept). */
    SchoolServer.Out update(SchoolServer.Req r, JsonObject u, JsonObject item) {
        if (!r.p("workName").isEmpty()) {
            item.addProperty("workName", r.p("workName"));
        }
        if (!r.p("showAnswer").isEmpty()) {
            item.addProperty("showAnswer", "1".equals(r.p("showAnswer")) ? 1 : 0);
        }
        return code("1");
    }

    /** Deletes an item no student has handed in yet. */
    SchoolServer.Out delete(SchoolServer.Req r, JsonObject u, JsonObject item) {
        if (!HomeworkApi.submissions(s(item, "workID")).isEmpty()) {
            return code("0", "已有学生提交，不能删除");
        }
        HomeworkApi.remove(s(item, "workID"));
        return code("1");
    }

    /** The classes of the item's course. */
    SchoolServer.Out copyClasses(SchoolServer.Req r, JsonObject u, JsonObject item) {
        JsonArray list = new JsonArray();
        for (JsonElement id : course(u, s(item, "courseID")).getAsJsonArray("classes")) {
            JsonObject c = new JsonObject();
            c.addProperty("classID", Integer.parseInt(id.getAsString()));
            c.addProperty("className", className(id.getAsString()));
            list.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("classList", list);
        return json(o);
    }

    /** Copies an item (questions, name, times) to other classes of its course. */
    SchoolServer.Out copy(SchoolServer.Req r, JsonObject u, JsonObject item) {
        Set<String> ids = classIds(course(u, s(item, "courseID")), r.p("classIDStr"));
        if (ids == null || ids.isEmpty()) {
            return code("0", "请选择要复制到的班级");
        }
        for (String classID : ids) {
            if (classID.equals(s(item, "classID"))) {
                continue;
            }
            JsonObject copy = unsaved(item);
            copy.addProperty("classID", classID);
            HomeworkApi.add(copy);
        }
        return code("1");
    }

    /** Copies an item (questions, times) once more into its own class, as workName or "<name>（副本）". */
    SchoolServer.Out copyWork(SchoolServer.Req r, JsonObject u, JsonObject item) {
        JsonObject copy = unsaved(item);
        copy.addProperty("workName", r.p("workName").isEmpty() ? s(item, "workName") + "（副本）" : r.p("workName"));
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("workID", s(HomeworkApi.add(copy), "workID"));
        return json(o);
    }

    /**
     * A course's homework (by courseID, or by its cwareID) as one list, newest first, for TeacherHomeworkActNew:
     * of one class (classID) or of all the course's classes, of one state (flag: 1 not started, 2 going on,
     * 3 ended, by the item's times) or all, items startIndex..endIndex (from 1); totalCount is the count before
     * paging.
     */
    SchoolServer.Out courseList(SchoolServer.Req r, JsonObject u) {
        JsonObject course = course(courses, u, r);
        if (course == null) {
            return code("0", "没有这门课程");
        }
        String classID = r.p("classID");
        if (!classID.isEmpty() && !SchoolData.has(course.getAsJsonArray("classes"), classID)) {
            return code("0", "这门课程没有这个班级");
        }
        String now = HomeworkApi.now();
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject item : HomeworkApi.items()) {
            if (!s(item, "courseID").equals(s(course, "courseID"))
                    || !SchoolData.has(course.getAsJsonArray("classes"), s(item, "classID"))
                    || (!classID.isEmpty() && !classID.equals(s(item, "classID")))) {
                continue;
            }
            int flag = now.compareTo(s(item, "startDate")) < 0 ? 1 : now.compareTo(s(item, "closeDate")) > 0 ? 3 : 2;
            if (!r.p("flag").isEmpty() && !r.p("flag").equals(String.valueOf(flag))) {
                continue;
            }
            JsonObject o = row(item);
            o.addProperty("flag", flag);
            o.addProperty("cwID", s(item, "cwID"));
            o.addProperty("showAnswer", item.has("showAnswer") ? SchoolData.i(item, "showAnswer") : 1);
            o.addProperty("submitNum", SchoolData.i(o, "finishCount"));
            o.addProperty("totalNum", SchoolData.i(o, "totalCount"));
            o.addProperty("quesNum", item.getAsJsonArray("questions").size());
            JsonArray classList = new JsonArray();
            JsonObject cl = new JsonObject();
            cl.addProperty("classID", s(item, "classID"));
            cl.addProperty("className", className(s(item, "classID")));
            classList.add(cl);
            o.add("classList", classList);
            o.addProperty("publishTime", s(item, "publishTime"));
            all.add(o);
        }
        all.sort((a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime")));
        int from = Math.max(number(r.p("startIndex"), 1) - 1, 0);
        int to = Math.min(number(r.p("endIndex"), all.size()), all.size());
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("totalCount", String.valueOf(all.size()));
        o.add("workList", page);
        return json(o);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Every student of the item's class: handed in or not, the score; the handed-in count and the average. */
    SchoolServer.Out result(SchoolServer.Req r, JsonObject u, JsonObject item) {
        Map<String, JsonObject> handedIn = HomeworkApi.submissions(s(item, "workID"));
        List<JsonObject> students = students(s(item, "classID"));
        JsonArray rows = new JsonArray();
        float sum = 0;
        for (JsonObject st : students) {
            JsonObject sub = handedIn.get(s(st, "uid"));
            JsonObject row = new JsonObject();
            row.addProperty("userID", s(st, "uid"));
            row.addProperty("userName", s(st, "fullname"));
            row.addProperty("className", className(s(item, "classID")));
            row.addProperty("isSubmit", sub == null ? 0 : 1);
            row.addProperty("score", sub == null ? "" : trim(sub.get("score").getAsFloat()));
            if (sub != null) {
                sum += sub.get("score").getAsFloat();
            }
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("joinNum", handedIn.size());
        o.addProperty("totalNum", students.size());
        o.addProperty("avgScore", handedIn.isEmpty() ? "0" : trim(sum / handedIn.size()));
        o.add("resultList", rows);
        return json(o);
    }

    private JsonArray draft(JsonObject item) {
        JsonArray d = drafts.get(s(item, "workID"));
        if (d == null) {
            d = item.getAsJsonArray("questions").deepCopy();
            drafts.put(s(item, "workID"), d);
        }
        return d;
    }

    private static JsonObject questionBean(JsonObject q) {
        JsonObject o = new JsonObject();
        o.addProperty("questionID", Integer.parseInt(s(q, "questionID")));
        o.addProperty("parentID", 0);
        o.addProperty("quesType", SchoolData.i(q, "quesType"));
        o.addProperty("score", q.has("score") ? q.get("score").getAsFloat() : 0);
        o.addProperty("content", s(q, "content"));
        return o;
    }

    /** The item's questions as being edited: the list, the show order, the types and the suggested minutes. */
    SchoolServer.Out editQuestions(SchoolServer.Req r, JsonObject u, JsonObject item) {
        JsonArray questions = draft(item);
        JsonArray list = new JsonArray();
        JsonArray show = new JsonArray();
        JsonArray types = new JsonArray();
        Set<Integer> seen = new LinkedHashSet<Integer>();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            list.add(questionBean(q));
            JsonObject sh = new JsonObject();
            sh.addProperty("quesitonID", Integer.parseInt(s(q, "questionID")));
            sh.addProperty("quesTypeID", SchoolData.i(q, "quesType"));
            sh.addProperty("serialNum", i + 1);
            sh.addProperty("childQuesIDs", "");
            show.add(sh);
            if (seen.add(SchoolData.i(q, "quesType"))) {
                JsonObject t = new JsonObject();
                t.addProperty("quesTypeID", SchoolData.i(q, "quesType"));
                t.addProperty("viewTypeName", s(q, "viewTypeName"));
                types.add(t);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalTimes", questions.size() * MINUTES_PER_QUESTION);
        JsonObject typeMap = new JsonObject();
        typeMap.add("quesTypeList", types);
        typeMap.add("staticWorkInfo", info);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.add("questionList", list);
        o.add("quesShowList", show);
        o.add("quesTypeMap", typeMap);
        o.addProperty("createType", SchoolData.i(item, "createType"));
        return json(o);
    }

    /**
     * Changes one question of the item being edited for another question of the same type from its chapter
     * (the chapter's paper and the chapter's other homework) that the item does not have yet.
     */
    SchoolServer.Out changeQuestion(SchoolServer.Req r, JsonObject u, JsonObject item) {
        JsonArray questions = draft(item);
        int at = -1;
        Set<String> have = new LinkedHashSet<String>();
        for (int i = 0; i < questions.size(); i++) {
            String id = s(questions.get(i).getAsJsonObject(), "questionID");
            have.add(id);
            if (id.equals(r.p("questionID"))) {
                at = i;
            }
        }
        if (at < 0) {
            return code("0", "作业里没有这道题");
        }
        String type = s(questions.get(at).getAsJsonObject(), "quesType");
        List<JsonObject> pool = new ArrayList<JsonObject>();
        JsonObject paper = chapterPaper(s(item, "courseID"), s(item, "chapterID"));
        if (paper != null) {
            for (JsonElement e : paper.getAsJsonArray("questions")) {
                pool.add(e.getAsJsonObject());
            }
        }
        for (JsonObject other : HomeworkApi.ofClass(s(item, "classID"))) {
            if (s(other, "chapterID").equals(s(item, "chapterID"))) {
                for (JsonElement e : other.getAsJsonArray("questions")) {
                    pool.add(e.getAsJsonObject());
                }
            }
        }
        JsonObject replacement = null;
        for (JsonObject q : pool) {
            if (s(q, "quesType").equals(type) && !have.contains(s(q, "questionID"))) {
                replacement = q;
                break;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("totalMinute", questions.size() * MINUTES_PER_QUESTION);
        JsonArray changed = new JsonArray();
        if (replacement == null) {
            o.addProperty("isLastQues", 1);
        } else {
            questions.set(at, replacement.deepCopy());
            o.addProperty("isLastQues", 0);
            changed.add(questionBean(replacement));
        }
        o.add("quesList", changed);
        return json(o);
    }

    /** Saves the changed questions into the item, unless a student has handed it in already. */
    SchoolServer.Out saveQuestions(SchoolServer.Req r, JsonObject u, JsonObject item) {
        if (!HomeworkApi.submissions(s(item, "workID")).isEmpty()) {
            return code("0", "已有学生提交，不能修改题目");
        }
        JsonArray d = drafts.remove(s(item, "workID"));
        if (d != null) {
            item.add("questions", d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        return json(o);
    }

    /** The scores the teacher gave (questionIDs and scores, comma separated, in the same order, or none) and the scoring chosen (createType 1 automatic). */
    SchoolServer.Out saveScores(SchoolServer.Req r, JsonObject u, JsonObject item) {
        if (!HomeworkApi.submissions(s(item, "workID")).isEmpty()) {
            return code("0", "已有学生提交，不能修改分数");
        }
        String[] ids = r.p("questionIDs").split(",");
        String[] scores = r.p("scores").split(",");
        if (ids.length != scores.length) {
            return code("0", "分数与题目不对应");
        }
        JsonArray d = drafts.get(s(item, "workID"));
        for (int i = 0; !r.p("scores").isEmpty() && i < ids.length; i++) {
            float score = Float.parseFloat(scores[i]);
            for (JsonArray questions : new JsonArray[] {item.getAsJsonArray("questions"), d}) {
                for (int k = 0; questions != null && k < questions.size(); k++) {
                    JsonObject q = questions.get(k).getAsJsonObject();
                    if (s(q, "questionID").equals(ids[i].trim())) {
                        q.addProperty("score", score);
                    }
                }
            }
        }
        item.addProperty("createType", r.p("createType"));
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        return json(o);
    }

    private static String trim(float f) {
        return f == Math.round(f) ? String.valueOf(Math.round(f)) : String.format("%.1f", f);
    }
}
