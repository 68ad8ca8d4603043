package stubs.server;

import static stubs.server.SchoolData.i;
import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Part of the school server stand-in: accounts. Login (password, phone code, WeChat), the token,
 * the user name check, server time, bound devices, SMS codes, phone / ID number / WeChat binding,
 * schools, personal info and its changes, logout and the offline time. Paths come from the keys of
 * config.properties (see /tmp/an/protocol.md for the parameters and answers).
 */
final class AccountApi {

    /**
     * Mainland-style mobile number: a 1 followed by ten digits, eleven in all; matches() needs the
     * whole string to fit.
     */
    private static final String PHONE = "1\\d{10}";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SchoolServer server;
    private final SchoolData data;

    AccountApi(SchoolServer server) {
        this.server = server;
        this.data = server.data;
    }

    /**
     * Every handler goes under the courseapi group; the second argument is the config key whose
     * value becomes the path.
     */
    void register() {
        server.route("courseapi", "USER_LOGIN", this::login);
        server.route("courseapi", "GET_TOKEN", this::token);
        server.route("courseapi", "USER_CHECK", this::checkUser);
        server.route("courseapi", "SERVER_TIME", this::serverTime);
        server.route("courseapi", "DEVICELIST", this::deviceList);
        server.route("courseapi", "LOGOUT_DEVICE", this::logoutDevice);
        server.route("courseapi", "SEND_CODE", this::sendCode);
        server.route("courseapi", "CHECK_BIND", this::checkBind);
        server.route("courseapi", "THIRDPARTYLOGIN", this::thirdPartyLogin);
        server.route("courseapi", "BINGWXBYACCOUNT", this::bindWeixin);
        server.route("courseapi", "UPDTENAMECARD", this::updateIdCard);
        server.route("courseapi", "CHANGE_PHONE", this::changePhone);
        server.route("courseapi", "SCHOOL_LIST", this::schoolList);
        server.route("courseapi", "SELECT_SCHOOL", this::selectSchool);
        server.route("courseapi", "PERSONAL_INFO", this::personalInfo);
        server.route("courseapi", "UPDATE_PERSONAL_INFO", this::updatePersonalInfo);
        server.route("courseapi", "LOGOUT", this::logout);
        server.route("courseapi", "OFFLINE_TIME", this::offlineTime);
        server.route("courseapi", "FIND_PASSWORD_CODE", this::findPasswordCode);
        server.route("courseapi", "RESET_PASSWORD", this::resetPassword);
        server.route("courseapi", "UPLOAD_AVATAR", this::uploadAvatar);
    }

    // ---- login

    SchoolServer.Out login(SchoolServer.Req r) {
        // The ltime must be one that token() handed out within its two-hour timeout, so the app
        // has to call GET_TOKEN before USER_LOGIN; an unknown ltime fails the same way as an
        // expired one.
        Long expiry = data.tokens.get(r.p("ltime"));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return code("101", "token expired");
        }
        JsonObject u = data.byName(r.p("username"));
        if (u == null) {
            return code("-5", "用户不存在");
        }
        if ("disabled".equals(s(u, "status"))) {
            return code("2", "账号已停用");
        }
        // The domain is checked only when the app sends one, against the domain of the user's
        // current school.
        if (!r.p("domain").isEmpty() && !r.p("domain").equals(s(data.school(u), "domain"))) {
            return code("-1", "不是" + r.p("domain") + "平台用户");
        }
        // The failed-attempt counter lives on the user object, so it survives across logins until
        // a correct password or resetPassword clears it.
        int wrong = i(u, "wrongPasswords");
        if (wrong >= SchoolData.MAX_WRONG_PASSWORDS) {
            return code("-14", "账号已锁定");
        }
        // The attempt that reaches the limit already answers "locked" (-14) rather than "wrong
        // password" (-4); with a limit of 5, the fifth miss locks the account and every later try
        // stops at the check above, even with the right password.
        if (!s(u, "password").equals(r.p("passwd"))) {
            u.addProperty("wrongPasswords", wrong + 1);
            return wrong + 1 >= SchoolData.MAX_WRONG_PASSWORDS ? code("-14", "账号已锁定") : code("-4", "密码错误");
        }
        u.addProperty("wrongPasswords", 0);
        return finishLogin(u, r);
    }

    /**
     * Type 1 is login by phone code and type 2 by WeChat; unionID holds the phone number or the
     * WeChat union id to match.
     */
    SchoolServer.Out thirdPartyLogin(SchoolServer.Req r) {
        String type = r.p("loginType");
        String unionID = r.p("unionID");
        JsonObject u;
        if ("1".equals(type)) {
            u = data.byField("mobilePhone", unionID);
            // For phone login, a type-1 code must have been sent to that number; an unknown number
            // skips this and falls through to the not-bound answer.
            if (u != null && !data.codeSent(unionID, "1")) {
                return code("-1", "验证码已失效，请重新获取");
            }
        } else if ("2".equals(type)) {
            u = data.byField("wxUnionID", unionID);
        } else {
            return code("-1", "不支持的登录方式");
        }
        if (u == null || "disabled".equals(s(u, "status"))) {
            return code("2", "未绑定账号");
        }
        return finishLogin(u, r);
    }

    /**
     * Binds the device (at most two), notes the login's ltime as his and him as the app's user, opens a session and
     * answers with the user's login data.
     */
    private SchoolServer.Out finishLogin(JsonObject u, SchoolServer.Req r) {
        // Without a mid, no device is bound, and currentDevice is set to the empty string below.
        String mid = r.p("mid");
        if (!mid.isEmpty()) {
            JsonObject device = null;
            // The loop does not stop at a match, so if ids repeat, the last matching entry is the
            // one renamed.
            for (JsonElement e : data.devices(u)) {
                if (s(e.getAsJsonObject(), "id").equals(mid)) {
                    device = e.getAsJsonObject();
                }
            }
            if (device == null) {
                // A new device beyond the limit gets -12 along with the user's id, name and phone,
                // and no session is opened.
                if (data.devices(u).size() >= SchoolData.MAX_DEVICES) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", "-12");
                    o.addProperty("msg", "已绑定" + SchoolData.MAX_DEVICES + "台设备，请先解绑一台");
                    o.addProperty("ssouid", s(u, "uid"));
                    o.addProperty("username", s(u, "username"));
                    o.addProperty("mobilePhone", s(u, "mobilePhone"));
                    return json(o);
                }
                device = new JsonObject();
                device.addProperty("id", mid);
                data.devices(u).add(device);
            }
            device.addProperty("mname", r.p("mname").isEmpty() ? "Android" : r.p("mname"));
        }
        // currentDevice is what deviceList marks as online and what logoutDevice compares against
        // to end the session.
        u.addProperty("currentDevice", mid);
        data.noteLtime(r, u);
        data.lastLogin = s(u, "uid");
        String sid = data.newSession(u);
        // The session id goes both in the body (sid) and in a JSESSIONID cookie for the root path.
        return json(loginAnswer(u, sid)).header("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
    }

    private JsonObject loginAnswer(JsonObject u, String sid) {
        JsonObject sc = data.school(u);
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "登录成功");
        o.addProperty("ssouid", s(u, "uid"));
        o.addProperty("sid", sid);
        o.addProperty("username", s(u, "username"));
        o.addProperty("fullname", s(u, "fullname"));
        o.addProperty("role", s(u, "role"));
        o.addProperty("sex", s(u, "sex"));
        o.addProperty("schoolID", s(u, "schoolID"));
        o.addProperty("schoolName", s(sc, "schoolName"));
        o.addProperty("classID", s(u, "classID"));
        o.addProperty("domain", s(sc, "domain"));
        o.addProperty("mobilePhone", s(u, "mobilePhone"));
        o.addProperty("email", s(u, "email"));
        o.addProperty("sign", s(u, "sign"));
        o.addProperty("iconUrl", s(u, "iconUrl"));
        o.addProperty("isBill", s(u, "isBill"));
        o.addProperty("isRead", s(u, "isRead"));
        o.addProperty("isPopup", s(u, "isPopup"));
        o.addProperty("isSchoolTea", s(u, "isSchoolTea"));
        o.addProperty("isWisdomClass", s(sc, "isWisdomClass"));
        o.addProperty("isEduActivity", s(sc, "isEduActivity"));
        o.addProperty("isFace", s(sc, "isFace"));
        o.addProperty("isProgressBar", s(sc, "isProgressBar"));
        o.addProperty("isOnLineCourse", s(sc, "isOnLineCourse"));
        // flag says whether an ID number is on file ("1") or not ("0"). notify is a number rather
        // than a string: 1 when a phone is bound.
        o.addProperty("flag", s(u, "idcard").isEmpty() ? "0" : "1");
        o.addProperty("notify", s(u, "mobilePhone").isEmpty() ? 0 : 1);
        o.addProperty("grade", i(u, "grade"));
        o.addProperty("expValue", i(u, "expValue"));
        return o;
    }

    /**
     * The ltime is the current millis with a random 0 to 999 appended as text, for example 5000
     * and 7 give "50007". It is valid for 7200 s, that is 7,200,000 ms. The token field is a fresh
     * hash that the server does not keep.
     */
    SchoolServer.Out token(SchoolServer.Req r) {
        long now = System.currentTimeMillis();
        String longtime = now + "" + RANDOM.nextInt(1000);
        int timeout = 7200;
        data.tokens.put(longtime, now + timeout * 1000L);
        // Links the new ltime to the most recent user to log in, if any.
        if (data.lastLogin != null) {
            data.tokenUsers.put(longtime, data.lastLogin);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("token", SchoolData.md5(UUID.randomUUID().toString()));
        o.addProperty("longtime", longtime);
        o.addProperty("timeout", String.valueOf(timeout));
        return json(o);
    }

    SchoolServer.Out checkUser(SchoolServer.Req r) {
        // An existing name answers -2 and a free one -5, so callers must read -2 as "taken", not
        // as a failure.
        return data.byName(r.p("username")) != null ? code("-2", "账号存在") : code("-5", "用户不存在");
    }

    SchoolServer.Out serverTime(SchoolServer.Req r) {
        Date now = new Date();
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        o.addProperty("timestamp", String.valueOf(now.getTime()));
        return json(o);
    }

    // ---- devices

    SchoolServer.Out deviceList(SchoolServer.Req r) {
        // Unknown users get code "0", while success is "1".
        JsonObject u = data.users.get(r.p("userID", "uid"));
        if (u == null) {
            return code("0", "用户不存在");
        }
        boolean online = data.sessionOf(u) != null;
        JsonArray list = new JsonArray();
        for (JsonElement e : data.devices(u)) {
            JsonObject d = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", s(d, "id"));
            o.addProperty("mname", s(d, "mname"));
            // A device is marked "1" only if it is the one last logged in from and the user still
            // has an open session.
            o.addProperty("stat", online && s(d, "id").equals(s(u, "currentDevice")) ? "1" : "0");
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", "");
        o.add("deviceList", list);
        return json(o);
    }

    SchoolServer.Out logoutDevice(SchoolServer.Req r) {
        JsonObject u = data.users.get(r.p("userID", "uid"));
        if (u == null) {
            return code("0", "用户不存在");
        }
        String phone = s(u, "mobilePhone");
        // A user with a phone must have had some code sent to it (null accepts any type). The
        // entered code is compared only when the app sends one.
        if (!phone.isEmpty() && !data.codeSent(phone, null)) {
            return code("0", "请先获取验证码");
        }
        if (!r.p("verifycode").isEmpty() && !data.codeMatches(phone, r.p("verifycode"), null, notifyKey())) {
            return code("0", "验证码错误");
        }
        String id = r.p("id", "mid", "deviceID");
        // Removes only the first device with that id. Unbinding the device the session came from
        // also logs the user out.
        for (Iterator<JsonElement> it = data.devices(u).iterator(); it.hasNext(); ) {
            if (s(it.next().getAsJsonObject(), "id").equals(id)) {
                it.remove();
                if (id.equals(s(u, "currentDevice"))) {
                    data.endSession(u);
                }
                return code("1", "解绑成功");
            }
        }
        return code("0", "设备不存在");
    }

    // ---- SMS codes and phone numbers

    SchoolServer.Out sendCode(SchoolServer.Req r) {
        String phone = r.p("mobile", "phone", "mobilePhone");
        // A missing type counts as 1. Types 1 and 3 need a registered phone. Type 2 (binding a
        // phone) refuses a number held by another user, but allows the caller's own.
        String type = r.p("type").isEmpty() ? "1" : r.p("type");
        if (!phone.matches(PHONE)) {
            return code("-100", "手机号码有误");
        }
        JsonObject holder = data.byField("mobilePhone", phone);
        if (("1".equals(type) || "3".equals(type)) && holder == null) {
            return code("-2", "手机号尚未注册");
        }
        if ("2".equals(type) && holder != null && !s(holder, "uid").equals(r.p("uid", "userID"))) {
            return code("-2", "手机号已被绑定");
        }
        String smsCode = sms(phone, type);
        if (smsCode == null) {
            return code("2", "请求次数过多");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        // The plain code is never returned. The app gets the MD5 of the code plus the notify key,
        // so it can hash what the user types and compare.
        o.addProperty("verifycode", SchoolData.md5(smsCode + notifyKey()));
        return json(o);
    }

    /** "Sends" a new 6-digit code to the phone (prints it); null when 5 were sent there in the last 10 minutes. */
    private String sms(String phone, String type) {
        // The per-phone log keeps every code ever sent; old entries only stop counting toward the
        // limit, they are not removed.
        List<SchoolData.Sms> sent = data.sms.get(phone);
        if (sent == null) {
            sent = new ArrayList<SchoolData.Sms>();
            data.sms.put(phone, sent);
        }
        long now = System.currentTimeMillis();
        int recent = 0;
        for (SchoolData.Sms m : sent) {
            // Codes of every type count together toward the five per ten minutes (600,000 ms).
            if (now - m.time < 10 * 60 * 1000L) {
                recent++;
            }
        }
        if (recent >= 5) {
            return null;
        }
        // Zero-padded to six digits, so 4821 becomes "004821".
        String smsCode = String.format("%06d", RANDOM.nextInt(1000000));
        sent.add(new SchoolData.Sms(smsCode, type, now));
        System.out.println("[school] SMS to " + phone + ": 验证码 " + smsCode);
        return smsCode;
    }

    SchoolServer.Out findPasswordCode(SchoolServer.Req r) {
        JsonObject u = data.byName(r.p("username"));
        if (u == null) {
            return code("-5", "用户不存在");
        }
        String phone = s(u, "mobilePhone");
        if (phone.isEmpty()) {
            return code("-2", "该账号未绑定手机");
        }
        // Type 4 marks a password-reset code; resetPassword accepts only that type.
        if (sms(phone, "4") == null) {
            return code("2", "请求次数过多");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        // Masks the middle of the number: an 11-digit phone keeps digits 1 to 3 and 8 to 11 around
        // four asterisks.
        o.addProperty("mobilePhone", phone.substring(0, 3) + "****" + phone.substring(7));
        return json(o);
    }

    SchoolServer.Out resetPassword(SchoolServer.Req r) {
        JsonObject u = data.byName(r.p("username"));
        if (u == null) {
            return code("-5", "用户不存在");
        }
        if (!data.codeMatches(s(u, "mobilePhone"), r.p("verifycode"), "4", notifyKey())) {
            return code("-3", "验证码错误");
        }
        String pw = r.p("passwd", "password");
        // Only the length is checked, 6 to 15 characters. A reset also clears the failed-login
        // counter, which unlocks the account.
        if (pw.length() < 6 || pw.length() > 15) {
            return code("0", "新密码由6～15位数字或字母组成");
        }
        u.addProperty("password", pw);
        u.addProperty("wrongPasswords", 0);
        return code("1", "密码已重置");
    }

    SchoolServer.Out uploadAvatar(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        byte[] image;
        try {
            // A raw uploaded file takes precedence over the image parameter. The MIME decoder
            // tolerates line breaks in the Base64 text, and malformed Base64 ends as the
            // empty-image answer.
            image = r.file != null ? r.file : Base64.getMimeDecoder().decode(r.p("image"));
        } catch (IllegalArgumentException e) {
            image = null;
        }
        if (image == null || image.length == 0) {
            return code("0", "图片为空");
        }
        // Each upload gets a new name under the user's uid. The bytes are kept in memory in
        // data.uploads, and iconUrl points at the server's files/ path for them.
        String path = "avatar/" + s(u, "uid") + "-" + data.newId("") + ".jpg";
        data.uploads.put(path, image);
        u.addProperty("iconUrl", server.base() + "files/" + path);
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("iconUrl", s(u, "iconUrl"));
        return json(o);
    }

    private String notifyKey() {
        // The same key is used to hash sent codes in sendCode and passed to codeMatches when
        // checking them.
        return server.config.getProperty("USER_NOTIFY_KEY", "");
    }

    SchoolServer.Out checkBind(SchoolServer.Req r) {
        String phone = r.p("mobile", "phone", "mobilePhone");
        if (!phone.matches(PHONE)) {
            return code("-100", "手机号码有误");
        }
        // "1" means some user holds the number and "2" means none does.
        return data.byField("mobilePhone", phone) != null ? code("1") : code("2", "手机未绑定");
    }

    SchoolServer.Out changePhone(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        String phone = r.p("mobile", "phone", "mobilePhone");
        if (u == null) {
            return code("0", "用户不存在");
        }
        if (!phone.matches(PHONE)) {
            return code("-100", "手机号码有误");
        }
        JsonObject holder = data.byField("mobilePhone", phone);
        if (holder != null && holder != u) {
            return code("-2", "手机号已被绑定");
        }
        // The new number must have been sent a type-2 code; the code's value itself is not
        // compared here.
        if (!data.codeSent(phone, "2")) {
            return code("0", "验证码已失效，请重新获取");
        }
        u.addProperty("mobilePhone", phone);
        return code("1", "修改成功");
    }

    SchoolServer.Out bindWeixin(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        String unionID = r.p("unionID");
        if (u == null || unionID.isEmpty()) {
            return code("0", "绑定失败");
        }
        // flag "0" unbinds, and only when the given unionID is the one bound. Any other flag
        // binds, refusing an id already held by a different account; binding the same id again
        // succeeds.
        if ("0".equals(r.p("flag"))) {
            if (!unionID.equals(s(u, "wxUnionID"))) {
                return code("0", "未绑定此微信号");
            }
            u.addProperty("wxUnionID", "");
            return code("1", "解绑成功");
        }
        JsonObject holder = data.byField("wxUnionID", unionID);
        if (holder != null && holder != u) {
            return code("-1", "此微信号已绑定其他账号");
        }
        u.addProperty("wxUnionID", unionID);
        return code("1", "绑定成功");
    }

    SchoolServer.Out updateIdCard(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        String idcard = r.p("idcard");
        String fullname = r.p("fullname").trim();
        if (u == null) {
            return code("0", "用户不存在");
        }
        // Needs 17 digits then a digit or X; a lower-case x is stored as upper case.
        if (fullname.isEmpty() || !idcard.matches("[0-9]{17}[0-9Xx]")) {
            return code("0", "姓名或身份证号有误");
        }
        u.addProperty("idcard", idcard.toUpperCase());
        u.addProperty("fullname", fullname);
        return code("1", "修改成功");
    }

    // ---- schools

    private List<String> schoolIds(JsonObject u) {
        // The user's school list, with the current schoolID put first if the list lacks it;
        // schools ["s2","s3"] with schoolID "s1" give ["s1","s2","s3"].
        List<String> ids = new ArrayList<String>();
        if (u.has("schools")) {
            for (JsonElement e : u.getAsJsonArray("schools")) {
                ids.add(e.getAsString());
            }
        }
        if (!ids.contains(s(u, "schoolID"))) {
            ids.add(0, s(u, "schoolID"));
        }
        return ids;
    }

    SchoolServer.Out schoolList(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        JsonArray list = new JsonArray();
        for (String id : schoolIds(u)) {
            JsonObject o = new JsonObject();
            o.addProperty("schoolID", id);
            o.addProperty("schoolName", s(data.schools.get(id), "schoolName"));
            o.addProperty("selected", id.equals(s(u, "schoolID")) ? "1" : "0");
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.add("schoolList", list);
        return json(o);
    }

    SchoolServer.Out selectSchool(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        String id = r.p("schoolID");
        if (u == null) {
            return code("-1", "请重新登录");
        }
        // Switching is allowed only among the user's own schools.
        if (!schoolIds(u).contains(id)) {
            return code("0", "不是您所在的学校");
        }
        u.addProperty("schoolID", id);
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("schoolID", id);
        o.addProperty("schoolName", s(data.schools.get(id), "schoolName"));
        return json(o);
    }

    // ---- personal info

    SchoolServer.Out personalInfo(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        // A fixed set of user fields, plus the name of the current school.
        for (String k : new String[] {"username", "fullname", "nickname", "sex", "mobilePhone", "email",
                "sign", "iconUrl", "className", "role", "idcard"}) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("schoolName", s(data.school(u), "schoolName"));
        return json(o);
    }

    SchoolServer.Out updatePersonalInfo(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        String type = r.p("type");
        String value = r.p("value").trim();
        String field;
        String error = null;
        // Type codes map to fields: 12 email, 13 full name, 14 nickname, 15 phone, 16 signature,
        // 17 password, 18 sex.
        switch (type) {
            case "12":
                field = "email";
                if (!value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    error = "邮箱格式错误";
                }
                break;
            case "13":
                field = "fullname";
                break;
            case "14":
                field = "nickname";
                break;
            case "15":
                field = "mobilePhone";
                JsonObject holder = data.byField("mobilePhone", value);
                if (!value.matches(PHONE)) {
                    error = "手机号码格式错误";
                } else if (holder != null && holder != u) {
                    error = "手机号已被绑定";
                }
                break;
            case "16":
                field = "sign";
                if (value.length() > 30) {
                    error = "内容字数不能大于30个";
                }
                break;
            case "17":
                field = "password";
                // A wrong old password returns -4 at once, before any check on the new value.
                if (!s(u, "password").equals(r.p("oldValue", "oldPassword", "oldpwd"))) {
                    return code("-4", "原密码输入错误");
                }
                if (value.length() < 6 || value.length() > 15) {
                    error = "新密码由6～15位数字或字母组成";
                }
                break;
            case "18":
                field = "sex";
                if (!value.equals("0") && !value.equals("1")) {
                    error = "性别有误";
                }
                break;
            default:
                return code("0", "不支持的修改类型");
        }
        // The empty check runs after the type-specific ones, so a type's own message takes
        // precedence; for example, an empty email reports the format error.
        if (error == null && value.isEmpty()) {
            error = "内容不能为空";
        }
        if (error != null) {
            return code("0", error);
        }
        u.addProperty(field, value);
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("type", type);
        // The answer echoes the stored value, except for a password, which comes back empty.
        o.addProperty("value", "17".equals(type) ? "" : value);
        return json(o);
    }

    SchoolServer.Out logout(SchoolServer.Req r) {
        // Logs out by user id without checking the session, and answers success even if no session
        // was open.
        JsonObject u = data.users.get(r.p("userID", "uid"));
        if (u == null) {
            return code("0", "用户不存在");
        }
        data.endSession(u);
        return code("1", "已退出");
    }

    SchoolServer.Out offlineTime(SchoolServer.Req r) {
        JsonObject u = data.users.get(r.p("uid", "userID"));
        // The user's school setting is used when present. Otherwise, and for unknown users, the
        // app-wide offline time is returned.
        String minutes = u == null ? "" : s(data.school(u), "offlineTime");
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("result", minutes.isEmpty() ? s(data.app, "offlineTime") : minutes);
        return json(o);
    }
}
