/*
 * Shows question HTML in a transparent WebView. loadParent and loadContent wrap a fragment in a
 * small page with a fixed text colour. Every touch is also reported to an optional listener before
 * normal WebView handling.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 显示含表格或图片的题干、选项、解析（网页）
 */
@SuppressLint("ViewConstructor")
public class ExamView extends WebView {

    /** 触摸题目内容时的回调 */
    public interface ExamViewTouchListener {
        void onTouch(MotionEvent event);
    }

    private ExamViewTouchListener touchListener;

    public ExamView(Context context) {
        super(context);
        setBackgroundColor(0);
    }

    public ExamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);
    }

    public void setOnExamViewTouchEvent(ExamViewTouchListener listener) {
        this.touchListener = listener;
    }

    /** 题干 */
    public void loadParent(String html) {
        load(html, "#3e3e3e");
    }

    /** 选项、解析等内容 */
    public void loadContent(String html) {
        load(html, "#666666");
    }

    private void load(String html, String color) {
        // A null fragment gives an empty body; max-width keeps images and tables within the view's
        // width.
        String page = "<html><head><meta charset=\"utf-8\"><style>body{color:" + color
                + ";margin:0;} img,table{max-width:100%;}</style></head><body>" + (html == null ? "" : html)
                + "</body></html>";
        // With no base URL, relative resource paths in the fragment have nothing to resolve
        // against.
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        // The listener only observes; the WebView still scrolls and handles the touch as usual.
        return super.onTouchEvent(event);
    }
}
