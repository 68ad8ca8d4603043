/*
 * Serves the student exam routes of examapi from JSON data read once at construction: the schedule
 * of stuexams.json, the papers and questions of exams.json, and the courses. The constructor also
 * hands its paper map to TeacherExamApi as studentPapers. Each scheduled exam's window is rebuilt
 * on every request from startDays at 08:00 and endDays at 20:00, both counted from today, so the
 * list, the new-exam dot, the web page and the answer review judge whether an exam is open or over
 * against the current clock. Results and opened papers are kept only in memory, keyed by uid. The
 * handedIn entries of stuexams.json are scored at startup through the same score method, so they
 * take record IDs from 60001 upward before any submit does. A submit is accepted once per student
 * and paper: it scores the objective questions (splitScore when a multiple-choice answer is a
 * shorter subset of the right letters), collects non-empty short answers in toMark, stores the
 * result and passes it to teacherExam.handIn.
 */
package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the school server stand-in: the student's exam list (data/stuexams.json schedules papers of
 * data/exams.json for the classes each paper names), the server time the countdown uses, the "new exam" dot of
 * the home tile, marking a paper read, and the submit of an exam taken from the list: the answers are scored
 * against exams.json (full score for the right answer, splitScore for a proper part of a multiple-choice answer,
 * nothing for a wrong or missing one; short answers are left to the teacher), the result is kept in memory and
 * handed to the paper's teacher with the short answers to mark, the paper shows as handed in, and the answer's msg
 * tells the score (the app shows it).
 */
final class StuExamApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final TeacherExamApi teacherExam;
    private final List<JsonObject> schedule = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> papers = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> questions = new HashMap<String, JsonObject>();
    private final List<JsonObject> courses = new ArrayList<JsonObject>();
    /** uid -> paperID -> stored result */
    private final Map<String, Map<String, JsonObject>> results = new HashMap<String, Map<String, JsonObject>>();
    /** uid -> papers the student has opened */
    private final Map<String, Set<String>> read = new HashMap<String, Set<String>>();
    private int nextRecordID = 60001;

    StuExamApi(SchoolServer server, TeacherExamApi teacherExam) throws Exception {
        this.server = server;
        this.data = server.data;
        this.teacherExam = teacherExam;
        teacherExam.studentPapers = papers;
        for (JsonElement e : data.read("stuexams.json").getAsJsonObject().getAsJsonArray("exams")) {
            schedule.add(e.getAsJsonObject());
        }
        JsonObject exams = data.read("exams.json").getAsJsonObject();
        for (JsonElement e : exams.getAsJsonArray("papers")) {
            papers.put(s(e.getAsJsonObject(), "paperID"), e.getAsJsonObject());
        }
        for (JsonElement e : exams.getAsJsonArray("questions")) {
            questions.put(s(e.getAsJsonObject(), "questionID"), e.getAsJsonObject());
        }
        for (JsonElement e : data.read("courses.json").getAsJsonObject().getAsJsonArray("courses")) {
            courses.add(e.getAsJsonObject());
        }
        JsonArray handedIn = data.read("stuexams.json").getAsJsonObject().getAsJsonArray("handedIn");
        for (JsonElement e : handedIn == null ? new JsonArray() : handedIn) {
            JsonObject h = e.getAsJsonObject();
            Map<String, String> answers = new HashMap<String, String>();
            for (Map.Entry<String, JsonElement> a : h.getAsJsonObject("answers").entrySet()) {
                answers.put(a.getKey(), a.getValue().getAsString());
            }
            results.computeIfAbsent(s(h, "uid"), k -> new LinkedHashMap<String, JsonObject>())
                    .put(s(h, "paperID"), score(papers.get(s(h, "paperID")), answers, s(h, "spendTime")));
        }
    }

    void register() {
        server.route("examapi", "STUDENT_EXAM_LIST", data.signedIn((r, u) -> examList(r, u, false)));
        server.route("examapi", "STU_TASK_EXAM_LIST", data.signedIn((r, u) -> examList(r, u, true)));
        server.route("examapi", "EXAM_SERVER_TIME", this::serverTime);
        server.route("examapi", "EXAM_NEWS", data.signedIn(this::news));
        server.route("examapi", "MARK_READ", data.signedIn(this::markRead));
        server.route("examapi", "EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW", data.signedIn(this::submit));
        server.route("examapi", "EXAM_WEB_URL", this::webExam);
        server.route("examapi", "MAKED_PAPER_GET_RECORD_QUESTION", data.signedIn(this::recordQuestions));
    }

    private static boolean inClass(JsonObject user, JsonObject item) {
        return SchoolData.has(item.getAsJsonArray("classes"), s(user, "classID"));
    }

    private static String day(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static boolean over(JsonObject exam) {
        return day(exam.get("endDays").getAsInt(), 20).compareTo(now()) < 0;
    }

    private static boolean begun(JsonObject exam) {
        return day(exam.get("startDays").getAsInt(), 8).compareTo(now()) <= 0;
    }

    private Map<String, JsonObject> results(JsonObject u) {
        return results.computeIfAbsent(s(u, "uid"), k -> new LinkedHashMap<String, JsonObject>());
    }

    private Set<String> read(JsonObject u) {
        return read.computeIfAbsent(s(u, "uid"), k -> new HashSet<String>());
    }

    /**
     * The student's exams (of the courseware cwID when sent), startIndex..endIndex, with the student's courses; isClose
     * 1 over, 2 open for the exam tile, or 1 not started, 2 open, 3 over for the 任务 tile's 考试 tab (taskCodes).
     */
    SchoolServer.Out examList(SchoolServer.Req r, JsonObject u, boolean taskCodes) {
        JsonArray all = new JsonArray();
        int inProgress = 0;
        int finished = 0;
        for (JsonObject exam : schedule) {
            JsonObject paper = papers.get(s(exam, "paperID"));
            if (paper == null || !inClass(u, paper) || !r.p("cwID").isEmpty() && !"all".equals(r.p("cwID")) && !r.p("cwID").equals(s(paper, "cwID"))) {
                continue;
            }
            boolean closed = over(exam);
            if (closed) {
                finished++;
            } else {
                inProgress++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("paperID", Integer.parseInt(s(paper, "paperID")));
            o.addProperty("paperName", s(paper, "paperViewName"));
            o.addProperty("cwID", s(paper, "cwID"));
            o.addProperty("siteCourseID", s(paper, "siteCourseID"));
            o.addProperty("timeLimit", paper.get("contestTimeLimit").getAsInt());
            o.addProperty("startTime", day(exam.get("startDays").getAsInt(), 8));
            o.addProperty("endTime", day(exam.get("endDays").getAsInt(), 20));
            o.addProperty("quesNum", paper.getAsJsonArray("questions").size());
            o.addProperty("isClose", !taskCodes ? (closed ? 1 : 2) : closed ? 3 : begun(exam) ? 2 : 1);
            o.addProperty("isRecord", results(u).containsKey(s(paper, "paperID")) ? 1 : 0);
            o.addProperty("isRead", read(u).contains(s(paper, "paperID")) ? 1 : 0);
            o.addProperty("showAnswer", exam.get("showAnswer").getAsInt());
            all.add(o);
        }
        int start = Math.max(0, parse(r.p("startIndex"), 0) - 1);
        int end = Math.min(all.size(), parse(r.p("endIndex"), all.size()));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            page.add(all.get(i));
        }
        JsonArray mine = new JsonArray();
        for (JsonObject course : courses) {
            if (inClass(u, course)) {
                JsonObject c = new JsonObject();
                c.addProperty("courseID", s(course, "courseID"));
                c.addProperty("courseName", s(course, "courseName"));
                c.addProperty("CwID", s(course.getAsJsonObject("cware"), "cwId"));
                c.addProperty("CwareID", s(course.getAsJsonObject("cware"), "cwareId"));
                mine.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("inProgressNum", String.valueOf(inProgress));
        o.addProperty("finishedNum", String.valueOf(finished));
        o.add("paperList", page);
        o.add("courseList", mine);
        return json(o);
    }

    private static int parse(String v, int otherwise) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    SchoolServer.Out serverTime(SchoolServer.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("serviceTime", System.currentTimeMillis());
        return json(o);
    }

    /** hasNew 1 when an open exam of the student's classes is neither opened nor handed in. */
    SchoolServer.Out news(SchoolServer.Req r, JsonObject u) {
        boolean hasNew = false;
        for (JsonObject exam : schedule) {
            JsonObject paper = papers.get(s(exam, "paperID"));
            if (paper != null && inClass(u, paper) && !over(exam) && !read(u).contains(s(paper, "paperID"))
                    && !results(u).containsKey(s(paper, "paperID"))) {
                hasNew = true;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("hasNew", hasNew ? "1" : "0");
        return json(o);
    }

    SchoolServer.Out markRead(SchoolServer.Req r, JsonObject u) {
        if ("2".equals(r.p("type"))) {
            return StudentTaskApi.markRead(u, r.p("id"));
        }
        if (!"3".equals(r.p("type")) || !papers.containsKey(r.p("id"))) {
            return code("0", "没有这份试卷");
        }
        read(u).add(r.p("id"));
        return code("1");
    }

    /**
     * A paper the student handed in, with the answers, the right answers, the solutions and the scores, once the
     * exam is over and it lets students see the answers.
     */
    SchoolServer.Out recordQuestions(SchoolServer.Req r, JsonObject u) {
        JsonObject stored = results(u).get(r.p("paperID"));
        JsonObject exam = null;
        for (JsonObject e : schedule) {
            if (s(e, "paperID").equals(r.p("paperID"))) {
                exam = e;
            }
        }
        if (stored == null || exam == null) {
            return code("0", "没有考试记录");
        }
        if (!over(exam) || exam.get("showAnswer").getAsInt() != 1) {
            return code("0", "考试结束后才能查看答案解析");
        }
        Map<String, JsonObject> mine = new HashMap<String, JsonObject>();
        for (JsonElement e : stored.getAsJsonArray("userAnswerList")) {
            mine.put(s(e.getAsJsonObject(), "questionID"), e.getAsJsonObject());
        }
        JsonArray infos = new JsonArray();
        JsonArray options = new JsonArray();
        for (JsonElement id : papers.get(r.p("paperID")).getAsJsonArray("questions")) {
            JsonObject q = questions.get(id.getAsString());
            JsonObject item = new JsonObject();
            for (String k : new String[]{"questionID", "parentID", "quesTypeID", "quesViewType", "viewTypeName", "content",
                    "answer", "analysis", "score", "splitScore"}) {
                item.add(k, q.get(k));
            }
            item.add("rightAnswer", q.get("answer"));
            item.add("converScore", q.get("score"));
            JsonObject a = mine.get(s(q, "questionID"));
            item.addProperty("userAnswer", a == null ? "" : s(a, "userAnswer"));
            item.addProperty("userScore", a == null ? "0" : s(a, "userScore"));
            item.addProperty("ansResult", a == null ? 0 : a.get("ansResult").getAsInt());
            infos.add(item);
            int sequence = 0;
            for (JsonElement oe : q.has("options") ? q.getAsJsonArray("options") : new JsonArray()) {
                JsonObject o = oe.getAsJsonObject().deepCopy();
                o.add("questionID", q.get("questionID"));
                o.addProperty("sequence", String.valueOf(++sequence));
                options.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("mainScore", s(stored, "score"));
        o.addProperty("totalScore", s(stored, "totalScore"));
        o.addProperty("rightRate", infos.size() == 0 ? 0 : stored.get("rightNum").getAsInt() * 100 / infos.size());
        o.addProperty("spendTime", s(stored, "spendTime"));
        o.addProperty("secondScore", 0);
        o.add("questionInfoList", infos);
        o.add("questionOptionList", options);
        return json(o);
    }

    /** The mock-exam web page (ExamWebActivity): the student's exams still open, and a button closing the page. */
    SchoolServer.Out webExam(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return SchoolServer.text("text/html; charset=UTF-8", "<html><body><p>请重新登录</p></body></html>");
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>模拟考试</title></head><body>");
        html.append("<h3>").append(s(u, "fullname")).append(" 的模拟考试</h3><ul>");
        for (JsonObject exam : schedule) {
            JsonObject paper = papers.get(s(exam, "paperID"));
            if (paper != null && inClass(u, paper) && !over(exam)) {
                html.append("<li>").append(s(paper, "paperViewName")).append("（截止 ")
                        .append(day(exam.get("endDays").getAsInt(), 20)).append("）</li>");
            }
        }
        html.append("</ul><button onclick=\"exam.close()\">关闭</button></body></html>");
        return SchoolServer.text("text/html; charset=UTF-8", html.toString());
    }

    /** Scores the answers (quesInfos) of a paper taken from the list, once per student and paper. */
    SchoolServer.Out submit(SchoolServer.Req r, JsonObject u) {
        JsonObject paper = papers.get(r.p("paperID"));
        if (paper == null || !inClass(u, paper)) {
            return code("0", "没有这份试卷");
        }
        if (results(u).containsKey(s(paper, "paperID"))) {
            return code("0", "您已提交过试卷！");
        }
        Map<String, String> answers = new HashMap<String, String>();
        try {
            for (JsonElement e : new JsonParser().parse(r.p("quesInfos")).getAsJsonArray()) {
                answers.put(s(e.getAsJsonObject(), "questionID"), s(e.getAsJsonObject(), "userAnswer"));
            }
        } catch (RuntimeException ex) {
            return code("0", "数据格式错误");
        }
        JsonObject stored = score(paper, answers, r.p("spendTime"));
        results(u).put(s(paper, "paperID"), stored);
        teacherExam.handIn(s(paper, "paperID"), s(u, "uid"), stored);
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", "交卷成功，得分 " + s(stored, "score") + " 分（满分 " + s(stored, "totalScore") + " 分）");
        o.addProperty("paperRecordID", s(stored, "paperRecordID"));
        o.addProperty("score", s(stored, "score"));
        return json(o);
    }

    /** Scores the answers (questionID -> answer) against the paper's questions; the result to store. */
    private JsonObject score(JsonObject paper, Map<String, String> answers, String spendTime) {
        double score = 0;
        double total = 0;
        int right = 0;
        JsonArray list = new JsonArray();
        JsonArray toMark = new JsonArray();
        for (JsonElement id : paper.getAsJsonArray("questions")) {
            JsonObject q = questions.get(id.getAsString());
            double full = q.get("score").getAsDouble();
            total += full;
            String answer = s(q, "answer");
            String mine = answers.containsKey(s(q, "questionID")) ? answers.get(s(q, "questionID")).trim() : "";
            if (q.get("quesTypeID").getAsInt() == 4) {
                // a short answer is marked by the teacher, not here
                if (!mine.isEmpty()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("questionID", s(q, "questionID"));
                    m.addProperty("content", s(q, "content"));
                    m.addProperty("userAnswer", mine);
                    m.add("score", q.get("score"));
                    toMark.add(m);
                }
                continue;
            }
            int result = -1;
            double gained = 0;
            if (!mine.isEmpty() && mine.equals(answer)) {
                gained = full;
                right++;
                result = 1;
            } else if (q.get("quesTypeID").getAsInt() == 2 && !mine.isEmpty() && properPart(mine, answer)) {
                gained = q.get("splitScore").getAsDouble();
            }
            score += gained;
            JsonObject item = new JsonObject();
            item.addProperty("questionID", s(q, "questionID"));
            item.addProperty("quesTypeID", q.get("quesTypeID").getAsInt());
            item.addProperty("userAnswer", mine);
            item.addProperty("rightAnswer", answer);
            item.addProperty("ansResult", result);
            item.addProperty("userScore", gained);
            list.add(item);
        }
        String recordID = String.valueOf(nextRecordID++);
        String shown = score == Math.floor(score) ? String.valueOf((long) score) : String.valueOf(score);
        JsonObject stored = new JsonObject();
        stored.addProperty("paperRecordID", recordID);
        stored.addProperty("paperID", s(paper, "paperID"));
        stored.addProperty("score", shown);
        stored.addProperty("totalScore", String.valueOf((long) total));
        stored.addProperty("rightNum", right);
        stored.addProperty("spendTime", spendTime);
        stored.add("userAnswerList", list);
        stored.add("toMark", toMark);
        return stored;
    }

    /** Every letter of mine is in the right answer and mine is shorter. */
    private static boolean properPart(String mine, String answer) {
        for (char c : mine.toCharArray()) {
            if (answer.indexOf(c) < 0) {
                return false;
            }
        }
        return mine.length() < answer.length();
    }
}
