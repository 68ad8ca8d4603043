/*
 * Bottom sheet that shows an ActionSheetHolder's content, closes when its cancel view is tapped,
 * and reports the selected item through a callback when its confirm view is tapped. onCreate
 * builds the holder, sizes the window to the display width and a fixed height at the bottom, and
 * wires the cancel view. setOnConfirmListener uses that same holder, so it only works once
 * onCreate has run, that is after the dialog has been created or shown.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.widget.SheetDialog;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.ActionSheetHolder;

/**
 * 功能：底部操作选择弹框
 *
 */
public class BottomActionDialog extends SheetDialog {

    /**
     * Kept from the constructor so that applyLayoutParams can read the fixed height dimension
     * through it.
     */
    private Context context;

    public BottomActionDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is built here rather than in the constructor, so contentHolder stays null
        // until onCreate runs.
        contentHolder = new ActionSheetHolder(getContext());
        setContentView(contentHolder.getRootView());
        applyLayoutParams(this);
        contentHolder.getCancelView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // Passes the display width and bottom gravity to the SheetDialog superclass after the
        // window attributes above are applied.
        setAttributes(getWindow().getWindowManager().getDefaultDisplay().getWidth(), Gravity.BOTTOM);
    }

    ActionSheetHolder contentHolder;

    /**
     * The tap dismisses the dialog first and then hands the holder's current selection to the
     * listener; a null listener just closes the dialog.
     */
    public void setOnConfirmListener(final EmptyCallback<ActionSheetHolder.ActionSheetItem> listener) {
        contentHolder.getConfirmView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
                if (listener != null) {
                    listener.onSuccess(contentHolder.getSelectedItem());
                }
            }
        });

    }

    /**
     * No-op DataCallback, so callers only override the methods they need, usually onSuccess.
     */
    public static class EmptyCallback<T> implements DataCallback<T> {

        @Override
        public void onSuccess(T data) {

        }

        @Override
        public void onError(String msg) {

        }

        @Override
        public void onStart() {

        }
    }

    private void applyLayoutParams(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The dim flag is cleared, and the half-transparent background resource set below colours
        // the window instead.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.trans_half);// 设置对话框背景为半透明
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // 窗口高度为固定尺寸
        int screenHeight = context.getResources().getDimensionPixelOffset(R.dimen.dip_150);
        // 窗口宽度为屏幕宽度
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;

        dialogWindow.setAttributes(layoutParams);

    }

}
