package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Part of the school server stand-in: a student's task list (the 任务 tab of MyTaskActivity), from
 * data/stutasks.json. A task's state is worked out from its dates by the clock; which tasks a student opened
 * (MARK_READ with type 2, passed on by StuExamApi) is kept in memory. The homework, exam and Q&A tabs use the
 * paths of HomeworkApi, StuExamApi and FaqApi.
 */
final class StudentTaskApi {

    /** The store of the running server. */
    private static StudentTaskApi current;

    private final SchoolServer server;
    private final SchoolData data;
    /** dailyTaskID -> task */
    private final Map<String, JsonObject> tasks = new LinkedHashMap<String, JsonObject>();
    /** dailyTaskID -> uids that opened it */
    private final Map<String, Set<String>> read = new LinkedHashMap<String, Set<String>>();

    StudentTaskApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        for (JsonElement e : data.read("stutasks.json").getAsJsonObject().getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            tasks.put(s(t, "dailyTaskID"), t);
            Set<String> uids = new HashSet<String>();
            for (JsonElement uid : t.getAsJsonArray("read")) {
                uids.add(uid.getAsString());
            }
            read.put(s(t, "dailyTaskID"), uids);
        }
        current = this;
    }

    void register() {
        server.route("courseapi", "STU_MY_TASK_LIST", this::taskList);
        server.route("courseapi", "STU_ERROR_RECORD", this::errorRecords);
    }

    private static boolean contains(JsonObject o, String key, String value) {
        for (JsonElement e : o.getAsJsonArray(key)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** "1" not started, "2" running, "0" over. */
    private static String status(JsonObject t) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (now.compareTo(s(t, "startDate")) < 0) {
            return "1";
        }
        return now.compareTo(s(t, "endDate")) > 0 ? "0" : "2";
    }

    /**
     * The tasks of the student's class, newest start first: courseID (a course, or "all" / none: every course),
     * status (a curStatus, or none), rows startIndex..endIndex (from 1). {code, taskList [{dailyTaskID, detailID,
     * courseID, cwID, theme, instructions, taskTypeID, type, itemType, curStatus, isScore, isRead, isRecord,
     * getCoins, accessory, startDate, endDate}]}.
     */
    SchoolServer.Out taskList(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        String course = r.p("courseID");
        int start = r.p("startIndex").isEmpty() ? 1 : Integer.parseInt(r.p("startIndex"));
        int end = r.p("endIndex").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.p("endIndex"));
        JsonArray list = new JsonArray();
        int row = 0;
        synchronized (this) {
            java.util.List<JsonObject> sorted = new java.util.ArrayList<JsonObject>(tasks.values());
            java.util.Collections.sort(sorted, (a, b) -> s(b, "startDate").compareTo(s(a, "startDate")));
            for (JsonObject t : sorted) {
                if (!contains(t, "classes", s(u, "classID"))) {
                    continue;
                }
                if (!course.isEmpty() && !"all".equals(course) && !s(t, "courseID").equals(course)) {
                    continue;
                }
                String status = status(t);
                if (!r.p("status").isEmpty() && !r.p("status").equals(status)) {
                    continue;
                }
                row++;
                if (row < start || row > end) {
                    continue;
                }
                JsonObject o = new JsonObject();
                for (String k : new String[] {"dailyTaskID", "detailID", "courseID", "cwID", "theme", "instructions",
                        "taskTypeID", "type", "itemType", "isScore", "accessory", "startDate", "endDate"}) {
                    o.addProperty(k, s(t, k));
                }
                boolean done = contains(t, "done", s(u, "uid"));
                o.addProperty("curStatus", status);
                o.addProperty("isRead", read.get(s(t, "dailyTaskID")).contains(s(u, "uid")) ? 1 : 0);
                o.addProperty("isRecord", done ? "1" : "0");
                o.addProperty("getCoins", done ? s(t, "coins") : "0");
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("taskList", list);
        return json(o);
    }

    /**
     * The 错题集 tab: the questions the student answered wrong in the homework they handed in (HomeworkApi's
     * submissions), grouped by the homework's chapter, each homework a point under it. courseID (a course, or
     * "all" / none: every course), chapterID, sectionID (a workID) narrow it; questionType "0" (wrong questions)
     * is the only type kept here. {code, msg, totalCnt, weekCnt (handed in the last 7 days), chapterList
     * [{chapterID, chapterName, courseID, cwID, cwareID, pointList [{pointID (workID), pointName, errorNum}]}]}.
     */
    SchoolServer.Out errorRecords(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        if (!r.p("questionType").isEmpty() && !"0".equals(r.p("questionType"))) {
            return code("0", "没有这类题目");
        }
        String course = r.p("courseID");
        String weekAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000));
        Map<String, JsonObject> chapters = new LinkedHashMap<String, JsonObject>();
        int total = 0;
        int week = 0;
        for (JsonObject item : HomeworkApi.items()) {
            if (!s(item, "classID").equals(s(u, "classID"))
                    || (!course.isEmpty() && !"all".equals(course) && !s(item, "courseID").equals(course))
                    || (!r.p("chapterID").isEmpty() && !s(item, "chapterID").equals(r.p("chapterID")))
                    || (!r.p("sectionID").isEmpty() && !s(item, "workID").equals(r.p("sectionID")))) {
                continue;
            }
            JsonObject sub = HomeworkApi.submission(s(item, "workID"), s(u, "uid"));
            if (sub == null) {
                continue;
            }
            int wrong = 0;
            for (JsonElement e : sub.getAsJsonArray("results")) {
                if (e.getAsJsonObject().get("isRight").getAsInt() == 0) {
                    wrong++;
                }
            }
            if (wrong == 0) {
                continue;
            }
            total += wrong;
            if (s(sub, "time").compareTo(weekAgo) >= 0) {
                week += wrong;
            }
            JsonObject chapter = chapters.get(s(item, "chapterID"));
            if (chapter == null) {
                chapter = new JsonObject();
                for (String k : new String[] {"chapterID", "chapterName", "courseID", "cwID", "cwareID"}) {
                    chapter.addProperty(k, s(item, k));
                }
                chapter.add("pointList", new JsonArray());
                chapters.put(s(item, "chapterID"), chapter);
            }
            JsonObject point = new JsonObject();
            point.addProperty("pointID", s(item, "workID"));
            point.addProperty("pointName", s(item, "workName"));
            point.addProperty("errorNum", wrong);
            chapter.getAsJsonArray("pointList").add(point);
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : chapters.values()) {
            list.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", list.size() == 0 ? "没有错题" : "");
        o.addProperty("totalCnt", String.valueOf(total));
        o.addProperty("weekCnt", String.valueOf(week));
        o.add("chapterList", list);
        return json(o);
    }

    /** MARK_READ with type 2: the student opened a task of their class. */
    static SchoolServer.Out markRead(JsonObject u, String dailyTaskID) {
        synchronized (current) {
            JsonObject t = current.tasks.get(dailyTaskID);
            if (t == null || !contains(t, "classes", s(u, "classID"))) {
                return code("0", "没有这个任务");
            }
            current.read.get(dailyTaskID).add(s(u, "uid"));
            return code("1");
        }
    }
}
