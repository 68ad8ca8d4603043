/*
 * A ToastBase whose layout and icon and message views are bound by annotations. The setters only
 * store values and return this for chaining. createView, run from show, applies the stored values
 * to a freshly inflated view each time.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.inject.LayoutBind;
import com.obdera.jmlpalmtop.phone.inject.ViewBind;

/**
 * Error toast: an icon over a message. The message is a text or a string resource; with none, the
 * title and subtitle resources are shown instead.
 */
@LayoutBind(value = R.layout.error_toast_layout)
public class ErrorToast extends ToastBase {

    @ViewBind(value = R.id.error_toast_icon_view)
    ImageView iconView;
    @ViewBind(value = R.id.error_toast_message)
    TextView messageText;

    /**
     * 0 means no icon, and the icon view is then hidden.
     */
    private int iconResId;
    private CharSequence message;

    public ErrorToast(Context context) {
        super(context);
    }

    public ErrorToast setIcon(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public ErrorToast setMessage(int messageResId) {
        // The resource is resolved right away with the context given at construction, so
        // createView later sees plain text.
        this.message = context.getResources().getString(messageResId);
        return this;
    }

    public ErrorToast setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    @Override
    public View createView(Context context) {
        // super inflates the layout and fills iconView and messageText; both are null before this
        // call.
        View v = super.createView(context);
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // A message from either setMessage wins. Otherwise title and subtitle are joined by a
        // newline, so title "Error" with subtitle "Try again" shows two lines. With neither set,
        // the layout's own text stays.
        if (message != null) {
            messageText.setText(message);
        } else if (titleResId != 0) {
            String text = context.getResources().getString(titleResId);
            if (subtitleResId != 0) {
                text += "\n" + context.getResources().getString(subtitleResId);
            }
            messageText.setText(text);
        }
        return v;
    }
}
