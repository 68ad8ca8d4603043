/*
 * Builds a dialog with a title, two option rows and a confirm row, all plain TextViews made by
 * option. It attaches no click handling itself: callers fetch the rows through the getters to add
 * listeners, and mark the chosen option with the color and icon setters.
 */
package com.obdera.jmlpalmtop.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 做题模式选择框：考试模式（先作答，交卷后看解析）与背题模式（直接看解析）两项，下面一个确定按钮
 */
public class ThemeDialog extends Dialog {

    private final TextView examModeView;
    private final TextView reciteModeView;
    private final TextView confirmView;

    public ThemeDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 16 dp converted to pixels; option uses half of it as vertical padding and as the icon
        // gap.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("做题模式");
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        root.addView(title);
        examModeView = option(context, "考试模式", pad);
        root.addView(examModeView);
        reciteModeView = option(context, "背题模式", pad);
        root.addView(reciteModeView);
        confirmView = option(context, "确定", pad);
        // Confirm reuses the option styling and only centers its text.
        confirmView.setGravity(Gravity.CENTER);
        root.addView(confirmView);
        setContentView(root);
    }

    /**
     * Shared styling for every row: text size 16 sp and half of pad above and below.
     */
    private static TextView option(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(0, pad / 2, 0, pad / 2);
        // Gap between the text and an icon that the icon setters add later.
        view.setCompoundDrawablePadding(pad / 2);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    public View getExamModeView() {
        return examModeView;
    }

    public View getReciteModeView() {
        return reciteModeView;
    }

    public View getConfirmView() {
        return confirmView;
    }

    public void setExamModeTextColor(int color) {
        examModeView.setTextColor(color);
    }

    public void setReciteModeTextColor(int color) {
        reciteModeView.setTextColor(color);
    }

    public void setExamModeIcon(int resId) {
        // The icon goes on the left; 0 for the other sides means none, and a resId of 0 clears the
        // left icon.
        examModeView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setReciteModeIcon(int resId) {
        reciteModeView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
