/*
 * Renders HTML announcement text into a TextView, turning absolute http and https links into spans
 * that report taps to a listener instead of using the default link handling.
 */
package com.obdera.webcastgb.livemodule.popup.announce.manager;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.obdera.webcastgb.livemodule.popup.announce.AnnounceClickListener;
import com.obdera.webcastgb.livemodule.popup.announce.view.AnnounceLinkSpan;

/**
 * 显示公告内容
 */

public class AnnounceTextHelper {
    /**
     * @param textView       公告显示的TextView
     * @param text           公告用HTML写的文字
     * @param clickListener  点击事件回调
     * @return 总是返回true
     */
    public static boolean setLinkedText(TextView textView, String text, AnnounceClickListener clickListener) {
        Spanned linkedTextSpanned = null;
        try {
            linkedTextSpanned = Html.fromHtml(text);
        }catch (Exception e){
            e.printStackTrace();
        }

        // If parsing throws or gives no Spannable, the raw HTML string is shown as plain text.
        if (linkedTextSpanned == null || !(linkedTextSpanned instanceof Spannable)) {
            textView.setText(text);
            return true;
        }

        int end = linkedTextSpanned.length();//text有几个字
        Spannable sp = (Spannable) linkedTextSpanned;
        URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
        // Span positions are read from this copy, which carries over the parsed spans, so each
        // replacement covers exactly the old link's range.
        SpannableStringBuilder style = new SpannableStringBuilder(linkedTextSpanned);
        for (URLSpan urlSpan : urlSpans) {//遍历超链接
            String url = urlSpan.getURL();
            // Links in other forms, such as a relative href, keep their URLSpan and are not routed
            // to the listener.
            if (!TextUtils.isEmpty(url) && (url.indexOf("http://") == 0 || url.indexOf("https://") == 0)) {
                //用可点击的Span替换原超链接
                AnnounceLinkSpan clickableSpan = new AnnounceLinkSpan(url,clickListener);
                style.setSpan(clickableSpan, style.getSpanStart(urlSpan), style.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                style.removeSpan(urlSpan);
            }
        }

        textView.setText(style);
        // Without LinkMovementMethod the TextView would not dispatch taps to clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return true;
    }
}
