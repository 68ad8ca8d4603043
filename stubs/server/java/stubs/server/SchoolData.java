package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the school server stand-in: the data it answers from. Users, schools, modules per role,
 * WeChat accounts and the app release come from the JSON files in stubs/server/data; sessions,
 * devices, tokens, SMS codes, uploads and submitted scores are kept in memory while it runs.
 */
final class SchoolData {

    static final long CODE_VALID_MS = 5 * 60 * 1000L;
    static final int MAX_DEVICES = 2;
    static final int MAX_WRONG_PASSWORDS = 5;

    final File dir;
    final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> schools = new LinkedHashMap<String, JsonObject>();
    final JsonObject modules;
    final JsonObject app;
    final List<JsonObject> wechat = new ArrayList<JsonObject>();

    /** sid -> uid */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** longtime -> expiry (ms) */
    final Map<String, Long> tokens = new HashMap<String, Long>();
    /** longtime -> uid of the user whose requests carry it */
    final Map<String, String> tokenUsers = new HashMap<String, String>();
    /** uid of the last login: the app's user, whose are the tokens fetched after it until a request names another */
    String lastLogin;
    /** phone -> codes sent to it, newest last */
    final Map<String, List<Sms>> sms = new HashMap<String, List<Sms>>();
    /** wechat access_token -> wechat account */
    final Map<String, JsonObject> wxTokens = new HashMap<String, JsonObject>();
    /** face upload securecode -> expiry (ms) */
    final Map<String, Long> uploadCodes = new HashMap<String, Long>();
    /** stored upload path under files/ (face/..., avatar/...) -> bytes */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** uid -> days signed in (yyyy-MM-dd) */
    final Map<String, List<String>> signDays = new HashMap<String, List<String>>();
    /** syllabusID + "/" + day (yyyy-MM-dd) -> that lesson's class sign-in (SignApi: data/sign.json, then what teachers start) */
    final Map<String, JsonObject> classSigns = new LinkedHashMap<String, JsonObject>();
    /** uid -> kind (actions, sceneEvents, studyActions, studyRecords, courseHistory, feedback) -> items the app uploaded */
    final Map<String, Map<String, JsonArray>> records = new HashMap<String, Map<String, JsonArray>>();
    /** uid -> scores stored by the exam score submit */
    final Map<String, List<JsonObject>> scores = new HashMap<String, List<JsonObject>>();
    private int nextId = 1000;

    static final class Sms {
        final String code;
        final String type;
        final long time;

        Sms(String code, String type, long time) {
            this.code = code;
            this.type = type;
            this.time = time;
        }
    }

    SchoolData(File dir) throws Exception {
        this.dir = dir;
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "uid"), u);
        }
        for (JsonElement e : read("schools.json").getAsJsonArray()) {
            JsonObject sc = e.getAsJsonObject();
            schools.put(s(sc, "schoolID"), sc);
        }
        modules = read("modules.json").getAsJsonObject();
        app = read("app.json").getAsJsonObject();
        for (JsonElement e : read("wechat.json").getAsJsonArray()) {
            wechat.add(e.getAsJsonObject());
        }
    }

    /** data files read once and shared by the APIs that change them while the server runs (e.g. an activity's state) */
    private final Map<String, JsonElement> sharedFiles = new HashMap<String, JsonElement>();

    synchronized JsonElement shared(String name) throws Exception {
        JsonElement e = sharedFiles.get(name);
        if (e == null) {
            e = read(name);
            sharedFiles.put(name, e);
        }
        return e;
    }

    JsonElement read(String name) throws Exception {
        Reader in = new InputStreamReader(new FileInputStream(new File(dir, name)), StandardCharsets.UTF_8);
        try {
            return dated(new JsonParser().parse(in));
        } finally {
            in.close();
        }
    }

    private static final Pattern RELATIVE_DAY = Pattern.compile("(today|week)([+-]\\d+)?(?:/(\\d))?((?: .*)?)", Pattern.DOTALL);

    /**
     * Dates in the data files written from the server's clock when the file is read: "today+N" / "today-N" (N days
     * from today), "week-N/D" (weekday D, 0 Sunday .. 6 Saturday, of the week N weeks from the current one, weeks
     * running Sunday to Saturday as in the app's timetable), either followed by the rest of the value (e.g. a time
     * " 08:00:00"); they become "yyyy-MM-dd" + the rest. Other values stay as written.
     */
    static JsonElement dated(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(dated(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, dated(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DAY.matcher(e.getAsString());
            if (m.matches() && (m.group(2) != null || m.group(1).equals("today"))) {
                Calendar c = Calendar.getInstance();
                int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
                if (m.group(1).equals("week")) {
                    c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK) + 7 * n + (m.group(3) == null ? 0 : Integer.parseInt(m.group(3))));
                } else {
                    c.add(Calendar.DATE, n);
                }
                return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + m.group(4));
            }
        }
        return e;
    }

    // ---- lookups

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    static boolean has(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    JsonObject byName(String username) {
        for (JsonObject u : users.values()) {
            if (s(u, "username").equals(username)) {
                return u;
            }
        }
        return null;
    }

    JsonObject byField(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject u : users.values()) {
            if (s(u, field).equals(value)) {
                return u;
            }
        }
        return null;
    }

    JsonObject school(JsonObject user) {
        return schools.get(s(user, "schoolID"));
    }

    /**
     * The user a request names by uid/userID; when it also sends sid, that must be this user's session. The ltime it
     * sends is noted as his ({@link #noteLtime}).
     */
    JsonObject user(SchoolServer.Req r) {
        JsonObject u = users.get(r.p("uid", "userID", "userId"));
        String sid = r.p("sid");
        if (u != null && !sid.isEmpty() && !s(u, "uid").equals(sessions.get(sid))) {
            return null;
        }
        if (u != null) {
            noteLtime(r, u);
        }
        return u;
    }

    /** Notes the ltime the request sends as the user's, for the requests that carry only that. */
    void noteLtime(SchoolServer.Req r, JsonObject u) {
        if (!r.p("ltime").isEmpty()) {
            tokenUsers.put(r.p("ltime"), s(u, "uid"));
        }
    }

    /** Handlers of the paths only a signed-in user may use: they get the user who asks. */
    interface UserHandler {
        SchoolServer.Out handle(SchoolServer.Req r, JsonObject u) throws Exception;
    }

    /** The path, answering "请重新登录" unless the one asking is a user (see {@link #user}). */
    SchoolServer.Handler signedIn(UserHandler h) {
        return r -> {
            JsonObject u = user(r);
            return u != null ? h.handle(r, u) : SchoolServer.code("-1", "请重新登录");
        };
    }

    /** The path, answering "请重新登录" unless the one asking is a teacher (role 1). */
    SchoolServer.Handler teacherOnly(UserHandler h) {
        return signedIn((r, u) -> "1".equals(s(u, "role")) ? h.handle(r, u) : SchoolServer.code("-1", "请重新登录"));
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    String newSession(JsonObject u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.values().remove(s(u, "uid"));
        sessions.put(sid, s(u, "uid"));
        return sid;
    }

    /** Ends the user's session; returns whether there was one. */
    boolean endSession(JsonObject u) {
        return sessions.values().remove(s(u, "uid"));
    }

    String sessionOf(JsonObject u) {
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (e.getValue().equals(s(u, "uid"))) {
                return e.getKey();
            }
        }
        return null;
    }

    JsonArray devices(JsonObject u) {
        if (!u.has("devices")) {
            u.add("devices", new JsonArray());
        }
        return u.getAsJsonArray("devices");
    }

    JsonArray records(JsonObject u, String kind) {
        Map<String, JsonArray> mine = records.get(s(u, "uid"));
        if (mine == null) {
            mine = new HashMap<String, JsonArray>();
            records.put(s(u, "uid"), mine);
        }
        JsonArray list = mine.get(kind);
        if (list == null) {
            list = new JsonArray();
            mine.put(kind, list);
        }
        return list;
    }

    // ---- SMS codes

    String lastCode(String phone) {
        List<Sms> list = sms.get(phone);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1).code;
    }

    /** Whether a code of this type (null: any) was sent to the phone within its valid time. */
    boolean codeSent(String phone, String type) {
        List<Sms> list = sms.get(phone);
        if (list == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (Sms m : list) {
            if ((type == null || m.type.equals(type)) && now - m.time <= CODE_VALID_MS) {
                return true;
            }
        }
        return false;
    }

    /** Whether this code (the 6 digits, or its md5 with the notify key) was sent to the phone within its valid time. */
    boolean codeMatches(String phone, String code, String type, String notifyKey) {
        List<Sms> list = sms.get(phone);
        if (list == null || code.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (Sms m : list) {
            if ((type == null || m.type.equals(type)) && now - m.time <= CODE_VALID_MS
                    && (m.code.equals(code) || md5(m.code + notifyKey).equals(code))) {
                return true;
            }
        }
        return false;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
