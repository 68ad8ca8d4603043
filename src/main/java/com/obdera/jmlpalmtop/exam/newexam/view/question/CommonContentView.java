/*
 * Shows a question or option body either as styled text in an inflated TextView or, when the
 * markup holds a table, a .gif reference or an img tag, in an ExamWebView that replaces every
 * child view. setHtmlContent and setSpannableContent choose the mode on each call. Web mode sets
 * contentText to null, and text mode re-inflates the layout when it finds contentText null, so one
 * instance can switch back and forth. The size and color setters act on whichever view is current,
 * so they belong after the content call that picks the mode.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.util.DensityUtil;
import com.obdera.jmlpalmtop.exam.newexam.util.HtmlImageGetter;
import com.obdera.jmlpalmtop.exam.newexam.util.ScreenUtils;
import com.obdera.jmlpalmtop.exam.newexam.widget.ExamWebView;

/**
 * 题目及选项内容控件
 */
public class CommonContentView extends LinearLayout {
    private TextView contentText;
    private ExamWebView webView;
    private boolean simpleMode;
    private int paddingPx;
    /**
     * Shared by every Html.fromHtml call below to load img sources.
     */
    HtmlImageGetter imageGetter = new HtmlImageGetter(getContext(), contentText);
    /**
     * Context kept from construction so text mode can re-inflate the layout after web mode has
     * removed it.
     */
    private Context hostContext;

    public CommonContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommonContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CommonContentView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Horizontal padding stays 12dp in both modes; simple mode only drops the top and bottom
     * padding to zero.
     */
    public void setSimpleMode(boolean simple) {
        this.simpleMode = simple;
        if (simple) {
            paddingPx = 0;
        } else {
            paddingPx = DensityUtil.dip2px(getContext(), 12.0F);
        }
        setPadding(DensityUtil.dip2px(getContext(), 12.0F), paddingPx, DensityUtil.dip2px(getContext(), 12.0F), paddingPx);
        invalidate();
    }

    /**
     * size is in pixels. The TextView takes it directly, with line spacing from DensityUtil. In
     * web mode it is divided by screen density, e.g. 48 px at density 3.0 becomes font size 16.
     */
    public void setContentTextSize(int size) {
        if (contentText != null) {
            float lineSpace = DensityUtil.getLineSpacing(size);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            contentText.setLineSpacing(lineSpace, 1.0f);
        } else if (webView != null) {
            webView.setFontSize((int) (size / ScreenUtils.getDensity(getContext())));
        }
    }

    /**
     * Starts in text mode with scrolling movement and 12dp padding on all sides; any later content
     * call replaces the scrolling movement with link movement.
     */
    private void initView(Context context) {
        hostContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);
        contentText = (TextView) findViewById(R.id.tv_question_content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        paddingPx = DensityUtil.dip2px(getContext(), 12.0F);
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    /**
     * colorValue is a color resource id, not a color value; in web mode the call has no effect.
     */
    public void setTextColorValue(int colorValue) {
        if (contentText != null) {
            contentText.setTextColor(getContext().getResources().getColor(colorValue));
        }
    }

    /**
     * A TextView re-inflated after web mode carries neither this tag nor a color set earlier.
     */
    public void setTextTagValue(String tagValue) {
        if (contentText != null) {
            contentText.setTag(tagValue);
        }
    }

    /**
     * Plain-content entry point; goes through the same web-or-text choice as setHtmlContent.
     */
    public void setContent(String content) {
        setHtmlContent(content, null);
    }

    /**
     * Three paths. Web markup loads the string into a new ExamWebView. Text containing a span tag
     * is parsed as HTML and gets clickable image spans. Anything else is shown as the given
     * spannable, keeping its own spans.
     */
    public void setSpannableContent(SpannableString contentString, String textColor) {
        if (isWebContent(contentString.toString())) {
            removeAllViews();
            contentText = null;
            webView = new ExamWebView(getContext());
            addView(webView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            webView.loadContent(null, contentString.toString(), "text/html", "UTF-8", null);
        } else if (contentString.toString().contains("<span")) {
            String head = "<div style='text-indent:3.5em;'>&nbsp;</div>";
            head = head + contentString;
            Spanned contentSpanned = Html.fromHtml(head, imageGetter, null);

            // Re-inflates the text layout when an earlier web-mode call removed the TextView.
            if (contentText == null) {
                LayoutInflater.from(hostContext).inflate(R.layout.view_question_common_content, this, true);
                contentText = (TextView) findViewById(R.id.tv_question_content);
            }
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder builder = addClickableImageSpans(contentSpanned);
            contentText.setText(builder, TextView.BufferType.SPANNABLE);
        } else {
            if (contentText == null) {
                LayoutInflater.from(hostContext).inflate(R.layout.view_question_common_content, this, true);
                contentText = (TextView) findViewById(R.id.tv_question_content);
            }
            contentText.setText(contentString);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Web markup stops here after an ExamWebView is swapped in. Every other string is parsed with
     * Html.fromHtml and shown with LinkMovementMethod, so the clickable image spans receive taps.
     */
    public void setHtmlContent(String content, String textColor) {
        Spanned contentSpanned;
        if (isWebContent(content)) {
            removeAllViews();
            contentText = null;
            webView = new ExamWebView(getContext());
            addView(webView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            webView.loadContent(null, content, "text/html", "UTF-8", null);
            return;
        }
        if (content.contains("<span")) {
            // The blank indented div is prepended only for span content, so the parsed text opens
            // with an empty indented block.
            String head = "<div style='text-indent:3.5em;'>&nbsp;</div>";
            head = head + content;
            contentSpanned = Html.fromHtml(head, imageGetter, null);
        } else {
            contentSpanned = Html.fromHtml(content, imageGetter, null);
        }

        if (contentText == null) {
            LayoutInflater.from(hostContext).inflate(R.layout.view_question_common_content, this, true);
            contentText = (TextView) findViewById(R.id.tv_question_content);
        }
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = addClickableImageSpans(contentSpanned);
        contentText.setText(builder, TextView.BufferType.SPANNABLE);


    }

    /**
     * For example, "<p>x</p>" stays in text mode, while "<img src=a.png>" or any "<table" goes to
     * the web view.
     */
    private boolean isWebContent(String content) {
        return content.contains("<table") || content.contains(".gif") || (content.contains("<img") && content.contains("<"));
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Relies on Html.fromHtml having returned a SpannableStringBuilder. It adds a ClickableSpan
     * over each ImageSpan's exact start and end, and mutates and returns that same object.
     */
    private SpannableStringBuilder addClickableImageSpans(Spanned contentSpanned) {
        SpannableStringBuilder builder = (SpannableStringBuilder) contentSpanned;
        ImageSpan[] imageSpans = contentSpanned.getSpans(0, contentSpanned.length(), ImageSpan.class);
        for (int i = 0; i < imageSpans.length; i++) {
            ImageSpan img = imageSpans[i];
            int start = contentSpanned.getSpanStart(img);
            int end = contentSpanned.getSpanEnd(img);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }
            }, start, end, 0);
        }
        return builder;
    }

}
