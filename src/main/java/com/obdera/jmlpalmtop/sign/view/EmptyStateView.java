/*
 * Builds an empty-state page in code: a vertical LinearLayout that centers an image, a gray
 * message and a button. Callers place getView in their layout, then fill it through setImage,
 * setMessage and setRetryListener, or reach the image and button directly.
 */
package com.obdera.jmlpalmtop.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 空页面：居中的图片、一句说明和一个按钮（如“重试”）
 */
public class EmptyStateView {

    /**
     * Root view; its children are added in display order: image, message, button.
     */
    private final LinearLayout view;
    private final ImageView imageView;
    private final TextView messageView;
    private final Button actionButton;

    public EmptyStateView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        view.addView(imageView);
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#999999"));
        messageView.setGravity(Gravity.CENTER);
        view.addView(messageView);
        // The constructor gives the button no text; callers set it through getActionButton.
        actionButton = new Button(context);
        view.addView(actionButton);
    }

    public View getView() {
        return view;
    }

    public Button getActionButton() {
        return actionButton;
    }

    public ImageView getIconView() {
        return imageView;
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** 按钮（如“重试”）的点击 */
    public void setRetryListener(View.OnClickListener listener) {
        // Replaces any earlier listener on the button.
        actionButton.setOnClickListener(listener);
    }
}
