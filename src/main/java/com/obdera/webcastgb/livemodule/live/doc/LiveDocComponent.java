/*
 * Embeds one full-size DocView with a white background and scrolling off, then hands that view to
 * the LiveManager singleton and registers this layout as its document listener. Both constructors
 * run the same setup, and setDocScrollable can turn scrolling back on later.
 */
package com.obdera.webcastgb.livemodule.live.doc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bokecc.sdk.mobile.live.widget.DocView;
import com.obdera.webcastgb.livemodule.live.LiveManager;

public class LiveDocComponent extends LinearLayout implements LiveDocListener {
    private Context context;
    private DocView docView; // 直播文档
    private final int stateIdle = 0;
    private final int stateLoading = 1;
    private final int stateReady = 2;
    private int docMode = stateIdle;

    public LiveDocComponent(final Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveDocComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        docView = new DocView(context);
        docView.setScrollable(false);
        docView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.addView(docView);
        docView.changeBackgroundColor("#ffffff" );
        LiveManager manager = LiveManager.getInstance();
        // Without a LiveManager instance the view is still shown but never connected to it.
        if(manager != null) {
            manager.setDocView(docView);
            manager.registerDocListener(this);
        }
    }

    public void setDocScrollable(boolean scrollable) {
        if(docView != null) {
            docView.setScrollable(scrollable);
        }
    }
}
