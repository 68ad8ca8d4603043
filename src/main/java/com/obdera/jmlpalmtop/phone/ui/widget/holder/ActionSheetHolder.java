/*
 * Builds in code a white sheet with a cancel and confirm bar on top and a horizontal RadioGroup of
 * choices below it. The choice matching PageExtra.isMen() is pre-checked when the holder is made.
 * No listeners are set here; the bar views are handed out through getCancelView and
 * getConfirmView, and getSelectedItem reports the checked choice.
 */
package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * Content of the bottom action sheet: a bar with cancel and confirm, under it the choices of the
 * sheet (the user's sex: 男 "1", 女 "0"), the current one checked.
 */
public class ActionSheetHolder extends BaseHolder<Object, Object> {

    private LinearLayout container;
    private TextView cancelView;
    private TextView confirmView;
    private RadioGroup group;
    /**
     * Array order is display order. A button starts checked only if its value string equals the
     * "1" or "0" computed in the constructor.
     */
    private ActionSheetItem[] items = {new ActionSheetItem("男", "1"), new ActionSheetItem("女", "0")};

    public ActionSheetHolder(Context context) {
        super(null);
        container = HolderLayouts.createContainer(context);
        container.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // Each button takes half the bar (see createBarButton), so cancel sits at the left edge
        // and confirm at the right.
        cancelView = createBarButton(context, "取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
        confirmView = createBarButton(context, "确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bar.addView(cancelView);
        bar.addView(confirmView);
        container.addView(bar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(44)));

        group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        group.setGravity(Gravity.CENTER);
        // Read once here, so a later change to PageExtra doesn't reach an existing sheet.
        String current = PageExtra.isMen() ? "1" : "0";
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(context);
            // RadioGroup.check works by id, so each button needs a unique one; View.generateViewId
            // needs API 17 or later.
            button.setId(View.generateViewId());
            button.setText(items[i].name);
            button.setTextSize(17);
            // getSelectedItem uses this tag to map the checked button back to its item.
            button.setTag(items[i]);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = DensityUtil.dipToPx(20);
            group.addView(button, params);
            // Exactly one of "1" and "0" equals current, so exactly one button starts checked.
            if (items[i].value.equals(current)) {
                group.check(button.getId());
            }
        }
        container.addView(group, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private TextView createBarButton(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#1f92ff"));
        view.setGravity(gravity);
        int padding = DensityUtil.dipToPx(15);
        view.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 makes the two bar buttons split the bar evenly.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    @Override
    public View getRootView() {
        return container;
    }

    public View getCancelView() {
        return cancelView;
    }

    public View getConfirmView() {
        return confirmView;
    }

    /**
     * The checked choice, null when none is checked.
     */
    public ActionSheetItem getSelectedItem() {
        // With nothing checked the id is -1 (View.NO_ID), findViewById returns null, and so does
        // this method.
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        return checked == null ? null : (ActionSheetItem) checked.getTag();
    }

    /**
     * One choice: the text shown and the value sent.
     */
    public static class ActionSheetItem {
        public String name;
        public String value;

        public ActionSheetItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
