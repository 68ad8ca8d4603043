/*
 * Full-screen dialog that shows a given title, a checkbox row the user can toggle, and a confirm
 * button. Confirming hands the current checkbox state to the registered listener and then
 * dismisses. The state starts false and flips on each tap of the row. setOnConfirmListener must be
 * called before the user can confirm, because the confirm branch calls the listener directly.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

public class NoShowDialog extends BaseDialog {

    private boolean selected;
    private ImageView selectedIcon;
    private OnConfirmListener confirmListener;
    private TextView titleView;
    private String title;

    public NoShowDialog(Context context, int themeResId, String title) {
        super(context, themeResId);
        this.title = title;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.dialog_next_noshow);
    }

    @Override
    public void initView() {
        // The window is stretched to fill the screen in both directions and centered, with the
        // mystyle animation.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        // The lookups in bindViews only find views once initContentView has set the layout.
        bindViews();
        this.setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        selectedIcon = this.findViewById(R.id.iv_selected_icon);
        titleView = this.findViewById(R.id.tv_title);
        titleView.setText(title);
        // Each clickable view gets its own listener instance, and both instances dispatch on the
        // clicked view's id.
        this.findViewById(R.id.tv_sure).setOnClickListener(new CheckClickListener());
        this.findViewById(R.id.ll_next_set).setOnClickListener(new CheckClickListener());
    }

    public interface OnConfirmListener {
        void onConfirm(boolean isSelected);
    }

    private class CheckClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_next_set:
                    selected = !selected;
                    // The icon is recomputed from the new state on every toggle, so icon and flag
                    // change together.
                    selectedIcon.setImageResource(selected ? R.drawable.list_btn_checkbox_unselected : R.drawable.list_btn_checkbox_selected);
                    break;
                case R.id.tv_sure:
                    // The listener gets the state before the dialog is dismissed.
                    confirmListener.onConfirm(selected);
                    NoShowDialog.this.dismiss();
                    break;
            }
        }
    }


    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }
}
