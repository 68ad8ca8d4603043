package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the school server stand-in: the feedback history (data/feedback.json, the school's answered feedback,
 * plus what the user sent with FEEDBACK_SUBMIT while running, kept in memory by AppApi).
 * <ul>
 * <li>courseapi FEEDBACK_HISTORY: the user's feedback, newest first, filtered by category and type when given:
 * {code, msg, feedbackList:[{questionID, content, createTime, isRead, status}]}</li>
 * <li>courseapi FEEDBACK_DETAIL: one of the user's feedback by questionID, its question and the school's answer:
 * {code, feedbackDetail:[{content, img, createTime, dealResult}]}; reading it marks the answer read;
 * code 0 when the user has no such feedback</li>
 * </ul>
 */
final class FeedbackApi {

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonArray answered;

    FeedbackApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        this.answered = data.read("feedback.json").getAsJsonObject().getAsJsonArray("feedback");
    }

    void register() {
        server.route("courseapi", "FEEDBACK_HISTORY", this::history);
        server.route("courseapi", "FEEDBACK_DETAIL", this::detail);
    }

    /** The user's feedback: those in the data file and those sent (given an id, status 0 and nothing to read). */
    private List<JsonObject> mine(JsonObject u) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : answered) {
            if (s(e.getAsJsonObject(), "uid").equals(s(u, "uid"))) {
                list.add(e.getAsJsonObject());
            }
        }
        for (JsonElement e : data.records(u, "feedback")) {
            JsonObject f = e.getAsJsonObject();
            if (!f.has("questionID")) {
                f.addProperty("questionID", data.newId("fb"));
                f.addProperty("createTime", s(f, "time"));
                f.addProperty("status", 0);
                f.addProperty("isRead", "1");
                f.addProperty("img", "");
                f.addProperty("dealResult", "");
            }
            list.add(f);
        }
        return list;
    }

    SchoolServer.Out history(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        String category = r.p("category");
        String type = r.p("type");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject f : mine(u)) {
            if ((category.isEmpty() || category.equals(s(f, "category")))
                    && (type.isEmpty() || type.equals(s(f, "type")))) {
                list.add(f);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "createTime").compareTo(s(a, "createTime"));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject f : list) {
            JsonObject o = new JsonObject();
            o.addProperty("questionID", s(f, "questionID"));
            o.addProperty("content", s(f, "content"));
            o.addProperty("createTime", s(f, "createTime"));
            o.addProperty("isRead", s(f, "isRead"));
            o.addProperty("status", f.get("status").getAsInt());
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "");
        o.add("feedbackList", out);
        return json(o);
    }

    SchoolServer.Out detail(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        for (JsonObject f : mine(u)) {
            if (s(f, "questionID").equals(r.p("questionID"))) {
                f.addProperty("isRead", "1");
                JsonObject item = new JsonObject();
                item.addProperty("content", s(f, "content"));
                item.addProperty("img", s(f, "img"));
                item.addProperty("createTime", s(f, "createTime"));
                item.addProperty("dealResult", s(f, "dealResult"));
                JsonArray items = new JsonArray();
                items.add(item);
                JsonObject o = new JsonObject();
                o.addProperty("code", 1);
                o.add("feedbackDetail", items);
                return json(o);
            }
        }
        return code("0", "反馈不存在");
    }
}
