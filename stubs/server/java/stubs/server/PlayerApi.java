package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.text;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the school server stand-in: what the course player asks while a video plays (the
 * handouts are VideoApi's). The player's IP service (this machine is the only address), the "user
 * is watching" reports (kept per user), and the courseware key server that activating a downloaded
 * package asks: activation is a licence check, so this stand-in always refuses and hands out no key.
 */
final class PlayerApi {

    private final SchoolServer server;
    private final SchoolData data;
    /** uid -> the videos reported as watched, "cwareID/videoID" in order */
    final Map<String, List<String>> online = new HashMap<String, List<String>>();
    /** the coursewares whose key was asked for (and refused), in order */
    final List<String> keyRequests = new ArrayList<String>();

    PlayerApi(SchoolServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.route("courseapi", "GET_PLAY_IP", r -> text("text/plain; charset=UTF-8", "127.0.0.1#"));
        server.route("courseapi", "IP_LIST_URL", r -> text("text/plain; charset=UTF-8", "127.0.0.1"));
        server.route("courseapi", "SEND_USER_ONLIVE", this::userOnline);
        server.route("courseapi", "GET_KEY_URL", this::cwareKey);
    }

    /** The player reports each minute which video the user is watching. */
    SchoolServer.Out userOnline(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        List<String> seen = online.get(s(u, "uid"));
        if (seen == null) {
            seen = new ArrayList<String>();
            online.put(s(u, "uid"), seen);
        }
        seen.add(r.p("cwareID") + "/" + r.p("videoID"));
        return code("1");
    }

    /** The key of a downloaded courseware package: activation is a licence check, always refused. */
    SchoolServer.Out cwareKey(SchoolServer.Req r) {
        keyRequests.add(r.p("cwID"));
        return code("0", "该课件未授权，不能激活");
    }
}
