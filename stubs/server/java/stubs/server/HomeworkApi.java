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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the school server stand-in: the homework store. The homework items (per class, with their
 * questions) and what students already handed in come from data/homework.json; homework a teacher sets
 * and what students submit are kept in memory. A submission is scored here against the questions'
 * right answers.
 *
 * Store API for the other homework paths (e.g. the teacher's TeacherHomeworkApi): {@link #ofClass},
 * {@link #item}, {@link #add}, {@link #submit}, {@link #submission}, {@link #submissions}.
 */
final class HomeworkApi {

    /** The store of the running server. */
    private static HomeworkApi current;

    private final SchoolServer server;
    private final SchoolData data;
    /** workID -> homework item */
    private final Map<String, JsonObject> items = new LinkedHashMap<String, JsonObject>();
    /** workID -> uid -> that student's (last) submission */
    private final Map<String, Map<String, JsonObject>> handedIn = new LinkedHashMap<String, Map<String, JsonObject>>();
    private int nextWorkId = 7100;

    HomeworkApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        JsonObject hw = data.read("homework.json").getAsJsonObject();
        for (JsonElement e : hw.getAsJsonArray("homework")) {
            JsonObject item = e.getAsJsonObject();
            items.put(s(item, "workID"), item);
        }
        for (JsonElement e : hw.getAsJsonArray("submissions")) {
            JsonObject sub = e.getAsJsonObject();
            Map<String, String> answers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, JsonElement> a : sub.getAsJsonObject("answers").entrySet()) {
                answers.put(a.getKey(), a.getValue().getAsString());
            }
            record(s(sub, "workID"), s(sub, "uid"), answers, SchoolData.i(sub, "spendTime"), s(sub, "time"));
        }
        current = this;
    }

    void register() {
        server.route("examapi", "STUDENT_HOMEWORK_LIST", data.signedIn(this::studentList));
        server.route("examapi", "TASK_EXAM", data.signedIn(this::taskExam));
        server.route("examapi", "EXAM_HOMEWORK_QUESTIONS", data.signedIn(this::questions));
        server.route("examapi", "SAVE_HOMEWORK_QUES", data.signedIn(this::save));
        server.route("examapi", "HOMEWORK_NEWS", data.signedIn(this::news));
    }

    // ---- the student's paths (examapi; the user is the userID sent, checked against the sid when one is sent)

    /**
     * The homework of the student's class, newest first, in the shape of the app's GBStudentHomeworkListBean
     * plus what opening one needs: {code, siteCourseID, workList [{workID, workName, cwID, cwareID, partID,
     * courseName, openDate, closeDate, flag (1 not started, 2 open, 3 closed), quesNum, isRecord (1 handed in),
     * rightRate, score, allScore, spendTime, showAnswer, isRead}]}.
     */
    SchoolServer.Out studentList(SchoolServer.Req r, JsonObject u) {
        List<JsonObject> mine = ofClass(s(u, "classID"));
        JsonArray list = new JsonArray();
        // a course's homework (courseID; "all" or none: every course), rows startIndex..endIndex (from 1) when sent
        String course = r.p("courseID");
        int start = r.p("startIndex").isEmpty() ? 1 : Integer.parseInt(r.p("startIndex"));
        int end = r.p("endIndex").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.p("endIndex"));
        int row = 0;
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject item = mine.get(i);
            if (!course.isEmpty() && !"all".equals(course) && !s(item, "courseID").equals(course)) {
                continue;
            }
            row++;
            if (row < start || row > end) {
                continue;
            }
            JsonObject sub = submission(s(item, "workID"), s(u, "uid"));
            JsonObject w = new JsonObject();
            for (String k : new String[]{"workID", "workName", "cwID", "cwareID", "partID", "courseID", "chapterName"}) {
                w.addProperty(k, s(item, k));
            }
            w.addProperty("siteCourseID", s(item, "courseID"));
            w.addProperty("courseName", courseName(s(item, "courseID")));
            w.addProperty("openDate", s(item, "startDate"));
            w.addProperty("closeDate", s(item, "closeDate"));
            w.addProperty("flag", flag(item));
            w.addProperty("quesNum", item.getAsJsonArray("questions").size());
            w.addProperty("isRecord", sub == null ? 0 : 1);
            w.addProperty("isRead", sub == null ? 0 : 1);
            w.addProperty("showAnswer", item.has("showAnswer") ? item.get("showAnswer").getAsInt() : 1);
            if (sub != null) {
                w.addProperty("rightRate", s(sub, "rightRate"));
                w.addProperty("score", sub.get("score").getAsFloat());
                w.addProperty("allScore", sub.get("allScore").getAsFloat());
                w.addProperty("spendTime", s(sub, "spendTime"));
            }
            list.add(w);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", "");
        o.addProperty("siteCourseID", "");
        o.add("workList", list);
        return json(o);
    }

    /** 1: not open yet, 2: open, 3: closed. */
    static int flag(JsonObject item) {
        String now = now();
        if (!s(item, "startDate").isEmpty() && now.compareTo(s(item, "startDate")) < 0) {
            return 1;
        }
        if (!s(item, "closeDate").isEmpty() && now.compareTo(s(item, "closeDate")) > 0) {
            return 3;
        }
        return 2;
    }

    private String courseName(String courseID) {
        try {
            for (JsonElement e : data.read("courses.json").getAsJsonObject().getAsJsonArray("courses")) {
                if (s(e.getAsJsonObject(), "courseID").equals(courseID)) {
                    return s(e.getAsJsonObject(), "courseName");
                }
            }
        } catch (Exception e) {
            // no course file: no name
        }
        return "";
    }

    /** The homework item of the student's class that the part (smallListID) names, or null. */
    private JsonObject itemOf(JsonObject u, String partID) {
        for (JsonObject item : ofClass(s(u, "classID"))) {
            if (s(item, "partID").equals(partID) || s(item, "workID").equals(partID)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A chapter's homework to do (smallListID = its partID): {code, paramValue: Base64 of {cacheKey (the workID),
     * siteCourseID, courseID, chapterID, chapterName, outChapterID, entrySubjectList, workQuesList}}.
     * Only while it is open.
     */
    SchoolServer.Out taskExam(SchoolServer.Req r, JsonObject u) {
        JsonObject item = itemOf(u, r.p("smallListID"));
        if (item == null) {
            return code("0", "该章节没有作业");
        }
        if (flag(item) == 1) {
            return code("0", "该作业未开始");
        }
        if (flag(item) == 3) {
            return code("0", "该作业已结束");
        }
        return questionsOf(item, null);
    }

    /**
     * A homework item's questions with the student's answers (workID), for looking at the result; while it is
     * open only if the teacher lets students see the answers (showAnswer 1).
     */
    SchoolServer.Out questions(SchoolServer.Req r, JsonObject u) {
        JsonObject item = itemOf(u, r.p("workID"));
        if (item == null) {
            return code("0", "作业不存在");
        }
        if (flag(item) == 2 && SchoolData.i(item, "showAnswer") != 1) {
            return code("0", "此作业结束后才可查看答案解析");
        }
        return questionsOf(item, submission(s(item, "workID"), s(u, "uid")));
    }

    private SchoolServer.Out questionsOf(JsonObject item, JsonObject sub) {
        JsonObject value = new JsonObject();
        value.addProperty("cacheKey", s(item, "workID"));
        value.addProperty("siteCourseID", s(item, "courseID"));
        value.addProperty("courseID", s(item, "courseID"));
        value.addProperty("cwID", s(item, "cwID"));
        value.addProperty("chapterID", s(item, "chapterID"));
        value.addProperty("chapterName", s(item, "chapterName"));
        value.addProperty("outChapterID", s(item, "chapterID"));
        value.add("entrySubjectList", new JsonArray());
        JsonArray list = new JsonArray();
        int sequence = 0;
        for (JsonElement e : item.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            q.addProperty("sequence", ++sequence);
            q.addProperty("parentID", "0");
            JsonArray options = new JsonArray();
            for (JsonElement oe : q.getAsJsonArray("optionList")) {
                JsonObject opt = oe.getAsJsonObject().deepCopy();
                opt.addProperty("questionID", s(q, "questionID"));
                options.add(opt);
            }
            q.add("optionList", options);
            // how many students answered it so far, and how many of them right
            int count = 0;
            int right = 0;
            for (JsonObject other : submissions(s(item, "workID")).values()) {
                for (JsonElement re : other.getAsJsonArray("results")) {
                    if (s(re.getAsJsonObject(), "questionID").equals(s(q, "questionID"))
                            && !s(re.getAsJsonObject(), "userAnswer").isEmpty()) {
                        count++;
                        right += SchoolData.i(re.getAsJsonObject(), "isRight");
                    }
                }
            }
            q.addProperty("quesCount", String.valueOf(count));
            q.addProperty("quesRight", String.valueOf(right));
            if (sub != null) {
                for (JsonElement re : sub.getAsJsonArray("results")) {
                    if (s(re.getAsJsonObject(), "questionID").equals(s(q, "questionID"))) {
                        q.addProperty("userAnswer", s(re.getAsJsonObject(), "userAnswer"));
                        q.addProperty("userScore", s(re.getAsJsonObject(), "userScore"));
                    }
                }
            }
            list.add(q);
        }
        value.add("workQuesList", list);
        return ExamApi.encoded(value, "");
    }

    /**
     * Handing in a chapter's homework: cacheKey is the workID, quesInfos {"answers":[{questionID, userAnswer
     * (option letters)}]}, spendTime in seconds. Scored here; answers {code 1, workCurveID, workCurveName,
     * score, allScore, rightRate}.
     */
    SchoolServer.Out save(SchoolServer.Req r, JsonObject u) {
        JsonObject item = itemOf(u, r.p("cacheKey"));
        if (item == null) {
            return code("0", "作业不存在");
        }
        if (flag(item) != 2) {
            return code("0", flag(item) == 1 ? "该作业未开始" : "该作业已结束，不能再提交");
        }
        Map<String, String> answers = new LinkedHashMap<String, String>();
        try {
            for (JsonElement e : new JsonParser().parse(r.p("quesInfos")).getAsJsonObject().getAsJsonArray("answers")) {
                String answer = s(e.getAsJsonObject(), "userAnswer");
                if (!answer.isEmpty()) {
                    answers.put(s(e.getAsJsonObject(), "questionID"), answer);
                }
            }
        } catch (RuntimeException e) {
            return code("0", "答案格式不对");
        }
        if (answers.isEmpty()) {
            return code("0", "还没有作答");
        }
        int spendTime = 0;
        try {
            spendTime = Integer.parseInt(r.p("spendTime"));
        } catch (NumberFormatException e) {
            // not sent
        }
        JsonObject sub = submit(s(item, "workID"), s(u, "uid"), answers, spendTime);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("workCurveID", s(item, "workID") + "-" + s(u, "uid"));
        o.addProperty("workCurveName", s(item, "workName"));
        o.add("score", sub.get("score"));
        o.add("allScore", sub.get("allScore"));
        o.add("rightRate", sub.get("rightRate"));
        return json(o);
    }

    /** Whether the student's class has open homework the student has not handed in: {code, hasNew}. */
    SchoolServer.Out news(SchoolServer.Req r, JsonObject u) {
        boolean hasNew = false;
        for (JsonObject item : ofClass(s(u, "classID"))) {
            hasNew |= flag(item) == 2 && submission(s(item, "workID"), s(u, "uid")) == null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("hasNew", hasNew ? "1" : "0");
        return json(o);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- the store

    /** The homework items set for a class, oldest first. */
    static List<JsonObject> ofClass(String classID) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject item : current.items.values()) {
            if (s(item, "classID").equals(classID)) {
                list.add(item);
            }
        }
        return list;
    }

    /** Removes the homework item with this workID (and what was handed in to it); returns whether there was one. */
    static boolean remove(String workID) {
        current.handedIn.remove(workID);
        return current.items.remove(workID) != null;
    }

    /** The homework item with this workID, or null. */
    static JsonObject item(String workID) {
        return current.items.get(workID);
    }

    /**
     * Adds a homework item (fields as in data/homework.json: classID, courseID, cwID, workName, chapterID,
     * chapterName, teacher, closeDate, questions [{questionID, quesType, viewTypeName, content, rightAnswer,
     * score, splitScore, optionList}] ...). Gives it a workID (and partID, publishTime) when it has none.
     * As the app reads them: questionID a number; optionList [{quesOption: the option's text, quesValue: its
     * letter, sequence: its place, 0 for A}]; rightAnswer the letters.
     */
    static JsonObject add(JsonObject item) {
        if (s(item, "workID").isEmpty()) {
            item.addProperty("workID", String.valueOf(current.nextWorkId++));
        }
        if (s(item, "partID").isEmpty()) {
            item.addProperty("partID", "p" + s(item, "workID"));
        }
        if (s(item, "publishTime").isEmpty()) {
            item.addProperty("publishTime", now());
        }
        if (s(item, "startDate").isEmpty()) {
            item.addProperty("startDate", s(item, "publishTime"));
        }
        if (!item.has("showAnswer")) {
            item.addProperty("showAnswer", 1);
        }
        if (!item.has("questions")) {
            item.add("questions", new JsonArray());
        }
        current.items.put(s(item, "workID"), item);
        return item;
    }

    /**
     * Records a student's answers (questionID -> answer letters, e.g. "AC") to a homework item and scores
     * them; a later submission replaces the earlier one. Returns the submission, or null for no such item.
     */
    static JsonObject submit(String workID, String uid, Map<String, String> answers, int spendTime) {
        return current.record(workID, uid, answers, spendTime, now());
    }

    /** The homework items of the running server (data/homework.json and those teachers sent). */
    static java.util.Collection<JsonObject> items() {
        return current.items.values();
    }

    /** The student's submission to the homework item, or null. */
    static JsonObject submission(String workID, String uid) {
        Map<String, JsonObject> byUser = current.handedIn.get(workID);
        return byUser == null ? null : byUser.get(uid);
    }

    /** All submissions to the homework item, by uid. */
    static Map<String, JsonObject> submissions(String workID) {
        Map<String, JsonObject> byUser = current.handedIn.get(workID);
        return byUser == null ? new LinkedHashMap<String, JsonObject>() : byUser;
    }

    /**
     * Scores answers as the app does: a question answered exactly right gets its score; a choice answered with
     * some of the right options and no wrong one gets splitScore for each (at most its score; none for true or
     * false, quesType 3); anything else 0.
     * The submission: {workID, uid, spendTime, time, score, allScore, rightCount, quesCount, rightRate,
     * results [{questionID, userAnswer, rightAnswer, isRight, userScore}]}.
     */
    private JsonObject record(String workID, String uid, Map<String, String> answers, int spendTime, String time) {
        JsonObject item = items.get(workID);
        if (item == null) {
            return null;
        }
        float score = 0;
        float allScore = 0;
        int right = 0;
        JsonArray results = new JsonArray();
        JsonArray questions = item.getAsJsonArray("questions");
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            String rightAnswer = s(q, "rightAnswer");
            String answer = answers.get(s(q, "questionID"));
            answer = answer == null ? "" : answer;
            float full = q.has("score") ? q.get("score").getAsFloat() : 0;
            float got = 0;
            boolean isRight = !answer.isEmpty() && sameLetters(answer, rightAnswer);
            if (isRight) {
                got = full;
                right++;
            } else if (!answer.isEmpty() && onlyRightLetters(answer, rightAnswer) && SchoolData.i(q, "quesType") != 3) {
                float split = q.has("splitScore") ? q.get("splitScore").getAsFloat() : 0;
                got = Math.min(full, Math.max(0, split) * letters(answer).length());
            }
            allScore += full;
            score += got;
            JsonObject r = new JsonObject();
            r.addProperty("questionID", s(q, "questionID"));
            r.addProperty("userAnswer", answer);
            r.addProperty("rightAnswer", rightAnswer);
            r.addProperty("isRight", isRight ? 1 : 0);
            r.addProperty("userScore", got);
            results.add(r);
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("workID", workID);
        sub.addProperty("uid", uid);
        sub.addProperty("spendTime", spendTime);
        sub.addProperty("time", time);
        sub.addProperty("score", score);
        sub.addProperty("allScore", allScore);
        sub.addProperty("rightCount", right);
        sub.addProperty("quesCount", questions.size());
        sub.addProperty("rightRate", questions.size() == 0 ? 0 : Math.round(right * 100f / questions.size()));
        sub.add("results", results);
        Map<String, JsonObject> byUser = handedIn.get(workID);
        if (byUser == null) {
            byUser = new LinkedHashMap<String, JsonObject>();
            handedIn.put(workID, byUser);
        }
        byUser.put(uid, sub);
        return sub;
    }

    private static String letters(String answer) {
        char[] c = answer.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }

    private static boolean sameLetters(String answer, String rightAnswer) {
        return letters(answer).equals(letters(rightAnswer));
    }

    private static boolean onlyRightLetters(String answer, String rightAnswer) {
        String right = letters(rightAnswer);
        for (char c : letters(answer).toCharArray()) {
            if (right.indexOf(c) < 0) {
                return false;
            }
        }
        return right.length() > 1;
    }
}
