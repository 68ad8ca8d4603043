package stubs.server;

import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the school server stand-in: the home modules per role, the update check, exam score
 * submission, face verification (upload parameters, file upload, check), the WeChat stand-in
 * (access token, user info), the agreement pages and the files it hands out.
 */
final class AppApi {

    private final SchoolServer server;
    private final SchoolData data;
    /** uid -> "yyyy-MM-dd:remaining" face checks left today */
    private final Map<String, String> faceTries = new HashMap<String, String>();

    AppApi(SchoolServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.route("courseapi", "PLUGER_LIST", this::modules);
        server.route("courseapi", "UPDATE_CHECK", this::checkUpdate);
        server.route("examapi", "EXAM_QZ_PAPERSCORESUBMIT_INTERFACE", this::submitScores);
        server.route("examapi", "PAPER_SUBMIT_COUNT", this::submitCount);
        server.route("courseapi", "FACE_UPLOAD_PARAM_URL", this::faceUploadParam);
        server.routePath("face/upload", this::faceUpload);
        server.route("courseapi", "FACE_VERIFY_URL", this::faceVerify);
        server.route("courseapi", "WX_ACCESS_TOKEN_URL", this::wxAccessToken);
        server.route("courseapi", "WX_USERINFO_URL", this::wxUserInfo);
        server.route("courseapi", "PRIVACY_POLICY_URL", r -> page("privacyPolicy.html"));
        server.route("courseapi", "SERVICE_AGREEMENT_URL", r -> page("serviceAgreement.html"));
        server.route("courseapi", "DAY_SIGN_INFO", this::daySignInfo);
        server.route("courseapi", "DAY_SIGN", this::daySign);
        server.route("courseapi", "ACTION_RECORD", r -> upload(r, "actions", "actions", null));
        server.route("courseapi", "SCENE_EVENT", this::sceneEvent);
        server.route("courseapi", "FEEDBACK_SUBMIT", this::feedback);
        server.route("courseapi", "STUDY_ACTION_UPLOAD", r -> upload(r, "studyActions", "kcjyStr", "cwareID"));
        server.route("courseapi", "STUDY_RECORD_UPLOAD", r -> upload(r, "studyRecords", "videoStr", "videoID"));
        server.route("courseapi", "COURSE_HISTORY_UPLOAD", r -> upload(r, "courseHistory", "history", "videoID"));
        server.routePath("files/", this::file);
    }

    // ---- uploaded usage and study records

    /**
     * Stores the items of the JSON array sent under `param` (bare, or wrapped as {"param":[...]}) for the user;
     * each item must be an object holding `idField` when one is named. Answers the number stored.
     */
    SchoolServer.Out upload(SchoolServer.Req r, String kind, String param, String idField) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        JsonArray items;
        try {
            JsonElement e = new JsonParser().parse(r.p(param));
            items = e.isJsonObject() ? e.getAsJsonObject().getAsJsonArray(param) : e.getAsJsonArray();
        } catch (RuntimeException ex) {
            return code("0", "数据格式错误");
        }
        if (items == null) {
            return code("0", "数据格式错误");
        }
        for (JsonElement item : items) {
            if (!item.isJsonObject() || idField != null && s(item.getAsJsonObject(), idField).isEmpty()) {
                return code("0", "数据格式错误");
            }
        }
        JsonArray stored = data.records(u, kind);
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            if (!r.p("deviceID").isEmpty() && !o.has("deviceID")) {
                o.addProperty("deviceID", r.p("deviceID"));
            }
            stored.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("count", String.valueOf(items.size()));
        return json(o);
    }

    SchoolServer.Out feedback(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        String content = r.p("content").trim();
        if (content.isEmpty()) {
            return code("0", "请输入反馈内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("content", content);
        f.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.records(u, "feedback").add(f);
        return code("1", "感谢您的反馈");
    }

    SchoolServer.Out sceneEvent(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        if (r.p("event").isEmpty()) {
            return code("0", "缺少事件");
        }
        JsonObject e = new JsonObject();
        e.addProperty("event", r.p("event"));
        e.addProperty("time", r.p("time"));
        data.records(u, "sceneEvents").add(e);
        return code("1");
    }

    // ---- daily sign-in

    private List<String> signDays(JsonObject u) {
        List<String> days = data.signDays.get(s(u, "uid"));
        if (days == null) {
            days = new ArrayList<String>();
            data.signDays.put(s(u, "uid"), days);
        }
        return days;
    }

    private static int thisMonth(List<String> days) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int n = 0;
        for (String d : days) {
            if (d.startsWith(month)) {
                n++;
            }
        }
        return n;
    }

    SchoolServer.Out daySignInfo(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        List<String> days = signDays(u);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray dates = new JsonArray();
        for (String d : days) {
            dates.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("signedToday", days.contains(today) ? "1" : "0");
        o.addProperty("signDays", String.valueOf(thisMonth(days)));
        o.add("signDates", dates);
        return json(o);
    }

    SchoolServer.Out daySign(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        List<String> days = signDays(u);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (days.contains(today)) {
            return code("2", "今天已签到");
        }
        days.add(today);
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("signDays", String.valueOf(thisMonth(days)));
        return json(o);
    }

    // ---- home modules

    SchoolServer.Out modules(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray mine = data.modules.getAsJsonArray(s(u, "role"));
        if (mine != null) {
            for (JsonElement e : mine) {
                list.add(e.getAsJsonObject());
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("index").getAsInt() - b.get("index").getAsInt();
            }
        });
        JsonArray arr = new JsonArray();
        for (JsonObject m : list) {
            arr.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.add("list", arr);
        return json(o);
    }

    // ---- update check

    SchoolServer.Out checkUpdate(SchoolServer.Req r) {
        String latest = s(data.app, "versionName");
        String version = r.p("version", "versionName");
        boolean newer = version.matches("\\d+(\\.\\d+)*") && compareVersions(latest, version) > 0;
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("update", newer ? "1" : "0");
        o.addProperty("versionName", latest);
        o.addProperty("versionCode", s(data.app, "versionCode"));
        o.addProperty("downloadUrl", server.base() + "files/" + apkPath(latest));
        o.addProperty("updateInfo", s(data.app, "updateInfo"));
        o.addProperty("force", s(data.app, "force"));
        return json(o);
    }

    /** Where a release's package is served, under files/. */
    static String apkPath(String versionName) {
        return "app/palmtop-" + versionName + ".apk";
    }

    /**
     * The current release's package: not an installable APK, just data/app.json's apkSize bytes (a text head
     * naming the release, then filler) that the app's downloader fetches and checks by size.
     */
    byte[] releaseApk() {
        byte[] head = ("stand-in apk of the school server, release " + s(data.app, "versionName") + " ("
                + s(data.app, "versionCode") + "); not an installable package\n").getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[Math.max(head.length, Integer.parseInt(s(data.app, "apkSize")))];
        for (int k = 0; k < b.length; k++) {
            b[k] = k < head.length ? head[k] : (byte) ('a' + k % 26);
        }
        return b;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = number(k < x.length ? x[k] : "0") - number(k < y.length ? y[k] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- exam scores

    SchoolServer.Out submitScores(SchoolServer.Req r) {
        JsonArray accepted = new JsonArray();
        JsonObject u = data.user(r);
        String paperScores = r.p("paperScores");
        if (u == null || paperScores.isEmpty()) {
            return json(accepted);
        }
        List<JsonObject> mine = data.scores.get(s(u, "uid"));
        if (mine == null) {
            mine = new ArrayList<JsonObject>();
            data.scores.put(s(u, "uid"), mine);
        }
        for (JsonElement e : new JsonParser().parse(paperScores).getAsJsonArray()) {
            JsonObject paper = e.getAsJsonObject();
            double total = 0;
            double got = 0;
            JsonArray questions = paper.has("question") ? paper.getAsJsonArray("question") : new JsonArray();
            for (JsonElement q : questions) {
                JsonObject qo = q.getAsJsonObject();
                double full = num(s(qo, "score"));
                total += full;
                String right = ExamApi.rightAnswer(s(qo, "questionID"));
                got += mark(s(qo, "userAnswer"), right != null ? right : s(qo, "rightAnswer"), full, num(s(qo, "splitScore")));
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("paperScoreID", data.newId(""));
            stored.addProperty("paperViewID", s(paper, "paperViewID"));
            stored.addProperty("paperID", s(paper, "paperID"));
            stored.addProperty("cwID", s(paper, "CwID"));
            stored.addProperty("spendTime", s(paper, "spendTime"));
            stored.addProperty("score", got);
            stored.addProperty("totalScore", total);
            stored.addProperty("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            mine.add(stored);
            JsonObject ack = new JsonObject();
            ack.addProperty("code", "1");
            ack.addProperty("paperScoreID", s(stored, "paperScoreID"));
            ack.addProperty("paperViewID", s(stored, "paperViewID"));
            accepted.add(ack);
        }
        return json(accepted);
    }

    private static double num(String v) {
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Full score for the right answer, splitScore for a proper part of a multiple-choice answer, else 0. */
    static double mark(String user, String right, double full, double split) {
        String a = normalize(user);
        String b = normalize(right);
        if (a.isEmpty() || b.isEmpty()) {
            return 0;
        }
        if (a.equals(b)) {
            return full;
        }
        for (char c : a.toCharArray()) {
            if (b.indexOf(c) < 0) {
                return 0;
            }
        }
        return a.length() < b.length() ? split : 0;
    }

    private static String normalize(String answer) {
        char[] c = answer.toUpperCase().replaceAll("[^A-Z0-9]", "").toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    SchoolServer.Out submitCount(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        int n = 0;
        List<JsonObject> mine = data.scores.get(s(u, "uid"));
        if (mine != null) {
            for (JsonObject sc : mine) {
                if (s(sc, "paperViewID").equals(r.p("paperViewID"))) {
                    n++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("submitTimes", n);
        return json(o);
    }

    // ---- face verification

    SchoolServer.Out faceUploadParam(SchoolServer.Req r) {
        String secure = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        data.uploadCodes.put(secure, now + SchoolData.CODE_VALID_MS);
        JsonObject p = new JsonObject();
        p.addProperty("fileServerUrl", server.base() + "face/upload");
        p.addProperty("time", String.valueOf(now));
        p.addProperty("origin", "palmtop");
        p.addProperty("securecode", secure);
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("picParam", p);
        return json(o);
    }

    SchoolServer.Out faceUpload(SchoolServer.Req r) {
        Long expiry = data.uploadCodes.remove(r.p("securecode"));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            SchoolServer.Out o = SchoolServer.text("text/plain; charset=UTF-8", "securecode invalid");
            o.status = 403;
            return o;
        }
        if (r.file == null || r.file.length == 0) {
            SchoolServer.Out o = SchoolServer.text("text/plain; charset=UTF-8", "no file");
            o.status = 400;
            return o;
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        data.uploads.put("face/" + name, r.file);
        return SchoolServer.text("text/plain; charset=UTF-8", server.base() + "files/face/" + name);
    }

    SchoolServer.Out faceVerify(SchoolServer.Req r) {
        JsonObject u = data.users.get(r.p("userID", "uid"));
        if (u == null) {
            return face(0, "用户不存在", 0);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String tries = faceTries.get(s(u, "uid"));
        int left = tries != null && tries.startsWith(today) ? Integer.parseInt(tries.substring(11)) : 3;
        if (left <= 0) {
            return face(0, "今日人脸验证次数已用完", 0);
        }
        String prefix = server.base() + "files/face/";
        String url = r.p("faceUrl");
        byte[] img = url.startsWith(prefix) ? data.uploads.get("face/" + url.substring(prefix.length())) : null;
        boolean image = img != null && img.length > 3
                && ((img[0] & 0xff) == 0xFF && (img[1] & 0xff) == 0xD8 || (img[0] & 0xff) == 0x89 && img[1] == 'P');
        if (image && u.has("faceOnFile") && u.get("faceOnFile").getAsBoolean()) {
            return face(1, "验证成功", left);
        }
        left--;
        faceTries.put(s(u, "uid"), today + ":" + left);
        return face(0, !image ? "未识别到人脸，请重新拍摄" : "人脸与档案照片不一致", left);
    }

    private static SchoolServer.Out face(int code, String msg, int left) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("faceRemainingTimes", left);
        return json(o);
    }

    // ---- WeChat stand-in

    SchoolServer.Out wxAccessToken(SchoolServer.Req r) {
        if (!r.p("appid").equals(server.config.getProperty("wxappid"))
                || !r.p("secret").equals(server.config.getProperty("WX_KEY"))) {
            return wxError(40013, "invalid appid or secret");
        }
        // The code is looked up among the listed accounts and never used up, so the same code
        // yields a new token on every call, while a WeChat authorization code is accepted only
        // once and only for a few minutes.
        JsonObject account = null;
        for (JsonObject a : data.wechat) {
            if (s(a, "code").equals(r.p("code"))) {
                account = a;
            }
        }
        if (account == null) {
            return wxError(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens are kept here with no expiry and are never removed, so wxUserInfo accepts one at
        // any later time, whereas a WeChat access token stops working after the expires_in seconds
        // sent below.
        data.wxTokens.put(token, account);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        // This refresh token is random and not kept, so nothing can exchange it later, unlike
        // WeChat, where it is used to renew the access token.
        o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("openid", s(account, "openid"));
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", s(account, "unionid"));
        return json(o);
    }

    SchoolServer.Out wxUserInfo(SchoolServer.Req r) {
        JsonObject a = data.wxTokens.get(r.p("access_token"));
        if (a == null || !s(a, "openid").equals(r.p("openid"))) {
            return wxError(40001, "invalid credential");
        }
        JsonObject o = new JsonObject();
        // Only these five fields are answered, whereas WeChat's user info also carries province,
        // city, country and privilege.
        for (String k : new String[] {"openid", "nickname", "sex", "headimgurl", "unionid"}) {
            o.add(k, a.get(k));
        }
        return json(o);
    }

    private static SchoolServer.Out wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return json(o);
    }

    // ---- pages and files

    private SchoolServer.Out page(String name) throws Exception {
        return SchoolServer.bytes("text/html; charset=UTF-8",
                Files.readAllBytes(new File(data.dir, "agreements/" + name).toPath()));
    }

    SchoolServer.Out file(SchoolServer.Req r) throws Exception {
        String rest = r.path.substring("files/".length());
        if (data.uploads.containsKey(rest)) {
            return SchoolServer.bytes("image/jpeg", data.uploads.get(rest));
        }
        if (rest.equals(apkPath(s(data.app, "versionName")))) {
            return SchoolServer.bytes("application/vnd.android.package-archive", releaseApk());
        }
        File f = new File(data.dir, "files/" + rest);
        if (rest.contains("..") || !f.isFile()) {
            SchoolServer.Out o = code("-404", "no such file");
            o.status = 404;
            return o;
        }
        String type = rest.endsWith(".png") ? "image/png" : rest.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "application/octet-stream";
        return SchoolServer.bytes(type, Files.readAllBytes(f.toPath()));
    }
}
