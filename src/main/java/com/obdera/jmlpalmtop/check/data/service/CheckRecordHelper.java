/*
 * Builds the SIGN_TYPE URL for a syllabus ID straight away, but sends it on the shared OkHttp
 * client only when the returned Observable is subscribed. Each subscription sends a new request
 * and blocks the subscribing thread. The body is handed over without checking the HTTP status, and
 * the subscriber has to close it.
 */
package com.obdera.jmlpalmtop.check.data.service;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.sign.loader.SignDataLoader;
import com.obdera.lib.http.HttpClientManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * 考勤（签到）相关请求：一节课（syllabusID）老师选定的签到方式（SIGN_TYPE），订阅时发出，应答为原始响应体
 */
public class CheckRecordHelper {

	private static final OkHttpClient CLIENT = HttpClientManager.getInstance().getClient();

	public Observable<ResponseBody> querySignType(String syllabusId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("syllabusID", syllabusId);
		final String url = SignDataLoader.buildUrl(BaseApplication.getInstance(), "SIGN_TYPE", params);
		return Observable.fromCallable(new Callable<ResponseBody>() {
			@Override
			public ResponseBody call() throws Exception {
				// execute() is synchronous, and a network failure reaches the subscriber as
				// onError.
				return CLIENT.newCall(new Request.Builder().url(url).build()).execute().body();
			}
		});
	}
}
