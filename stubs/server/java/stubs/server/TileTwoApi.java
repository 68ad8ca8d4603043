package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the school server stand-in: three home tiles (data/tiletwo.json).
 * <ul>
 * <li>courseapi CHECK_LIST: the student's assessments (评估检测) of their class, each with its items' marks, the
 * weighted total, the level (优秀 from 90, 良好 from 75, 合格 from 60, else 不合格) and the rank in the class:
 * {code:"1", checkList:[{checkID, title, teacher, date, items:[{name, weight, mark}], total, level, rank, count}]};
 * an assessment without the student's marks has total "" and level 未评估</li>
 * <li>courseapi ACTIVITY_LIST: extracurricular activities (活动); a teacher gets the ones they published, a student
 * those open to their class: {code:"1", activityList:[{activityID, title, place, startTime, quota, count,
 * joined}]} (count: students signed up; joined: 1 when the student is one)</li>
 * <li>courseapi ACTIVITY_JOIN (activityID): a student signs up for an activity of their class; code 0 when already
 * signed up or the quota is full, or for a teacher</li>
 * <li>courseapi SELF_COURSE_LIST: the courses the user's school sells (购课), isBuy 1 for those the user owns:
 * {code:"1", courseList:[{courseID, courseName, teacher, lessons, price, isBuy}]}</li>
 * <li>courseapi SELF_COURSE_ORDER (courseID): an order for a course not owned yet, in the shape of pay.bean.OrderInfo
 * {code:"1", orderID, courseID, name, price, createTime}; it is kept here unpaid: the payment service is not
 * here, so nothing ever pays it and the course stays unbought.</li>
 * </ul>
 */
final class TileTwoApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonArray checks;
    private final JsonArray activities;
    private final JsonArray selfCourses;
    /** orderID -> order, all unpaid */
    final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();

    TileTwoApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        JsonObject file = data.read("tiletwo.json").getAsJsonObject();
        checks = file.getAsJsonArray("checks");
        activities = file.getAsJsonArray("activities");
        selfCourses = file.getAsJsonArray("selfCourses");
    }

    void register() {
        server.route("courseapi", "CHECK_LIST", this::checkList);
        server.route("courseapi", "ACTIVITY_LIST", this::activityList);
        server.route("courseapi", "ACTIVITY_JOIN", this::activityJoin);
        server.route("courseapi", "SELF_COURSE_LIST", this::courseList);
        server.route("courseapi", "SELF_COURSE_ORDER", this::order);
    }

    // ---- assessments

    /** The weighted total of a student's marks (one decimal), or null when the student has none. */
    private static Double total(JsonObject check, String uid) {
        JsonObject marks = check.getAsJsonObject("marks");
        if (!marks.has(uid)) {
            return null;
        }
        JsonArray mine = marks.getAsJsonArray(uid);
        JsonArray items = check.getAsJsonArray("items");
        double sum = 0;
        for (int i = 0; i < items.size(); i++) {
            sum += mine.get(i).getAsDouble() * items.get(i).getAsJsonObject().get("weight").getAsDouble();
        }
        return Math.round(sum / 10.0) / 10.0;
    }

    static String level(double total) {
        if (total >= 90) {
            return "优秀";
        }
        if (total >= 75) {
            return "良好";
        }
        return total >= 60 ? "合格" : "不合格";
    }

    SchoolServer.Out checkList(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        String uid = s(u, "uid");
        JsonArray out = new JsonArray();
        for (JsonElement e : checks) {
            JsonObject c = e.getAsJsonObject();
            if (!s(c, "classID").equals(s(u, "classID"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("checkID", s(c, "checkID"));
            o.addProperty("title", s(c, "title"));
            o.addProperty("teacher", s(c, "teacher"));
            o.addProperty("date", s(c, "date"));
            JsonArray items = new JsonArray();
            JsonArray mine = c.getAsJsonObject("marks").getAsJsonArray(uid);
            JsonArray given = c.getAsJsonArray("items");
            for (int i = 0; i < given.size(); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("name", s(given.get(i).getAsJsonObject(), "name"));
                item.addProperty("weight", s(given.get(i).getAsJsonObject(), "weight"));
                item.addProperty("mark", mine == null ? "" : mine.get(i).getAsString());
                items.add(item);
            }
            o.add("items", items);
            Double total = total(c, uid);
            int count = c.getAsJsonObject("marks").size();
            int rank = 1;
            for (String other : c.getAsJsonObject("marks").keySet()) {
                Double t = total(c, other);
                if (total != null && t != null && t > total) {
                    rank++;
                }
            }
            o.addProperty("total", total == null ? "" : String.valueOf(total));
            o.addProperty("level", total == null ? "未评估" : level(total));
            o.addProperty("rank", total == null ? 0 : rank);
            o.addProperty("count", count);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("checkList", out);
        return json(o);
    }

    // ---- extracurricular activities

    private static boolean openTo(JsonObject activity, JsonObject u) {
        return activity.getAsJsonArray("classIDs").contains(new JsonPrimitive(s(u, "classID")));
    }

    SchoolServer.Out activityList(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        boolean teacher = "1".equals(s(u, "role"));
        JsonArray out = new JsonArray();
        for (JsonElement e : activities) {
            JsonObject a = e.getAsJsonObject();
            if (teacher ? !s(a, "teacherID").equals(s(u, "uid")) : !openTo(a, u)) {
                continue;
            }
            JsonArray signed = a.getAsJsonArray("signedUp");
            JsonObject o = new JsonObject();
            o.addProperty("activityID", s(a, "activityID"));
            o.addProperty("title", s(a, "title"));
            o.addProperty("place", s(a, "place"));
            o.addProperty("startTime", s(a, "startTime"));
            o.addProperty("quota", SchoolData.i(a, "quota"));
            o.addProperty("count", signed.size());
            o.addProperty("joined", signed.contains(new JsonPrimitive(s(u, "uid"))) ? 1 : 0);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("activityList", out);
        return json(o);
    }

    SchoolServer.Out activityJoin(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        if (!"0".equals(s(u, "role"))) {
            return code("0", "只有学生可以报名");
        }
        for (JsonElement e : activities) {
            JsonObject a = e.getAsJsonObject();
            if (!s(a, "activityID").equals(r.p("activityID")) || !openTo(a, u)) {
                continue;
            }
            JsonArray signed = a.getAsJsonArray("signedUp");
            if (signed.contains(new JsonPrimitive(s(u, "uid")))) {
                return code("0", "已经报过名了");
            }
            if (signed.size() >= SchoolData.i(a, "quota")) {
                return code("0", "报名人数已满");
            }
            signed.add(s(u, "uid"));
            return code("1", "报名成功");
        }
        return code("0", "没有找到该活动");
    }

    // ---- courses for sale

    private List<JsonObject> onSale(JsonObject u) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : selfCourses) {
            if (s(e.getAsJsonObject(), "schoolID").equals(s(u, "schoolID"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static boolean owns(JsonObject course, JsonObject u) {
        return course.getAsJsonArray("owners").contains(new JsonPrimitive(s(u, "uid")));
    }

    SchoolServer.Out courseList(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : onSale(u)) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"courseID", "courseName", "teacher", "lessons", "price"}) {
                o.addProperty(key, s(c, key));
            }
            o.addProperty("isBuy", owns(c, u) ? 1 : 0);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("courseList", out);
        return json(o);
    }

    SchoolServer.Out order(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        for (JsonObject c : onSale(u)) {
            if (!s(c, "courseID").equals(r.p("courseID"))) {
                continue;
            }
            if (owns(c, u)) {
                return code("0", "已经购买过该课程");
            }
            JsonObject order = new JsonObject();
            order.addProperty("code", "1");
            order.addProperty("orderID", data.newId("SO"));
            order.addProperty("courseID", s(c, "courseID"));
            order.addProperty("name", s(c, "courseName"));
            order.addProperty("price", s(c, "price"));
            order.addProperty("uid", s(u, "uid"));
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("paid", 0);
            orders.put(s(order, "orderID"), order);
            return json(order);
        }
        return code("0", "没有找到该课程");
    }
}
