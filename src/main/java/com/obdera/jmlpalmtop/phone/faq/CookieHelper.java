/*
 * Keeps the session id across requests: the JSESSIONID value from Set-Cookie is stored in
 * AppSettings under "cookie" and later added back as a Cookie header.
 */
package com.obdera.jmlpalmtop.phone.faq;

import android.util.Log;

import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.config.AppSettings;

import java.util.Map;

public class CookieHelper {

	/**
	 * For "JSESSIONID=ab12; Path=/" the first part yields "ab12"; names are compared exactly, so a
	 * part with a leading space, or a value holding "=", is skipped and the result is empty.
	 */
	public static String extractSessionId(String cookie){
		StringBuilder sb = new StringBuilder();
		String[] cookieArray = cookie.split(";");

		for (int i = 0; i < cookieArray.length; i++) {
			String[] singleEq = cookieArray[i].split("=");
			if (singleEq.length == 2) {
				if (singleEq[0].equals("JSESSIONID")) {
					sb.append(singleEq[1]);
					break;
				}
			}
		}
		return sb.toString();
	}

	public static void saveCookie(Map<String,String> headers){
		try {
			String cookie = headers.get("Set-Cookie");
			cookie = CookieHelper.extractSessionId(cookie);
			Log.d("SupportCookieRequest", "parseNetworkResponse: cookie length = " + cookie.length());
			AppSettings.getInstance().putString("cookie", cookie);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Map<String, String> attachCookie(Map<String, String> map){

		String cookie = AppSettings.getInstance().getString("cookie");
		if(StringUtils.isNotNull(cookie)){
			map.put("Cookie", "JSESSIONID="+cookie);
		}
		return map;
	}
}
