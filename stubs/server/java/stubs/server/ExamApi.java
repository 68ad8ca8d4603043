package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the school server stand-in: exam papers and courseware practice, the point tests in a courseware's
 * videos, their questions (data/exams.json, for the classes a paper names), the scoring of a submitted point
 * test, the study records of the logged-in user (point tests and papers the app submitted), the wrong answers
 * the app uploads, and the question store (favourites). What the app submits is kept in memory.
 * A "paramValue" the app reads or sends is Base64 of UTF-8 JSON (frame.codec.ParamDecoder).
 */
final class ExamApi {

    /** The running server's questions by ID, for scoring paper submissions (AppApi). */
    private static volatile Map<String, JsonObject> current = new HashMap<String, JsonObject>();

    private final SchoolServer server;
    private final SchoolData data;
    private final List<JsonObject> papers = new ArrayList<JsonObject>();
    private final List<JsonObject> pointTests = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> questions = new LinkedHashMap<String, JsonObject>();
    /** uid -> results of the point tests the user submitted, oldest first */
    private final Map<String, List<JsonObject>> pointResults = new HashMap<String, List<JsonObject>>();
    /** uid -> questionID -> wrong answer {questionID, cwID, userAnswer, locationDesc} */
    private final Map<String, Map<String, JsonObject>> mistakes = new HashMap<String, Map<String, JsonObject>>();
    /** uid -> questionID -> stored question {questionID, cwID, locationDesc} */
    private final Map<String, Map<String, JsonObject>> stored = new HashMap<String, Map<String, JsonObject>>();
    /** cwId -> the course of data/courses.json it belongs to */
    private final Map<String, JsonObject> coursesByCware = new HashMap<String, JsonObject>();

    ExamApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        JsonObject exams = data.read("exams.json").getAsJsonObject();
        for (JsonElement e : exams.getAsJsonArray("papers")) {
            papers.add(e.getAsJsonObject());
        }
        for (JsonElement e : exams.getAsJsonArray("pointTests")) {
            pointTests.add(e.getAsJsonObject());
        }
        for (JsonElement e : exams.getAsJsonArray("questions")) {
            questions.put(s(e.getAsJsonObject(), "questionID"), e.getAsJsonObject());
        }
        for (JsonElement e : data.read("courses.json").getAsJsonObject().getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            coursesByCware.put(s(course.getAsJsonObject("cware"), "cwId"), course);
        }
        current = questions;
    }

    void register() {
        server.route("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE", data.signedIn(this::paperQuestions));
        server.route("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW", data.signedIn(this::paperQuestionsNew));
        server.route("examapi", "EXAM_POINT_TEST_QUESTIONS", data.signedIn(this::pointTestQuestions));
        server.routePath(server.under("courseapi", "/mobile/qzexam/record/savePointTestQzResult.shtm"), data.signedIn(this::savePointTest));
        server.route("examapi", "RECORD_POINT_URL", data.signedIn((r, u) -> records(r, u, "1")));
        server.route("examapi", "GET_USER_POINT_QUESTION", data.signedIn(this::pointTestRecord));
        server.route("examapi", "RECORD_EXAM_URL", data.signedIn((r, u) -> records(r, u, "2")));
        server.route("examapi", "RECORD_HOMEWORK_URL", data.signedIn((r, u) -> records(r, u, "3")));
        server.route("examapi", "SAVE_USER_ERRORQUES", this::saveErrors);
        server.route("examapi", "MISTAKES_URL", data.signedIn(this::mistakeList));
        server.route("examapi", "EXAM_QZ_ERROR_QUESTION", data.signedIn(this::mistakeQuestions));
        server.route("examapi", "EXAM_QZ_CHAPTER_ERROR_QUESTION", data.signedIn(this::mistakeQuestions));
        server.route("examapi", "EXAM_QUESTION_COLLECT", data.signedIn(this::collect));
        server.route("examapi", "EXAM_CANCEL_QUESTION_COLLECT", data.signedIn(this::cancelCollect));
        server.route("examapi", "EXAM_STORE_REMOVE", data.signedIn(this::cancelCollect));
        server.route("examapi", "EXAM_STORE_QUESTION_gb", data.signedIn(this::storedQuestions));
        server.route("examapi", "EXAM_STORE_COURSE", data.signedIn(this::storedCourses));
    }

    /** The right answer the server holds for a question, or null when it does not know the question. */
    static String rightAnswer(String questionID) {
        JsonObject q = current.get(questionID);
        return q == null ? null : s(q, "answer");
    }

    // ---- questions

    private static boolean takes(JsonObject user, JsonObject item) {
        return SchoolData.has(item.getAsJsonArray("classes"), s(user, "classID"));
    }

    private JsonObject find(List<JsonObject> items, String key, String value, JsonObject user) {
        for (JsonObject item : items) {
            if (s(item, key).equals(value) && takes(user, item)) {
                return item;
            }
        }
        return null;
    }

    /** Questions and options in the shape of a courseware practice paper (questionInfoList, questionOptionList). */
    private JsonObject questionInfos(JsonObject item) {
        JsonArray infos = new JsonArray();
        JsonArray options = new JsonArray();
        JsonArray paperQuestions = new JsonArray();
        int sequence = 0;
        for (JsonElement id : item.getAsJsonArray("questions")) {
            JsonObject q = questions.get(id.getAsString());
            JsonObject info = new JsonObject();
            for (String k : new String[]{"questionID", "parentID", "quesTypeID", "quesViewType", "viewTypeName",
                    "content", "answer", "analysis", "score", "splitScore"}) {
                info.add(k, q.get(k));
            }
            infos.add(info);
            int optionSequence = 0;
            for (JsonElement o : q.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject().deepCopy();
                option.add("questionID", q.get("questionID"));
                option.addProperty("sequence", ++optionSequence);
                options.add(option);
            }
            JsonObject pq = new JsonObject();
            pq.add("questionID", q.get("questionID"));
            pq.addProperty("paperID", item.has("paperID") ? s(item, "paperID") : s(item, "testID"));
            pq.add("partID", q.get("quesTypeID"));
            pq.add("partName", q.get("viewTypeName"));
            pq.addProperty("sequence", ++sequence);
            pq.add("score", q.get("score"));
            pq.add("splitScore", q.get("splitScore"));
            paperQuestions.add(pq);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("questionInfoList", infos);
        o.add("questionOptionList", options);
        o.add("paperQuestionList", paperQuestions);
        o.add("entrySubjectList", new JsonArray());
        return o;
    }

    /** A paper's questions by paperViewID, for a user of a class that takes it. */
    SchoolServer.Out paperQuestions(SchoolServer.Req r, JsonObject u) {
        JsonObject paper = find(papers, "paperViewID", r.p("paperViewID"), u);
        return paper == null ? code("0", "没有这份试卷") : json(questionInfos(paper));
    }

    /** A paper's questions by paperID, each with its options (questionList). */
    SchoolServer.Out paperQuestionsNew(SchoolServer.Req r, JsonObject u) {
        JsonObject paper = find(papers, "paperID", r.p("paperID"), u);
        if (paper == null) {
            return code("0", "没有这份试卷");
        }
        JsonArray list = new JsonArray();
        int serial = 0;
        for (JsonElement id : paper.getAsJsonArray("questions")) {
            JsonObject q = questions.get(id.getAsString());
            JsonObject item = questionItem(q, "questionID", "parentID", "quesViewType", "content", "analysis",
                    "score", "splitScore");
            item.add("typeTitle", q.get("viewTypeName"));
            item.addProperty("showSerialNum", ++serial);
            item.addProperty("relOrder", serial);
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("questionList", list);
        o.add("entrySubjectList", new JsonArray());
        // the exam screen (DoQuestionActivity) keeps the paper in the app's database from the lists of the
        // older answer (questionInfoList, questionOptionList, paperQuestionList): send them along
        for (Map.Entry<String, JsonElement> e : questionInfos(paper).entrySet()) {
            if (!o.has(e.getKey())) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return json(o);
    }

    /** A point test's questions by testID. */
    SchoolServer.Out pointTestQuestions(SchoolServer.Req r, JsonObject u) {
        JsonObject test = find(pointTests, "testID", r.p("testID"), u);
        return test == null ? code("0", "没有这个知识点测试") : json(questionInfos(test));
    }

    // ---- submitting a point test

    /**
     * Scores the answers in questionsInfo ({"questions":[{questionID, userAnswer}, ...]}) against the
     * questions the server holds and keeps the result as the user's point test record.
     */
    SchoolServer.Out savePointTest(SchoolServer.Req r, JsonObject u) {
        JsonObject test = find(pointTests, "testID", r.p("testID"), u);
        if (test == null) {
            return code("0", "没有这个知识点测试");
        }
        JsonArray answers;
        try {
            answers = new JsonParser().parse(r.p("questionsInfo")).getAsJsonObject().getAsJsonArray("questions");
        } catch (RuntimeException e) {
            answers = null;
        }
        if (answers == null || answers.size() == 0) {
            return code("0", "没有作答");
        }
        double score = 0;
        double total = 0;
        int right = 0;
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            JsonObject q = questions.get(s(a, "questionID"));
            if (q == null) {
                continue;
            }
            double full = Double.parseDouble(s(q, "score"));
            double got = AppApi.mark(s(a, "userAnswer"), s(q, "answer"), full, Double.parseDouble(s(q, "splitScore")));
            total += full;
            score += got;
            right += got == full ? 1 : 0;
        }
        JsonObject result = new JsonObject();
        result.addProperty("pointTestID", s(test, "testID"));
        result.addProperty("PointName", s(test, "pointName"));
        result.addProperty("quesNum", String.valueOf(answers.size()));
        result.addProperty("rightNum", String.valueOf(right));
        result.addProperty("pointFlag", right == answers.size() ? "1" : "0");
        result.addProperty("score", score);
        result.addProperty("totalScore", total);
        result.addProperty("siteCourseID", s(test, "siteCourseID"));
        result.addProperty("createTime", HomeworkApi.now());
        result.add("answers", answers);
        mine(pointResults, s(u, "uid")).add(result);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("score", score);
        o.addProperty("rightNum", right);
        return json(o);
    }

    // ---- records

    /**
     * The user's records of one kind, newest first, 20 (or "count") at a time after the record named by
     * the paging key (SmallListID, paperScoreID or workCurveID): 1 point tests, 2 papers, 3 homework.
     */
    SchoolServer.Out records(SchoolServer.Req r, JsonObject u, String type) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        String idKey;
        String after;
        if ("1".equals(type)) {
            all.addAll(mine(pointResults, s(u, "uid")));
            idKey = "pointTestID";
            after = r.p("SmallListID");
        } else if ("2".equals(type)) {
            List<JsonObject> scores = data.scores.get(s(u, "uid"));
            for (JsonObject sc : scores == null ? new ArrayList<JsonObject>() : scores) {
                JsonObject paper = find(papers, "paperViewID", s(sc, "paperViewID"), u);
                JsonObject rec = new JsonObject();
                rec.addProperty("paperScoreID", s(sc, "paperScoreID"));
                rec.addProperty("paperViewID", s(sc, "paperViewID"));
                rec.addProperty("paperViewName", paper == null ? s(sc, "paperViewID") : s(paper, "paperViewName"));
                rec.addProperty("paperUse", paper == null ? "6" : s(paper, "paperUse"));
                rec.addProperty("siteCourseID", paper == null ? "" : s(paper, "siteCourseID"));
                rec.addProperty("lastScore", s(sc, "score"));
                rec.addProperty("spendTime", s(sc, "spendTime"));
                rec.addProperty("createTime", s(sc, "submitTime"));
                all.add(rec);
            }
            idKey = "paperScoreID";
            after = r.p("paperScoreID");
        } else {
            idKey = "workCurveID";
            after = r.p("workCurveID");
        }
        int count = 20;
        try {
            count = Integer.parseInt(r.p("count"));
        } catch (NumberFormatException e) {
            // 20 a page
        }
        JsonArray page = new JsonArray();
        boolean started = after.isEmpty();
        for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
            if (started) {
                page.add(all.get(i));
            } else if (s(all.get(i), idKey).equals(after)) {
                started = true;
            }
        }
        JsonObject value = new JsonObject();
        value.add("resultList", page);
        return encoded(value, page.size() == 0 ? "没有做题记录！请做题之后再来！" : "");
    }

    /**
     * The questions of the user's latest result of a point test (pointTestID) with the answers given:
     * paramValue {spendTime, quesList:[{questionID, quesType, content, rightAnswer, userAnswer, userScore,
     * ansResult (1 right, -1 wrong), optionList, ...}]}.
     */
    SchoolServer.Out pointTestRecord(SchoolServer.Req r, JsonObject u) {
        JsonObject result = null;
        for (JsonObject done : mine(pointResults, s(u, "uid"))) {
            if (s(done, "pointTestID").equals(r.p("pointTestID"))) {
                result = done;
            }
        }
        if (result == null) {
            return code("0", "没有这次测试的记录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : result.getAsJsonArray("answers")) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject q = questions.get(s(answer, "questionID"));
            if (q == null) {
                continue;
            }
            JsonObject item = questionItem(q, FIELDS);
            double full = Double.parseDouble(s(q, "score"));
            double got = AppApi.mark(s(answer, "userAnswer"), s(q, "answer"), full, Double.parseDouble(s(q, "splitScore")));
            item.addProperty("userAnswer", s(answer, "userAnswer"));
            item.addProperty("userScore", String.valueOf(got));
            item.addProperty("ansResult", got == full ? 1 : -1);
            list.add(item);
        }
        JsonObject value = new JsonObject();
        value.addProperty("spendTime", "0");
        value.add("quesList", list);
        return encoded(value, null);
    }

    // ---- wrong answers and the question store

    /** Keeps the wrong answers sent as paramValue {userID, cwID, errorQuesInfo:"[{questionID, userAnswer, locationDesc}]"}. */
    SchoolServer.Out saveErrors(SchoolServer.Req r) {
        JsonObject value;
        JsonArray errors;
        try {
            value = new JsonParser().parse(decode(r.p("paramValue"))).getAsJsonObject();
            errors = new JsonParser().parse(s(value, "errorQuesInfo")).getAsJsonArray();
        } catch (RuntimeException e) {
            return code("0", "数据格式错误");
        }
        JsonObject u = data.users.get(s(value, "userID"));
        if (u == null) {
            return code("-1", "请重新登录");
        }
        Map<String, JsonObject> mine = mistakes.computeIfAbsent(s(u, "uid"), k -> new LinkedHashMap<String, JsonObject>());
        for (JsonElement e : errors) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("cwID", s(value, "cwID"));
            mine.put(s(m, "questionID"), m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("count", String.valueOf(errors.size()));
        return json(o);
    }

    /** The user's wrong answers counted per courseware: {courseID, siteCwName, errorNum, siteCourseID}. */
    SchoolServer.Out mistakeList(SchoolServer.Req r, JsonObject u) {
        Map<String, JsonObject> byCware = new LinkedHashMap<String, JsonObject>();
        Map<String, JsonObject> mine = mistakes.get(s(u, "uid"));
        for (JsonObject m : mine == null ? new ArrayList<JsonObject>() : mine.values()) {
            JsonObject row = byCware.get(s(m, "cwID"));
            if (row == null) {
                JsonObject course = coursesByCware.get(s(m, "cwID"));
                row = new JsonObject();
                row.addProperty("courseID", course == null ? "" : s(course, "courseID"));
                row.addProperty("siteCwName", course == null ? s(m, "cwID") : s(course.getAsJsonObject("cware"), "cwShowName"));
                row.addProperty("siteCourseID", course == null ? "" : s(course.getAsJsonObject("cware"), "boardID"));
                row.addProperty("errorNum", "0");
                byCware.put(s(m, "cwID"), row);
            }
            row.addProperty("errorNum", String.valueOf(Integer.parseInt(s(row, "errorNum")) + 1));
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : byCware.values()) {
            list.add(row);
        }
        JsonObject value = new JsonObject();
        value.add("resultList", list);
        return encoded(value, list.size() == 0 ? "没有错题" : "");
    }

    /**
     * The questions the user answered wrong in the coursewares of a course (courseID), with the wrong answer:
     * paramValue {courseID, endRow -1, errorQursList:[{questionID, quesType, content, rightAnswer, userAnswer,
     * locationDesc, relOrder, optionList, ...}]}.
     */
    SchoolServer.Out mistakeQuestions(SchoolServer.Req r, JsonObject u) {
        JsonArray list = new JsonArray();
        Map<String, JsonObject> mine = mistakes.get(s(u, "uid"));
        for (JsonObject m : mine == null ? new ArrayList<JsonObject>() : mine.values()) {
            JsonObject course = coursesByCware.get(s(m, "cwID"));
            JsonObject q = questions.get(s(m, "questionID"));
            if (q == null || course == null || !s(course, "courseID").equals(r.p("courseID"))) {
                continue;
            }
            JsonObject item = questionItem(q, FIELDS);
            item.addProperty("userAnswer", s(m, "userAnswer"));
            item.addProperty("locationDesc", s(m, "locationDesc"));
            item.addProperty("relOrder", list.size() + 1);
            list.add(item);
        }
        JsonObject value = new JsonObject();
        value.addProperty("courseID", r.p("courseID"));
        value.addProperty("endRow", -1);
        value.add("errorQursList", list);
        return encoded(value, null);
    }

    SchoolServer.Out collect(SchoolServer.Req r, JsonObject u) {
        if (!questions.containsKey(r.p("questionID"))) {
            return code("0", "没有这道题");
        }
        Map<String, JsonObject> mine = stored.computeIfAbsent(s(u, "uid"), k -> new LinkedHashMap<String, JsonObject>());
        JsonObject item = new JsonObject();
        item.addProperty("questionID", r.p("questionID"));
        item.addProperty("cwID", r.p("cwID"));
        item.addProperty("locationDesc", r.p("locationDesc"));
        mine.put(r.p("questionID"), item);
        return code("1", "收藏成功");
    }

    SchoolServer.Out cancelCollect(SchoolServer.Req r, JsonObject u) {
        Map<String, JsonObject> mine = stored.get(s(u, "uid"));
        if (mine == null || mine.remove(r.p("questionID")) == null) {
            return code("0", "没有收藏这道题");
        }
        return code("1", "已取消收藏");
    }

    /** The course a question belongs to: that of the courseware it was stored from, else of a paper or test holding it. */
    private String courseOf(JsonObject item) {
        JsonObject course = coursesByCware.get(s(item, "cwID"));
        if (course != null) {
            return s(course, "courseID");
        }
        List<JsonObject> all = new ArrayList<JsonObject>(papers);
        all.addAll(pointTests);
        for (JsonObject p : all) {
            if (SchoolData.has(p.getAsJsonArray("questions"), s(item, "questionID"))) {
                return s(p, "courseID");
            }
        }
        return "";
    }

    /** The courses the user stored questions of: {"code":"1", resultList:[{courseID, cwID, siteCwName, collectNum, siteCourseID}]}. */
    SchoolServer.Out storedCourses(SchoolServer.Req r, JsonObject u) {
        Map<String, JsonObject> byCourse = new LinkedHashMap<String, JsonObject>();
        Map<String, JsonObject> mine = stored.get(s(u, "uid"));
        for (JsonObject item : mine == null ? new ArrayList<JsonObject>() : mine.values()) {
            String courseID = courseOf(item);
            JsonObject row = byCourse.get(courseID);
            if (row == null) {
                row = new JsonObject();
                JsonObject cware = null;
                for (JsonObject course : coursesByCware.values()) {
                    if (s(course, "courseID").equals(courseID)) {
                        cware = course.getAsJsonObject("cware");
                    }
                }
                row.addProperty("courseID", courseID);
                row.addProperty("cwID", cware == null ? "" : s(cware, "cwId"));
                row.addProperty("siteCwName", cware == null ? courseID : s(cware, "cwShowName"));
                row.addProperty("siteCourseID", cware == null ? "" : s(cware, "boardID"));
                row.addProperty("collectNum", "0");
                byCourse.put(courseID, row);
            }
            row.addProperty("collectNum", String.valueOf(Integer.parseInt(s(row, "collectNum")) + 1));
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : byCourse.values()) {
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("resultList", list);
        return json(o);
    }

    /** The user's stored questions of a course: {"code":"1", courseID, endRow -1, collectQuesList:[...]}. */
    SchoolServer.Out storedQuestions(SchoolServer.Req r, JsonObject u) {
        JsonArray list = new JsonArray();
        Map<String, JsonObject> mine = stored.get(s(u, "uid"));
        for (JsonObject item : mine == null ? new ArrayList<JsonObject>() : mine.values()) {
            JsonObject q = questions.get(s(item, "questionID"));
            if (q == null || !courseOf(item).equals(r.p("courseID"))) {
                continue;
            }
            JsonObject one = questionItem(q, FIELDS);
            one.addProperty("locationDesc", s(item, "locationDesc"));
            one.addProperty("relOrder", list.size() + 1);
            list.add(one);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("courseID", r.p("courseID"));
        o.addProperty("endRow", -1);
        o.add("collectQuesList", list);
        o.add("entrySubjectList", new JsonArray());
        return json(o);
    }

    // ---- helpers

    /** The question fields the record, mistake and store lists send. */
    private static final String[] FIELDS = {"questionID", "parentID", "quesViewType", "viewTypeName", "content",
            "analysis", "score", "splitScore"};

    /** A question as the app's lists read it: the given fields, its type, right answer and numbered options. */
    private static JsonObject questionItem(JsonObject q, String... fields) {
        JsonObject item = new JsonObject();
        for (String k : fields) {
            item.add(k, q.get(k));
        }
        item.add("quesType", q.get("quesTypeID"));
        item.add("rightAnswer", q.get("answer"));
        JsonArray options = new JsonArray();
        int sequence = 0;
        for (JsonElement o : q.getAsJsonArray("options")) {
            JsonObject option = o.getAsJsonObject().deepCopy();
            option.add("questionID", q.get("questionID"));
            option.addProperty("sequence", ++sequence);
            options.add(option);
        }
        item.add("optionList", options);
        return item;
    }

    private static List<JsonObject> mine(Map<String, List<JsonObject>> byUser, String uid) {
        return byUser.computeIfAbsent(uid, k -> new ArrayList<JsonObject>());
    }

    /** The answer {code "1", msg (unless null), paramValue: the value encoded}. */
    static SchoolServer.Out encoded(JsonObject value, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        if (msg != null) {
            o.addProperty("msg", msg);
        }
        o.addProperty("paramValue", encode(value));
        return json(o);
    }

    static String encode(JsonElement value) {
        return Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String paramValue) {
        return new String(Base64.getMimeDecoder().decode(paramValue), StandardCharsets.UTF_8);
    }
}
