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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the school server stand-in: push messages (data/messages.json plus those pushed while running, kept in
 * memory) and the notice list. A message is addressed "to" one user ("uid:20001"), a class ("class:301"), a school
 * ("school:101"), a role ("role:0" students, "role:1" teachers) or everyone ("all").
 * <ul>
 * <li>jpushapi JPUSH_MESSAGE_LIST: a user's messages, newest first, rows fromRow..toRow (1-based)</li>
 * <li>jpushapi JPUSH_MESSAGE_DETAIL: one message by pushID; code 0 when there is none (deleted)</li>
 * <li>push/send (the sender's side, for tests): stores a message and answers the notification the push service
 * delivers: alert (the text) and extra ({"action":..,"data":"<JSON text>"}), the form NotificationRouter reads</li>
 * <li>push/delete: removes a message by pushID</li>
 * <li>courseapi NOTICE_LIST: the notices of data/tscourses.json a user may read (a teacher's own; for a student
 * those sent to the class or to them by uid), newest first; listing marks them seen</li>
 * <li>courseapi NOTICE_NEWS: hasNew "1" while the user has a notice not yet seen in the list</li>
 * </ul>
 */
final class MessageApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final JsonArray notices;
    /** uid -> notice ids the user has had in the list */
    private final Map<String, Set<String>> seenNotices = new HashMap<String, Set<String>>();

    MessageApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        for (JsonElement e : data.read("messages.json").getAsJsonObject().getAsJsonArray("messages")) {
            messages.add(e.getAsJsonObject());
        }
        this.notices = data.read("tscourses.json").getAsJsonObject().getAsJsonArray("notices");
    }

    void register() {
        server.route("jpushapi", "JPUSH_MESSAGE_LIST", this::messageList);
        server.route("jpushapi", "JPUSH_MESSAGE_DETAIL", this::messageDetail);
        server.routePath("push/send", this::send);
        server.routePath("push/delete", this::delete);
        server.route("courseapi", "NOTICE_LIST", this::noticeList);
        server.route("courseapi", "NOTICE_NEWS", this::noticeNews);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int parse(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean addressedTo(JsonObject m, JsonObject u) {
        String to = s(m, "to");
        return "all".equals(to)
                || to.equals("uid:" + s(u, "uid"))
                || to.equals("class:" + s(u, "classID"))
                || to.equals("school:" + s(u, "schoolID"))
                || to.equals("role:" + s(u, "role"));
    }

    private JsonObject message(String pushID) {
        for (JsonObject m : messages) {
            if (s(m, "pushID").equals(pushID)) {
                return m;
            }
        }
        return null;
    }

    /** What a list row or the detail carries: no addressee. */
    private static JsonObject shown(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("pushID", s(m, "pushID"));
        o.addProperty("title", s(m, "title"));
        o.addProperty("content", s(m, "content"));
        o.addProperty("time", s(m, "time"));
        o.addProperty("action", s(m, "action"));
        return o;
    }

    SchoolServer.Out messageList(SchoolServer.Req r) {
        synchronized (data) {
            JsonObject u = data.users.get(r.p("userID"));
            if (u == null) {
                return code("0", "用户不存在");
            }
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject m : messages) {
                if (addressedTo(m, u)) {
                    found.add(m);
                }
            }
            Collections.sort(found, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return s(b, "time").compareTo(s(a, "time"));
                }
            });
            int from = Math.max(1, parse(r.p("fromRow"), 1));
            int to = parse(r.p("toRow"), found.size());
            JsonArray list = new JsonArray();
            for (int i = from - 1; i < Math.min(to, found.size()); i++) {
                list.add(shown(found.get(i)));
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("total", found.size());
            o.add("msgList", list);
            return json(o);
        }
    }

    SchoolServer.Out messageDetail(SchoolServer.Req r) {
        synchronized (data) {
            JsonObject m = message(r.p("pushID"));
            if (m == null) {
                return code("0", "消息不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.add("msgDetail", shown(m));
            return json(o);
        }
    }

    /** to, title, content, action and data (a JSON object as text) are sent; to and content are needed. */
    SchoolServer.Out send(SchoolServer.Req r) {
        synchronized (data) {
            if (r.p("to").isEmpty() || r.p("content").isEmpty()) {
                return code("0", "请填写推送对象和内容");
            }
            JsonObject payload;
            try {
                payload = r.p("data").isEmpty() ? new JsonObject() : new JsonParser().parse(r.p("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                return code("0", "data 不是 JSON");
            }
            JsonObject m = new JsonObject();
            m.addProperty("pushID", data.newId("m"));
            m.addProperty("to", r.p("to"));
            m.addProperty("title", r.p("title"));
            m.addProperty("content", r.p("content"));
            m.addProperty("time", now());
            m.addProperty("action", r.p("action"));
            m.add("data", payload);
            messages.add(m);
            JsonObject extra = new JsonObject();
            extra.addProperty("action", r.p("action"));
            extra.addProperty("data", payload.toString());
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("pushID", s(m, "pushID"));
            o.addProperty("alert", r.p("content"));
            o.addProperty("extra", extra.toString());
            return json(o);
        }
    }

    SchoolServer.Out delete(SchoolServer.Req r) {
        synchronized (data) {
            JsonObject m = message(r.p("pushID"));
            if (m == null) {
                return code("0", "消息不存在");
            }
            messages.remove(m);
            return code("1");
        }
    }

    // ---- notices

    private List<JsonObject> noticesOf(JsonObject u) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            boolean visible = "1".equals(s(u, "role")) ? s(n, "teacherUid").equals(s(u, "uid"))
                    : "1".equals(s(n, "notice_send")) && (s(n, "classID").equals(s(u, "classID"))
                    || ("," + s(n, "uidstr") + ",").contains("," + s(u, "uid") + ","));
            if (visible) {
                list.add(n);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "createTime").compareTo(s(a, "createTime"));
            }
        });
        return list;
    }

    private Set<String> seen(JsonObject u) {
        Set<String> set = seenNotices.get(s(u, "uid"));
        if (set == null) {
            set = new HashSet<String>();
            seenNotices.put(s(u, "uid"), set);
        }
        return set;
    }

    SchoolServer.Out noticeList(SchoolServer.Req r) {
        synchronized (data) {
            JsonObject u = data.user(r);
            if (u == null) {
                return code("-1", "请重新登录");
            }
            JsonArray list = new JsonArray();
            for (JsonObject n : noticesOf(u)) {
                JsonObject o = new JsonObject();
                o.addProperty("notice_id", s(n, "notice_id"));
                o.addProperty("title", s(n, "title"));
                o.addProperty("createTime", s(n, "createTime"));
                list.add(o);
                seen(u).add(s(n, "notice_id"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.add("noticeList", list);
            return json(o);
        }
    }

    SchoolServer.Out noticeNews(SchoolServer.Req r) {
        synchronized (data) {
            JsonObject u = data.user(r);
            if (u == null) {
                return code("-1", "请重新登录");
            }
            boolean hasNew = false;
            for (JsonObject n : noticesOf(u)) {
                hasNew |= !seen(u).contains(s(n, "notice_id"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.addProperty("hasNew", hasNew ? "1" : "0");
            return json(o);
        }
    }
}
