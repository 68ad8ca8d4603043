/*
 * Web page screen for the agreement links: the "url" extra is read in initData and loaded with
 * JavaScript enabled, once the page finishes, its title replaces the bar title, the left bar
 * button closes the screen and the right one is hidden.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;

/**
 * 隐私政策页面
 *
 */
public class PrivacyPolicyWebViewActivity extends BaseActivity {

    private TextView titleView;

    private TextView rightView;
    private TextView leftView;

    private WebView webView;

    private String pageUrl;

    /**
     * 启动当前activity
     *
     * @param url     隐私政策url
     */
    public static void start(Context context, String url) {
        // An empty or null URL shows a toast, and no screen opens.
        if (!StringUtils.isNotEmpty(url)) {
            ToastUtil.show(context, R.string.urlErrorTip);
            return;
        }
        Intent it = new Intent(context, PrivacyPolicyWebViewActivity.class);
        it.putExtra("url", url);
        context.startActivity(it);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_privacy_webview);
    }

    @Override
    protected void initData() {
        pageUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.bar_title);
        rightView = (TextView) findViewById(R.id.bar_right);
        leftView = (TextView) findViewById(R.id.bar_left);
        webView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightView.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                String webTitle = webView.getTitle();
                if (!TextUtils.isEmpty(webTitle)) {
                    titleView.setText(webTitle);
                }
            }
        });
    }

    @Override
    protected void loadPage() {
        // With no URL the web view stays blank, since this path shows no toast.
        if (!StringUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    protected void release() {

    }
}
