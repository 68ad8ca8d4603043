/*
 * Builds signed GET URLs for the favorited-question service: the course list, a page of favorited
 * questions, chapter-filtered questions, and removal of one question. Each method joins request
 * values in a fixed order, encrypts that text with EncryptUtils to form the pkey parameter, and
 * appends all parameters to a base URL made of the examapi property plus an endpoint property. The
 * constructor captures the user ID, app version, the PERSONAL_KEY3 property and a request time
 * once. Some methods reuse those captured values while others read fresh ones.
 */
package com.obdera.jmlpalmtop.store.request;

import android.content.Context;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.frame.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** 构造收藏试题接口的url接口 */

public class ExamStoreApi {
	

	private String userId;
	private String platformSource;
	private String appVersion;
	private String requestTime;
	private String longTime;
	private String token;
	private String personalKey;
	
	private Context context;

	/**
	 * requestTime is formatted only here. As a result, fetchQuestionPage and removeStoreQuestion
	 * send the construction time however much later they are called.
	 */
	public ExamStoreApi(Context context) {
		userId = PageExtra.getUid();
		platformSource = "1";
		appVersion = AppInfo.getVersionName(context);
		personalKey = BaseConfig.getInstance().getConfig()
				.getProperty("PERSONAL_KEY3");
		requestTime = TimeUtil.formatDate(new Date());
		this.context = context;
	}
	

	/**
	 * The signature text here has no course ID: it is user ID, platform, version, time, key and
	 * token. A new time is formatted on each call. Long time and token are read from PageExtra
	 * into locals, not into the same-named fields.
	 */
	public String fetchCourseList() {
		String longTime = PageExtra.getLongTime();
		String token = PageExtra.getToken();
		String requestTime = TimeUtil.formatDate(new Date());

		String pkeyText = userId + platformSource + appVersion + requestTime + personalKey
				+ token;

		String pkey = EncryptUtils.encrypt(pkeyText);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("ltime", longTime);
		paramsMap.put("pkey", pkey);
		paramsMap.put("platformSource", platformSource);
		paramsMap.put("time", requestTime);
		paramsMap.put("userID", userId);
		paramsMap.put("version", appVersion);

		String pageUrlTemplate = BaseConfig.getInstance().getConfig()
				.getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_STORE_COURSE");

		String fetchPageUrl = StringUtils.buildUrl(pageUrlTemplate, paramsMap);

		return fetchPageUrl;
	}
	
	public String fetchQuestionPage(String courseId, String currentPage) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		// Signature order is user ID, course ID, platform "1", version, time, key, token. The same
		// captured requestTime goes into both the pkey text and the time parameter, so the two
		// always agree.
		String pkey = EncryptUtils.encrypt(PageExtra.getUid() + courseId + "1" + appVersion 
				+ requestTime + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken());
		paramsMap.put("courseID", courseId);
		paramsMap.put("ltime", PageExtra.getLongTime());
		paramsMap.put("pkey", pkey);
		paramsMap.put("time", requestTime);
		paramsMap.put("userID", PageExtra.getUid());
		paramsMap.put("version", AppInfo.getVersionName(context));
		paramsMap.put("platformSource", "1");
		// The page argument is sent as startRow exactly as given.
		paramsMap.put("startRow", currentPage);

		String pageUrlTemplate = BaseConfig.getInstance().getConfig()
				.getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_STORE_QUESTION_gb");

		String fetchPageUrl = StringUtils.buildUrl(pageUrlTemplate, paramsMap);

		return fetchPageUrl;
	}
	
	public String fetchChapterQuestions(String courseId, String currentPage,
			String pointID, String chapterID) {
		Map<String, String> paramsMap = new HashMap<String, String>();

			
		// Unlike fetchQuestionPage, this formats a fresh timestamp per call. pointID and chapterID
		// are sent as parameters but are not part of the signature text.
		String requestTime = TimeUtil.formatDate(new Date());
		paramsMap.put("courseID", courseId);
		paramsMap.put("ltime", PageExtra.getLongTime());
		paramsMap.put("platformSource", "1");
		paramsMap.put("time", requestTime);
		paramsMap.put("userID", PageExtra.getUid());
		paramsMap.put("version", AppInfo.getVersionName(context));
		paramsMap.put("startRow", currentPage);
		paramsMap.put("pointID", pointID);
		paramsMap.put("chapterID", chapterID);

		String personalKey = BaseConfig.getInstance().getConfig()
				.getProperty("PERSONAL_KEY3");

		String pkeyText = PageExtra.getUid() + courseId + "1" + AppInfo.getVersionName(context)
				+ requestTime + personalKey + PageExtra.getToken();

		String pkey = EncryptUtils.encrypt(pkeyText);

		paramsMap.put("pkey", pkey);

		String pageUrlTemplate = BaseConfig.getInstance().getConfig()
				.getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_STORE_QUESTION_gb");
		String fetchPageUrl = StringUtils.buildUrl(pageUrlTemplate, paramsMap);
		return fetchPageUrl;
	}

	public String removeStoreQuestion(String questionId, String courseId) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		// Token and long time are written into the fields here, and long time comes from
		// AppSettings rather than PageExtra as in the other methods. The signature starts with the
		// question ID, followed by user ID, platform, version, time, key and token.
		token = PageExtra.getToken();
		longTime = AppSettings.getInstance().getLongTime();
		String pkeyText = questionId + PageExtra.getUid() + platformSource
				+ appVersion + requestTime + personalKey + token;
		String pkey = EncryptUtils.encrypt(pkeyText);

		paramsMap.put("userID", PageExtra.getUid());
		paramsMap.put("platformSource", platformSource);
		paramsMap.put("version", appVersion);
		paramsMap.put("time", requestTime);
		paramsMap.put("ltime", longTime);
		paramsMap.put("courseID", courseId);
		paramsMap.put("questionID", questionId);
		paramsMap.put("pkey", pkey);

		String pageUrlTemplate = BaseConfig.getInstance().getConfig()
				.getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_STORE_REMOVE");
		String fetchPageUrl = StringUtils.buildUrl(pageUrlTemplate, paramsMap);

		return fetchPageUrl;
	}

}
