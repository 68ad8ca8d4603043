/*
 * Wraps WebView so question content with tables and images is loaded as an HTML string and shown
 * at a chosen default font size.
 */
package com.obdera.jmlpalmtop.exam.newexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示含表格、图片的题目内容
 */
public class ExamWebView extends WebView {

    public ExamWebView(Context context) {
        super(context);
    }

    public ExamWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadContent(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // The base URL lets relative image and link paths in the HTML resolve against it.
        loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void setFontSize(int size) {
        // Sets only the WebView default size, so content that sets its own font size is unchanged.
        getSettings().setDefaultFontSize(size);
    }
}
