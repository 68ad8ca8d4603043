/*
 * Full-screen confirmation dialog with a toggleable checkbox row, built like NoShowDialog but with
 * no title and with the callback given to the constructor. Tapping the row flips a flag that
 * starts false and updates the icon. Tapping confirm sends the flag to the callback as isAutoScore
 * and dismisses the dialog.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

class PanfenDialog extends BaseDialog {

    private PanfenCallback callback;
    private boolean selected;
    private ImageView selectedIcon;

    PanfenDialog(Context context, int themeResId, PanfenCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.view_change_panfen_dialog);
    }

    @Override
    public void initView() {
        // Makes the dialog fill the screen and center, with the same window animation as the other
        // dialogs here.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        bindViews();
        this.setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        this.findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        this.findViewById(R.id.next_click_tip_layout).setOnClickListener(clickListener);
        selectedIcon = (ImageView) this.findViewById(R.id.selected_icon);
    }

    /**
     * A single listener is shared by both clickable views and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sure_tv:
                    confirm();
                    break;
                case R.id.next_click_tip_layout:
                    selected = !selected;
                    // The icon is chosen from the new flag value each time, keeping the image in
                    // step with the flag.
                    selectedIcon.setImageResource(selected ? R.drawable.list_btn_checkbox_unselected : R.drawable.list_btn_checkbox_selected);
                    break;
            }
        }
    };

    private void confirm() {
        // The callback receives the flag before the dialog closes.
        callback.onResult(selected);
        dismiss();
    }


    interface PanfenCallback {
        void onResult(boolean isAutoScore);
    }
}
