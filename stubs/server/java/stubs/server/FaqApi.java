package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the school server stand-in: the Q&A server (config key faqapi). Courses and the questions already
 * asked come from data/faq.json; questions the app asks, the files it uploads with them and the teachers'
 * answers are kept in memory. A student sees the courses of their class; a teacher the courses they teach.
 * Answering needs the Q&A session: the JSESSIONID cookie the login set (the login's sid).
 */
final class FaqApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final List<JsonObject> courses = new ArrayList<JsonObject>();
    private final JsonArray categories;
    /** courseID -> chapters with their knowledge points */
    private final JsonObject chapters;
    /** faqID -> question */
    private final Map<Integer, JsonObject> questions = new LinkedHashMap<Integer, JsonObject>();
    private int nextFaqId = 9100;

    FaqApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        JsonObject faq = data.read("faq.json").getAsJsonObject();
        for (JsonElement e : faq.getAsJsonArray("courses")) {
            courses.add(e.getAsJsonObject());
        }
        categories = faq.getAsJsonArray("categories");
        chapters = faq.getAsJsonObject("chapters");
        for (JsonElement e : faq.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            questions.put(q.get("faqID").getAsInt(), q);
        }
    }

    void register() {
        server.route("faqapi", "FAQ_SUBMIT", this::submit);
        server.route("faqapi", "FAQ_JY_SUBMIT", this::submit);
        server.route("faqapi", "FAQ_DAYIBAN_SUBMIT", this::submit);
        server.route("faqapi", "FAQ_HOMEWORK_SUBMIT", this::submit);
        server.route("faqapi", "FAQ_UPLOAD", this::upload);
        server.route("faqapi", "FAQ_ASK_STATE", this::askState);
        server.route("faqapi", "FAQ_COURSE_LIST", this::courseList);
        server.route("faqapi", "FAQ_LIST", this::list);
        server.route("faqapi", "FAQ_ANSWER", this::answer);
        server.route("faqapi", "FAQ_CATEGORY_LIST", this::categoryList);
        server.route("faqapi", "FAQ_POINT_LIST", this::pointList);
        server.route("faqapi", "FAQ_POINT_SUBMIT", this::pointSubmit);
        server.route("faqapi", "FAQ_CHAPTER_INFO", this::chapterInfo);
        server.route("faqapi", "FAQ_UPDATE", this::update);
        server.route("faqapi", "FAQ_MY_LIST", this::myList);
        server.route("faqapi", "FAQ_DELETE", this::delete);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user the request names by uid, else the one whose session the JSESSIONID cookie carries. */
    private JsonObject user(SchoolServer.Req r) {
        if (!r.p("uid", "userID").isEmpty()) {
            return data.user(r);
        }
        String sid = cookie(r, "JSESSIONID");
        String uid = sid == null ? null : data.sessions.get(sid);
        return uid == null ? null : data.users.get(uid);
    }

    private static String cookie(SchoolServer.Req r, String name) {
        if (r.cookie == null) {
            return null;
        }
        for (String part : r.cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    private boolean isTeacher(JsonObject u) {
        return "1".equals(s(u, "role"));
    }

    /** The courses the user studies (by class) or teaches. */
    private List<JsonObject> coursesOf(JsonObject u) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : courses) {
            boolean mine = isTeacher(u) ? s(c, "teacher").equals(s(u, "uid"))
                    : c.getAsJsonArray("classIDs").toString().contains("\"" + s(u, "classID") + "\"");
            if (mine) {
                list.add(c);
            }
        }
        return list;
    }

    /** The user's course named by its number or its board (the app's siteCourseID is the board). */
    private JsonObject course(JsonObject u, String courseID) {
        for (JsonObject c : coursesOf(u)) {
            if (s(c, "courseID").equals(courseID) || s(c, "boardID").equals(courseID)) {
                return c;
            }
        }
        return null;
    }

    /** Asking: the user's own course; text, an uploaded image or a voice clip. */
    SchoolServer.Out submit(SchoolServer.Req r) {
        return store(r, r.p("QNo").isEmpty() ? "0" : r.p("QNo"), r.p("courseID"));
    }

    /**
     * Asking on a knowledge point (chapterID, pointID of the course); the course is named by its board
     * (courseID = boardID): {"code":1} as a number.
     */
    SchoolServer.Out pointSubmit(SchoolServer.Req r) {
        String courseID = "";
        for (JsonObject c : courses) {
            if (s(c, "boardID").equals(r.p("courseID"))) {
                courseID = s(c, "courseID");
            }
        }
        JsonArray list = chapters.getAsJsonArray(courseID);
        boolean known = false;
        for (int i = 0; list != null && i < list.size(); i++) {
            JsonObject c = list.get(i).getAsJsonObject();
            if (s(c, "chapterID").equals(r.p("chapterID"))
                    && c.getAsJsonArray("pointList").toString().contains("\"pointID\":\"" + r.p("pointID") + "\"")) {
                known = true;
            }
        }
        if (!known) {
            return numeric(0, "请选择知识点");
        }
        if (r.p("title").trim().isEmpty()) {
            return numeric(0, "请输入提问标题");
        }
        SchoolServer.Out out = store(r, "0", courseID);
        String answer = new String(out.body, java.nio.charset.StandardCharsets.UTF_8);
        return answer.contains("\"code\":\"1\"") ? numeric(1, "发布成功") : out;
    }

    private static SchoolServer.Out numeric(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return json(o);
    }

    SchoolServer.Out categoryList(SchoolServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        if (course(u, r.p("courseID")) == null) {
            return code("0", "没有这门课程");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("courseID", r.p("courseID"));
        o.add("categoryList", categories);
        return json(o);
    }

    /** What asking in a category needs (its categories' "modes", e.g. chapter and page) and the course's chapters. */
    SchoolServer.Out chapterInfo(SchoolServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        if (course(u, r.p("courseID")) == null) {
            return code("0", "没有这门课程");
        }
        JsonArray modes = null;
        for (JsonElement e : categories) {
            if (s(e.getAsJsonObject(), "categoryID").equals(r.p("categoryID"))) {
                modes = e.getAsJsonObject().getAsJsonArray("modes");
            }
        }
        JsonArray list = new JsonArray();
        JsonArray courseChapters = chapters.getAsJsonArray(s(course(u, r.p("courseID")), "courseID"));
        for (int i = 0; courseChapters != null && i < courseChapters.size(); i++) {
            JsonObject c = new JsonObject();
            c.add("chapterID", courseChapters.get(i).getAsJsonObject().get("chapterID"));
            c.add("chapterName", courseChapters.get(i).getAsJsonObject().get("chapterName"));
            list.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("faqInfoList", modes == null ? new JsonArray() : modes);
        o.add("chapterList", list);
        return json(o);
    }

    /** A course's Q&A state: how many questions it has and the newest one's time. */
    SchoolServer.Out update(SchoolServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        if (course(u, r.p("courseID")) == null) {
            return code("0", "没有这门课程");
        }
        String courseID = s(course(u, r.p("courseID")), "courseID");
        int count = 0;
        String newest = "";
        for (JsonObject q : questions.values()) {
            if (s(q, "courseID").equals(courseID)) {
                count++;
                newest = s(q, "createTime").compareTo(newest) > 0 ? s(q, "createTime") : newest;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("count", count);
        o.addProperty("updateTime", newest);
        return json(o);
    }

    SchoolServer.Out pointList(SchoolServer.Req r) {
        JsonObject u = user(r);
        if (u == null || course(u, r.p("courseID")) == null) {
            return numeric(0, "没有这门课程");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.add("chapterList", chapters.getAsJsonArray(s(course(u, r.p("courseID")), "courseID")));
        return json(o);
    }

    private SchoolServer.Out store(SchoolServer.Req r, String qNo, String courseID) {
        JsonObject u = user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        JsonObject c = course(u, courseID);
        if (c == null) {
            return code("0", "不能在这门课程提问");
        }
        courseID = s(c, "courseID");
        String content = r.p("content").trim();
        if (content.isEmpty()) {
            return code("0", "提问内容不能为空");
        }
        JsonObject q = new JsonObject();
        int faqID = nextFaqId++;
        q.addProperty("faqID", faqID);
        q.addProperty("uid", s(u, "uid"));
        q.addProperty("courseID", courseID);
        q.addProperty("QNo", qNo);
        q.addProperty("chapterID", r.p("chapterID"));
        q.addProperty("pointID", r.p("pointID"));
        q.addProperty("categoryID", r.p("categoryID"));
        q.addProperty("title", r.p("title"));
        q.addProperty("content", content);
        q.addProperty("url", r.p("url"));
        q.addProperty("from", r.p("from"));
        q.addProperty("createTime", now());
        q.add("answers", new JsonArray());
        questions.put(faqID, q);
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("faqID", faqID);
        o.addProperty("createTime", s(q, "createTime"));
        o.addProperty("topicID", r.p("topicID").isEmpty() ? String.valueOf(faqID) : r.p("topicID"));
        return json(o);
    }

    /** An image or voice clip sent with a question (multipart, origin FAQ or MEDIA): {"result": its address}. */
    SchoolServer.Out upload(SchoolServer.Req r) {
        if (r.file == null || r.file.length == 0) {
            return code("0", "没有文件");
        }
        String ext = "MEDIA".equals(r.p("origin")) ? ".amr" : ".jpg";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        data.uploads.put("faq/" + name, r.file);
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("result", server.base() + "files/faq/" + name);
        return json(o);
    }

    /** "1": the user may ask in this course. */
    SchoolServer.Out askState(SchoolServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        return code(course(u, r.p("courseID")) != null ? "1" : "0");
    }

    SchoolServer.Out courseList(SchoolServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : coursesOf(u)) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"courseID", "courseName", "cwID", "boardID"}) {
                o.addProperty(k, s(c, k));
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("courseList", list);
        return json(o);
    }

    /**
     * Questions, newest first: on one course and question number (QNo) everyone's in the user's courses;
     * otherwise a student's own, a teacher's those of the courses they teach (courseID narrows both).
     */
    SchoolServer.Out list(SchoolServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        String courseID = r.p("courseID");
        String qNo = r.p("QNo");
        JsonArray list = new JsonArray();
        List<JsonObject> all = new ArrayList<JsonObject>(questions.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject q = all.get(i);
            JsonObject c = course(u, s(q, "courseID"));
            if (c == null || (!courseID.isEmpty() && !courseID.equals(s(c, "courseID")) && !courseID.equals(s(c, "boardID")))) {
                continue;
            }
            if (!qNo.isEmpty() ? !qNo.equals(s(q, "QNo"))
                    : !isTeacher(u) && !s(q, "uid").equals(s(u, "uid"))) {
                continue;
            }
            list.add(item(q, c));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("faqList", list);
        return json(o);
    }

    /**
     * A student's own questions (the 问答 tab), latest first: boardID (a course's board; "0" / none: every course),
     * rows startIndex..endIndex (from 1). {"code":1, faqList:[{faqID, boardID, boardName, topicID, faqFlag (0 on a
     * question: questionID its QNo), questionID, isAnswer, title, content, createTime, pointID, pointName}]}.
     */
    SchoolServer.Out myList(SchoolServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return numeric(-1, "请重新登录");
        }
        String board = r.p("boardID");
        int start = r.p("startIndex").isEmpty() ? 1 : Integer.parseInt(r.p("startIndex"));
        int end = r.p("endIndex").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.p("endIndex"));
        JsonArray list = new JsonArray();
        List<JsonObject> all = new ArrayList<JsonObject>(questions.values());
        int row = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject q = all.get(i);
            JsonObject c = course(u, s(q, "courseID"));
            if (c == null || !s(q, "uid").equals(s(u, "uid"))
                    || (!board.isEmpty() && !"0".equals(board) && !board.equals(s(c, "boardID")))) {
                continue;
            }
            row++;
            if (row < start || row > end) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.add("faqID", q.get("faqID"));
            o.addProperty("boardID", s(c, "boardID"));
            o.addProperty("boardName", s(c, "courseName"));
            o.addProperty("topicID", s(q, "faqID"));
            boolean onQuestion = !s(q, "QNo").isEmpty() && !"0".equals(s(q, "QNo"));
            o.addProperty("faqFlag", onQuestion ? 0 : 1);
            o.addProperty("questionID", onQuestion ? s(q, "QNo") : "");
            o.addProperty("isAnswer", q.getAsJsonArray("answers").size() > 0 ? 1 : 0);
            o.addProperty("title", s(q, "title"));
            o.addProperty("content", s(q, "content"));
            o.addProperty("createTime", s(q, "createTime"));
            o.addProperty("pointID", s(q, "pointID"));
            o.addProperty("pointName", "");
            JsonArray courseChapters = chapters.getAsJsonArray(s(c, "courseID"));
            for (int k = 0; courseChapters != null && k < courseChapters.size(); k++) {
                JsonObject chapter = courseChapters.get(k).getAsJsonObject();
                if (!s(chapter, "chapterID").equals(s(q, "chapterID"))) {
                    continue;
                }
                for (JsonElement p : chapter.getAsJsonArray("pointList")) {
                    if (s(p.getAsJsonObject(), "pointID").equals(s(q, "pointID"))) {
                        o.addProperty("pointName", s(p.getAsJsonObject(), "pointName"));
                    }
                }
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.add("faqList", list);
        return json(o);
    }

    /** A student deletes an own question nobody answered yet (faqID): {"code":1} / 0 with the reason. */
    SchoolServer.Out delete(SchoolServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return numeric(-1, "请重新登录");
        }
        JsonObject q;
        try {
            q = questions.get(Integer.parseInt(r.p("faqID")));
        } catch (NumberFormatException e) {
            q = null;
        }
        if (q == null || !s(q, "uid").equals(s(u, "uid"))) {
            return numeric(0, "没有这条答疑");
        }
        if (q.getAsJsonArray("answers").size() > 0) {
            return numeric(0, "已经被回答过的答疑不允许删除");
        }
        questions.remove(q.get("faqID").getAsInt());
        return numeric(1, "删除成功");
    }

    private JsonObject item(JsonObject q, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"faqID", "uid", "courseID", "QNo", "categoryID", "title", "content", "createTime"}) {
            o.add(k, q.get(k));
        }
        JsonObject asker = data.users.get(s(q, "uid"));
        o.addProperty("userName", s(asker, "fullname"));
        o.addProperty("courseName", s(c, "courseName"));
        JsonArray answers = q.getAsJsonArray("answers");
        o.addProperty("hasAnswer", answers.size() > 0 ? 1 : 0);
        if (answers.size() > 0) {
            JsonObject last = answers.get(answers.size() - 1).getAsJsonObject();
            o.addProperty("answer", s(last, "content"));
            o.addProperty("teacher", s(data.users.get(s(last, "teacher")), "fullname"));
            o.addProperty("answerTime", s(last, "time"));
        }
        return o;
    }

    /** A teacher of the question's course answers it (needs the Q&A session cookie). */
    SchoolServer.Out answer(SchoolServer.Req r) {
        String sid = cookie(r, "JSESSIONID");
        String uid = sid == null ? null : data.sessions.get(sid);
        JsonObject u = uid == null ? null : data.users.get(uid);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        JsonObject q = null;
        try {
            q = questions.get(Integer.parseInt(r.p("faqID")));
        } catch (NumberFormatException e) {
            // no such question
        }
        if (q == null) {
            return code("0", "问题不存在");
        }
        if (!isTeacher(u) || course(u, s(q, "courseID")) == null) {
            return code("0", "只有本课程的老师可以回答");
        }
        String content = r.p("content").trim();
        if (content.isEmpty()) {
            return code("0", "回答内容不能为空");
        }
        JsonObject a = new JsonObject();
        a.addProperty("content", content);
        a.addProperty("teacher", s(u, "uid"));
        a.addProperty("time", now());
        q.getAsJsonArray("answers").add(a);
        return code("1", "回答成功");
    }
}
