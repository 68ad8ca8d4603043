/*
 * Shows the activity_web layout with a blank title and keeps a reference to its WebView; nothing
 * is loaded into the WebView here.
 */
package com.obdera.jmlpalmtop.ts.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;

public class WebActivity extends ZSGXBaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        titleHolder.titleText.setText("");
        webView = (WebView) findViewById(R.id.mywebView);
    }

}
