/*
 * Error state view that inflates app_error_view and keeps references to its message text, retry
 * button and logo. createView only inflates and looks up views; it sets no text and no listeners.
 */
package com.obdera.webcastgb.newliving.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.webcastgb.R;

public class ErrorStateView extends BaseErrorView {
    private TextView errorText;
    private Button retryButton;
    private ImageView errorLogo;

    public ErrorStateView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        // Uses the context field of the base class and inflates with no parent.
        View errorView = View.inflate(context, R.layout.app_error_view, null);
        errorText = errorView.findViewById(R.id.phone_error_textview);
        retryButton = errorView.findViewById(R.id.re_btj);
        errorLogo = errorView.findViewById(R.id.iv_error_logo);
        return errorView;
    }
}
