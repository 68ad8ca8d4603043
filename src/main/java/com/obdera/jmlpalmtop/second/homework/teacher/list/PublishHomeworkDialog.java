/*
 * Lets the teacher edit a publish time and a close time as yyyy-MM-dd HH:mm text. Once both parse
 * strictly and the open time is the earlier one, it passes them to the listener with seconds
 * appended. onCreate fills the two fields from the stored dates trimmed to minutes, or, when a
 * date is missing, from the current time and from one day later. The publish button parses the
 * fields again, so typed text is checked only at that moment, and the dialog closes before the
 * listener runs.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.list;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.prepare.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * desc: 发布作业：填发布时间与截止时间（yyyy-MM-dd HH:mm；默认为作业原有的时间，没有时为现在与一天后），
 * 截止时间须晚于发布时间。workId、paperId、className（作业列表放的是班级 id，如 "301,302,"）与作业名原样交回
 * （页面放的是作业的 workID 与 paperID）。
 */
public class PublishHomeworkDialog extends Dialog {

    private final int workId;
    private final int paperId;
    /**
     * Shown as is and passed back unchanged; this dialog never parses it.
     */
    private final String className;
    private final PublishHomeworkListener listener;
    /**
     * Expected as yyyy-MM-dd HH:mm:ss or the minute form; null or empty makes the field start from
     * the current time.
     */
    private final String openDate;
    private final String closeDate;
    private final String workName;

    public PublishHomeworkDialog(Activity activity, int theme, int workId, int paperId, String className,
                                 PublishHomeworkListener listener, boolean saveType, String openDate,
                                 String closeDate, String workName, int type) {
        super(activity, theme);
        this.workId = workId;
        this.paperId = paperId;
        this.className = className;
        this.listener = listener;
        this.openDate = openDate;
        this.closeDate = closeDate;
        this.workName = workName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        root.addView(text("发布作业：" + workName, 16));
        root.addView(text("班级：" + className, 14));
        // Formatted once while the dialog is built, so the defaults reflect when the dialog
        // opened, not when publish is pressed.
        final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        root.addView(text("发布时间", 14));
        final EditText openView = new EditText(getContext());
        openView.setText(TextUtils.isEmpty(openDate) ? now : minutes(openDate));
        root.addView(openView);
        root.addView(text("截止时间", 14));
        final EditText closeView = new EditText(getContext());
        // With no close date the default is now plus 86400 seconds, which is one day.
        closeView.setText(TextUtils.isEmpty(closeDate) ? DateUtil.addSeconds(now, 86400L) : minutes(closeDate));
        root.addView(closeView);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.RIGHT);
        TextView cancel = text("取消", 15);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sure = text("发布", 15);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                // Strict parsing rejects out-of-range fields such as month 13 or minute 61 instead
                // of rolling them into the next unit. Text after the minutes is still ignored,
                // because parse(String) does not require the whole input to be used.
                format.setLenient(false);
                Date open;
                Date close;
                try {
                    open = format.parse(openView.getText().toString().trim());
                    close = format.parse(closeView.getText().toString().trim());
                } catch (ParseException e) {
                    ToastUtil.show(getContext(), "时间格式应为 yyyy-MM-dd HH:mm");
                    return;
                }
                // before is strict, so equal times are rejected too: an open and a close in the
                // same minute fail.
                if (!open.before(close)) {
                    ToastUtil.show(getContext(), "截止时间不能早于发布时间");
                    return;
                }
                // Formatting again normalises what was typed: a single-digit month, day or hour
                // comes back zero-padded, and any ignored trailing text is dropped.
                String openTime = format.format(open);
                String closeTime = format.format(close);
                dismiss();
                // The ":00" suffix gives yyyy-MM-dd HH:mm:ss strings, the same shape that
                // minutes() trims when filling the fields.
                listener.onPublish(workId, paperId, className, openTime + ":00", closeTime + ":00", workName);
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons);
        setContentView(root);
    }

    /** "yyyy-MM-dd HH:mm:ss" 去掉秒 */
    private static String minutes(String time) {
        // Keeps the first 16 characters, the length of yyyy-MM-dd HH:mm; a shorter string is
        // returned unchanged and is left for the strict parse on publish to accept or reject.
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    private TextView text(String text, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.parseColor("#333333"));
        int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public interface PublishHomeworkListener {
        void onPublish(int workId, int paperId, String className, String openTime, String closeTime, String workName);
    }
}
