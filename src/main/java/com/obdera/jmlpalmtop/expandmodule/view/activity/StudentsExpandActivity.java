/*
 * Builds a green title bar with a back link and the title extra, then a WebView filling the rest,
 * and loads a page whose URL joins two config properties with the cwareID, videoID and current
 * user ID. Loading starts in onCreate, and because a default WebViewClient is set, links open
 * inside the same WebView.
 */
package com.obdera.jmlpalmtop.expandmodule.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 视频的拓展阅读：标题为视频名（extra title），内容为服务器上该视频（cwareID、videoID）的拓展页（COURSE_EXPAND）
 */
public class StudentsExpandActivity extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12 dp converted to pixels, used as padding on all sides of the title bar.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_gb_green));
        titleBar.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(back);
        // Zero width with weight 1 lets the title take the space left after the back link,
        // centering its text there.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        // Zero height with weight 1 makes the page fill everything below the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The base address is the "courseapi" property with "COURSE_EXPAND" appended directly, so
        // any separator must already be in one of the two values.
        Properties config = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        // Intent extras go into the map as read; a missing extra is stored as null.
        params.put("cwareID", getIntent().getStringExtra("cwareID"));
        params.put("videoID", getIntent().getStringExtra("videoID"));
        params.put("userID", PageExtra.getUid());
        webView.loadUrl(StringUtils.buildUrl(config.getProperty("courseapi") + config.getProperty("COURSE_EXPAND"), params));
    }
}
