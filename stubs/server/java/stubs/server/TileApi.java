package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the school server stand-in: the remaining home tiles. A student's classroom records (学习记录): the marks
 * teachers gave the student in lessons (data/lessons.json "marks"), newest first, with the course's name and the
 * total (LEARN_RECORD_NEWS: hasNew "1" while the student has a record the list has not shown yet); a teacher's activity bank (活动库): the in-class activities (data/lessons.json "actions") of the teacher's
 * courses, with the course's name and the kind of activity. The resource bank (资源库) is PrepareApi's
 * PREPARE_RESOURCE_LIST.
 */
final class TileApi {

    private static final String[] ACTION_TYPES = {"", "投票", "头脑风暴", "分组任务", "随堂测"};

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonObject courses;
    private final JsonObject lessons;
    /** uid -> how many classroom records the student's list showed last time */
    private final Map<String, Integer> seen = new HashMap<String, Integer>();

    TileApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        this.courses = data.read("courses.json").getAsJsonObject();
        this.lessons = data.shared("lessons.json").getAsJsonObject();
    }

    void register() {
        server.route("courseapi", "LEARN_RECORD_LIST", this::learnRecords);
        server.route("courseapi", "ACTION_BANK_LIST", this::actionBank);
        server.route("courseapi", "LEARN_RECORD_NEWS", this::learnRecordNews);
    }

    private JsonObject course(String courseID) {
        for (JsonElement e : courses.getAsJsonArray("courses")) {
            if (s(e.getAsJsonObject(), "courseID").equals(courseID)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** {code "1", total (sum of the scores), recordList [{courseID, courseName, date, item, score}]}; students only. */
    SchoolServer.Out learnRecords(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        if ("1".equals(s(u, "role"))) {
            return code("0", "教师没有学习记录");
        }
        List<JsonObject> records = new ArrayList<JsonObject>();
        int total = 0;
        for (JsonElement e : lessons.getAsJsonArray("marks")) {
            JsonObject m = e.getAsJsonObject();
            if (!s(m, "uid").equals(s(u, "uid"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("courseID", s(m, "courseID"));
            o.addProperty("courseName", s(course(s(m, "courseID")), "courseName"));
            o.addProperty("date", s(m, "date"));
            o.addProperty("item", s(m, "item"));
            o.addProperty("score", s(m, "score"));
            total += SchoolData.i(m, "score");
            records.add(o);
        }
        synchronized (seen) {
            seen.put(s(u, "uid"), records.size());
        }
        Collections.sort(records, (a, b) -> s(b, "date").compareTo(s(a, "date")));
        JsonArray list = new JsonArray();
        for (JsonObject o : records) {
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("total", String.valueOf(total));
        o.add("recordList", list);
        return json(o);
    }

    /** {code "1", hasNew "1"|"0"}: whether the student has more records than the list showed last time. */
    SchoolServer.Out learnRecordNews(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        int count = 0;
        for (JsonElement e : lessons.getAsJsonArray("marks")) {
            if (s(e.getAsJsonObject(), "uid").equals(s(u, "uid"))) {
                count++;
            }
        }
        Integer shown;
        synchronized (seen) {
            shown = seen.get(s(u, "uid"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("hasNew", count > (shown == null ? 0 : shown) ? "1" : "0");
        return json(o);
    }

    /** {code "1", actionCount, actionList [{detailID, type, typeName, theme, courseName}]}; teachers only. */
    SchoolServer.Out actionBank(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null || !"1".equals(s(u, "role"))) {
            return code("-1", "请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : lessons.getAsJsonArray("actions")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject c = course(s(a, "courseID"));
            if (c == null || !s(c, "teacherUid").equals(s(u, "uid"))) {
                continue;
            }
            int type = SchoolData.i(a, "type");
            JsonObject o = new JsonObject();
            o.addProperty("detailID", s(a, "detailID"));
            o.addProperty("type", s(a, "type"));
            o.addProperty("typeName", type > 0 && type < ACTION_TYPES.length ? ACTION_TYPES[type] : "");
            o.addProperty("theme", s(a, "theme"));
            o.addProperty("courseName", s(c, "courseName"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("actionCount", String.valueOf(list.size()));
        o.add("actionList", list);
        return json(o);
    }
}
