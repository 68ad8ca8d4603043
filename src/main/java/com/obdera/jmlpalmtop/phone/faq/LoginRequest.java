/*
 * Volley POST that logs a user in: it signs the form fields with a pkey built from the account,
 * the password, configured values and the stored token, saves the session cookie, and parses the
 * JSON reply into ContentValues for the listener. Parsing runs in parseNetworkResponse, so on code
 * "0" PageExtra, AppSettings, UserHelper and analytics are filled before the listener sees the
 * result; code "-12" only reports the blocked login. Token and ltime are read from AppSettings,
 * where TokenManager.requestToken stores them.
 */
package com.obdera.jmlpalmtop.phone.faq;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.RoleState;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.analysis.AnalysisHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheHelper;
import com.obdera.frame.extra.ExtraStorage;
import com.obdera.frame.extra.UserHelper;
import com.obdera.frame.analysis.AnalysisTracker;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends Request
{
	private Context context;
	private String account;
	private String password;
	private String appName;
	private String TAG="LoginRequest";
	private Response.Listener<ContentValues> listener;
	/**
	 * Config properties are captured once in the constructor; getUrl and buildParams read the URL
	 * parts, the domain and the key from them.
	 */
	private Properties properties;

	@SuppressWarnings("deprecation")
	public LoginRequest(Context context, String account, String password,
			Response.ErrorListener errorListener, Response.Listener<ContentValues> listener)
	{
        // The URL argument is empty because getUrl is overridden to assemble it from properties.
        super(Request.Method.POST, "", errorListener);
		// Login replies are never taken from Volley's cache.
		setShouldCache(false);
		this.context = context;
		this.account = account;
		this.password = password;
		this.appName = BaseApplication.appName;
        this.listener = listener;
		this.properties = BaseConfig.getInstance().getProperties();
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		// Runs before the body is parsed, so the session id is stored even when parsing later
		// fails.
		CookieHelper.saveCookie(response.headers);
		try {
			// 获取 JSON 串
			String jsonString = response == null ? null : new String(
					response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// parseLoginJson returns null for an empty body or invalid JSON, so the listener can
			// receive a successful null result.
			return Response.success(parseLoginJson(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(Object response) {
		// The class extends the raw Request type, so the value arrives as Object and is cast back
		// to what parseNetworkResponse produced.
		deliverResult((ContentValues)response);
	}
	protected void deliverResult(ContentValues response) {
		// With no listener, the parsed values are dropped without notice.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
	@Override
	public String getUrl() {
		// Joins the courseapi base and the USER_LOGIN path; a missing property puts the text
		// "null" into the URL.
		String url = properties.getProperty("courseapi") + properties.getProperty("USER_LOGIN");
		Logger.info(TAG, url);
		return url;
	}

	@Override
	protected Map<String, String> getParams() {
		return buildParams();
	}
	
	private Map<String, String> buildParams() {

		Map<String, String> params = new HashMap<String, String>();
		// The pkey input is the account, the domain, the password, the literal "android",
		// PERSONAL_KEY3 and the stored token, in that order; any change in order or content
		// changes pkey.
		StringBuilder sb = new StringBuilder();
		sb.append(account);
		sb.append(properties.getProperty("domain")); // domain
		sb.append(password);
		sb.append("android"); //memberlevel
		sb.append(properties.getProperty("PERSONAL_KEY3"));
		sb.append(AppSettings.getInstance().getToken());

		String pkey = EncryptUtils.encrypt(sb.toString());
		params.put("username", account);
		params.put("passwd", password);
		params.put("pkey", pkey);
		// Debug login mode, or an account name containing either listed substring, sends an empty
		// device id and name.
		if(LoginActivity.debugLoginMode
				|| account.contains("ysxs") || account.contains("ysls")) {
			params.put("mid", "");
			params.put("mname", "");
		}else {
			params.put("mid", AppInfo.getDeviceId(context));
			params.put("mname", AppInfo.getDeviceName(context));
		}
		params.put("appname", appName);
		params.put("version", AppInfo.getVersionName(context));
		params.put("appkey", AppInfo.getAppKey(context));
		params.put("domain", properties.getProperty("domain"));
		params.put("memberlevel", "android");
		params.put("memberkey", "YOUR_MEMBER_KEY");
		// A fresh random long each time the parameters are built.
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("ltime", AppSettings.getInstance().getLongTime());
		return params;
	}
	
	private ContentValues parseLoginJson( String jsonLogin )
    {
        Logger.info(TAG, jsonLogin);
        // Stays null when the body is empty or the JSON cannot be parsed, since it is created only
        // after the JSONObject is.
        ContentValues loginValues = null;
        if (StringUtils.isNotNull(jsonLogin))
        {
            try {
                JSONObject j = new JSONObject(jsonLogin);
                loginValues = new ContentValues();
                // optString gives "" and optInt gives 0 for absent keys, so a reply without "code"
                // matches neither branch below and sets no session state.
                String code = j.optString("code");
                String uid = j.optString("ssouid");
                loginValues.put("code", code);
                loginValues.put("uid", uid);
                String sid = j.optString("sid");
                loginValues.put("sid", sid);
                // Stored for every parsed reply, before the success check, so a failed login also
                // overwrites the saved sid.
                ExtraStorage.getInstance().put("sid", sid);
                loginValues.put("fullName", j.optString("fullname"));
                loginValues.put("isBill", j.optString("isBill"));
                loginValues.put("imgurl", j.optString("iconUrl"));
                loginValues.put("schoolName", j.optString("schoolName"));
                loginValues.put("schoolID", j.optString("schoolID"));
                loginValues.put("classID", j.optString("classID"));
                loginValues.put("domain", j.optString("domain"));
                loginValues.put("msg", j.optString("msg"));
                loginValues.put("notify", j.optInt("notify"));
                loginValues.put("mobilePhone", j.optString("mobilePhone"));
                loginValues.put("email", j.optString("email"));
                loginValues.put("username", j.optString("username"));
                // The whole raw reply is kept, so fields not copied individually remain reachable.
                loginValues.put("result", jsonLogin);
                loginValues.put("role", j.optString("role"));
                loginValues.put("sex", j.optString("sex"));
                loginValues.put("isWisdomClass", j.optString("isWisdomClass"));
                loginValues.put("isEduActivity", j.optString("isEduActivity"));
                loginValues.put("expValue", j.optInt("expValue"));
                loginValues.put("grade", j.optInt("grade"));
                loginValues.put("sign", j.optString("sign"));
                loginValues.put("isSchoolTea", j.optString("isSchoolTea"));
                loginValues.put("isRead", j.optString("isRead"));
                loginValues.put("flag", j.optString("flag"));

                loginValues.put("isPopup", j.optString("isPopup"));

                //登录成功
                if (code.equals("0"))
                {
                    PageExtra.setUserName(loginValues.getAsString("username"));
                    PageExtra.setPhone(uid, (String) loginValues.get("mobilePhone"));
                    PageExtra.setEmail(uid, (String) loginValues.get("email"));
                    PageExtra.setUid(uid);
                    PageExtra.setPsw(password);
                    PageExtra.setdomain((String) loginValues.get("domain"));
                    PageExtra.setSid((String) loginValues.get("sid"));
                    PageExtra.setSign((String) loginValues.get("sign"));
                    PageExtra.setBill((String) loginValues.get("isBill"));
                    PageExtra.setLogin(true);
                    // A role of "1" marks a teacher; the flag goes to both PageExtra and
                    // RoleState, and TaskPluger.CheckHasNew reads PageExtra to skip notice
                    // requests.
                    PageExtra.setIsTeacher("1".equals(loginValues.get("role")));
                    RoleState.isTeacher = "1".equals(loginValues.get("role"));
                    // A sex of "1" sets isMen; any other value, including an absent one, sets
                    // false.
                    PageExtra.setIsMen("1".equals(loginValues.get("sex")));
                    // These casts hold because grade and expValue were put as ints from optInt and
                    // so are stored as Integer.
                    PageExtra.setGrade((Integer) loginValues.get("grade"));
                    PageExtra.setExpValue((Integer) loginValues.get("expValue"));
                    // The cache key is "login.html" followed by the uid, e.g. uid "1001" clears
                    // "login.html1001".
                    CacheHelper.clear("login.html" + uid);
                    UserHelper.setUid(PageExtra.getUid());
                    AppSettings.getInstance().setUserIcon(uid,(String) loginValues.get("imgurl"));
                    AppSettings.getInstance().setFullName(uid,(String) loginValues.get("fullName"));
                    // The school fields sit in their own try so that a failure in these setters
                    // does not skip the flags set below.
                    try
                    {
                        PageExtra.setSchoolId(loginValues.getAsString("schoolID"));
                        PageExtra.setSchoolName(loginValues.getAsString("schoolName"));
                        PageExtra.setClassId(loginValues.getAsString("classID"));
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    PageExtra.setIsSupportQR("1".equals(loginValues.getAsString("isWisdomClass")));
                    PageExtra.setIsHuoDong("1".equals(loginValues.getAsString("isEduActivity")));
                    PageExtra.setIsSchoolTea("1".equals(loginValues.getAsString("isSchoolTea")));
                    PageExtra.setIsRead("1".equals(loginValues.getAsString("isRead")));
                    // Unlike the neighbouring flags, this one is true when the value is "0".
                    PageExtra.setIsIDNumber("0".equals(loginValues.getAsString("flag")));
                    PageExtra.setIsPlayerPopup("1".equals(loginValues.getAsString("isPopup")));
                    // Analytics calls are wrapped so that an exception there cannot abort the
                    // login result.
                    try
                    {
                        Log.d("test", "collectLoginInfo=" + uid);
                        AnalysisHelper.collectLoginInfo(uid, j.optString("username"));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    AnalysisTracker tracker = new AnalysisTracker(context);
					tracker.onLogin(uid);
                    UserHelper.setUid(uid);
                } else if ("-12".equals(code))
                {
                    try
                    {
                        Log.d("test", "preventUserLogin=" + uid);
                        AnalysisHelper.preventUserLogin(uid, j.optString("username"));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
                Logger.error(TAG, e.toString());
            }
        }
        return loginValues;
	}
}
