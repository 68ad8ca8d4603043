/*
 * Shows an exam web page in a WebView. onCreate builds the address in initUrl from the configured
 * EXAM_WEB_URL plus user ID, timestamp, subject ID, app version and an encrypted key, then sets up
 * the WebView and loads it. A page can close the activity in two ways: by calling close() on the
 * JavaScript object "exam", which posts a message to closeHandler, or by navigating to a URL
 * containing "nullHtml.shtm". Back with page history asks before finishing.
 */
package com.obdera.jmlpalmtop.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.PackageUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SetJavaScriptEnabled")
public class ExamWebActivity extends Activity {

	private WebView webView;
	private Context context;
	/**
	 * Default value; initUrl replaces it before the first load.
	 */
	private String url = "https://member.exam-portal.example/mobilewap/wap/moniexam/login/loginExam.shtm?userID=10000000&flag=&eduSubjectID=149&pkey=YOUR_PKEY";
	/**
	 * Message code shared by ExamJsBridge.close and closeHandler.
	 */
	private final int initialFlag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_web);
		context = this;
		initUrl();
		initWebView();
		initWebClients();
		initExtras();
		// The time part holds a space between date and clock time, so spaces are encoded as %20
		// before loading.
		webView.loadUrl(url.replace(" ", "%20"));

	}

	@SuppressLint("SimpleDateFormat")
	private void initUrl() {
		Bundle bundle = this.getIntent().getExtras();
		String subjectID = bundle.getString("");
		// "hh" is the 12-hour clock, with no AM/PM marker.
		String time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
				.format(new Date());
		String version = PackageUtils.getPackageInfo(this).versionName;
		String uid = PageExtra.getUid();
		url = BaseConfig.getInstance().getConfig().getProperty("EXAM_WEB_URL") + "?userID=" + uid + "&time=" + time + ""
				+ subjectID + "&version=" + version + "&platformSource=1&pkey="
				+ EncryptUtils.encrypt(uid + subjectID + "1" + version + time + "");
		Logger.info("request", url);

	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.exam_web_webview);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// JavaScript must be on for pages to reach the "exam" bridge.
		webView.getSettings().setJavaScriptEnabled(true);

		ExamJsBridge jsInterface = new ExamJsBridge();
		// Pages reach the bridge as window.exam.
		webView.addJavascriptInterface(jsInterface, "exam");
	}

	private void initWebClients() {
		// A WebView holds one WebViewClient, so the ExamWebViewClient set at the end of this
		// method replaces this one.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				ExamJsBridge jsInterface = new ExamJsBridge();
				webView.addJavascriptInterface(jsInterface, "exam");
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.setWebViewClient(new ExamWebViewClient());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With page history, back asks for confirmation and then finishes the activity rather than
		// going back a page; otherwise the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("")
					.setPositiveButton("",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									ExamWebActivity.this.finish();
								}
							}).setNegativeButton("", null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initExtras() {

	}

	class ExamJsBridge {
		@JavascriptInterface
		public void close() {
			// JavaScript interface calls arrive off the main thread, so finishing is posted to the
			// Handler instead of done here.
			closeHandler.sendEmptyMessage(initialFlag);
		}
	}

	// 处理关闭的消息
	@SuppressLint("HandlerLeak")
	private Handler closeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only initialFlag messages finish the activity.
			if (msg.what == initialFlag) {
				ExamWebActivity.this.finish();
			}
		}
	};

	class ExamWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// Any SSL error cancels the load.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Reaching a nullHtml.shtm page closes the activity; every other URL loads in this
			// same WebView.
			if (StringUtils.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
				ExamWebActivity.this.finish();
				return true;
			} else {
				view.loadUrl(url);
				return true;
			}
		}
	}
}
