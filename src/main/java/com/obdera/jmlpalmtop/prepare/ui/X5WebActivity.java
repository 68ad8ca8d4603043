package com.obdera.jmlpalmtop.prepare.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.jmlpalmtop.R;

/**
 * Shows a web page: extra "filepath" is its address, extra "theme" the title (the page's own title
 * when none is given). The X5 core is a plain stand-in, the page runs in android.webkit.WebView.
 */
public class X5WebActivity extends BaseActivity {

    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    private String theme;
    private String filePath;

    @Override
    protected void init() {
        setContentView(R.layout.activity_x5_web);
        theme = getIntent().getStringExtra("theme");
        filePath = getIntent().getStringExtra("filepath");
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.bar_title);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        if (!TextUtils.isEmpty(theme)) {
            titleView.setText(theme);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.bar_left).setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                if (TextUtils.isEmpty(theme) && !TextUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
    }

    @Override
    protected void loadData() {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(context, R.string.urlErrorTip, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        webView.loadUrl(filePath);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_left) {
            finish();
        }
    }

    /**
     * Back goes to the previous page of the site first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    protected void onRetry() {
        loadData();
    }
}
