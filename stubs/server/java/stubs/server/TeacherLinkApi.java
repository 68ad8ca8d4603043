package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the school server stand-in: the links a teacher collected (data/teacherlinks.json, then what the app
 * adds, kept in memory). Adding needs a name and an http(s) link; a link the teacher already has is refused.
 * Only a teacher has links; each sees only their own.
 */
final class TeacherLinkApi {

    private final SchoolServer server;
    private final SchoolData data;
    /** uid -> that teacher's links, newest first */
    private final Map<String, JsonArray> links = new HashMap<String, JsonArray>();
    private int nextId = 1;

    TeacherLinkApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        JsonObject all = data.read("teacherlinks.json").getAsJsonObject().getAsJsonObject("links");
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            links.put(e.getKey(), e.getValue().getAsJsonArray());
        }
    }

    void register() {
        server.route("examapi", "TEACHER_LINK_ADD", data.teacherOnly(this::add));
        server.route("examapi", "TEACHER_LINK_LIST", data.teacherOnly(this::list));
    }

    private JsonArray of(JsonObject u) {
        JsonArray list = links.get(s(u, "uid"));
        if (list == null) {
            list = new JsonArray();
            links.put(s(u, "uid"), list);
        }
        return list;
    }

    SchoolServer.Out add(SchoolServer.Req r, JsonObject u) {
        String name = r.p("name").trim();
        String link = r.p("link").trim();
        if (name.isEmpty()) {
            return code("0", "请输入名称");
        }
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            return code("0", "不是有效的链接");
        }
        JsonArray list = of(u);
        for (JsonElement e : list) {
            if (s(e.getAsJsonObject(), "link").equals(link)) {
                return code("0", "这个链接已经收藏过了");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("linkID", "l" + s(u, "uid") + "-" + (nextId++));
        o.addProperty("name", name);
        o.addProperty("link", link);
        o.addProperty("time", HomeworkApi.now());
        JsonArray newest = new JsonArray();
        newest.add(o);
        newest.addAll(list);
        links.put(s(u, "uid"), newest);
        JsonObject out = new JsonObject();
        out.addProperty("code", "1");
        out.addProperty("linkID", s(o, "linkID"));
        return json(out);
    }

    SchoolServer.Out list(SchoolServer.Req r, JsonObject u) {
        JsonObject out = new JsonObject();
        out.addProperty("code", "1");
        out.add("linkList", of(u));
        return json(out);
    }
}
