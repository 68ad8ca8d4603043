/*
 * Loading state view that inflates phone_loading_view and stores its text in the inherited
 * loadingText field. The spinner is started while the view is created, so the circle is already
 * visible and rotating when createView returns.
 */
package com.obdera.webcastgb.newliving.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.newliving.util.LoadingAnimator;

public class LoadingStateView extends BaseLoadingView {
    private ImageView loadingCircle;

    public LoadingStateView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View loadingView = View.inflate(context, R.layout.phone_loading_view, null);
        loadingText = loadingView.findViewById(R.id.phone_loading_textview);
        loadingCircle = loadingView.findViewById(R.id.iv_refresh_circle);
        // The animation starts at creation, not when the view is shown.
        LoadingAnimator.showLoadingAnimation(context, loadingCircle);
        return loadingView;
    }
}
