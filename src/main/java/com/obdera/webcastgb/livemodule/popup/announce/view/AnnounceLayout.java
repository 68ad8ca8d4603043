/*
 * Announcement content panel: a text area and a close button inflated into this LinearLayout. Text
 * updates are posted to the text view's queue and rendered through AnnounceTextHelper with the
 * current link listener. Empty text is ignored, so the previous content stays. Closing animates
 * the panel out and re-shows the handle view registered by setHandleView, which is how the panel
 * and the floating handle trade places.
 */
package com.obdera.webcastgb.livemodule.popup.announce.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.util.AnimationUtil;
import com.obdera.webcastgb.livemodule.popup.announce.AnnounceClickListener;
import com.obdera.webcastgb.livemodule.popup.announce.manager.AnnounceTextHelper;

/**
 *
 * 公告内容布局
 */

public class AnnounceLayout extends LinearLayout {

    private static final String TAG = "AnnounceLayout";
    private Context context;
    private View announceRoot;//根布局
    private TextView announceText;//公告内容
    private ImageView closeButton;//关闭按钮
    private AnnounceClickListener clickListener;//公告链接点击监听
    private View handleView;//公告悬浮球，公告关闭后重新显示

    public AnnounceLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AnnounceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AnnounceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    //初始化视图
    private void initViews() {
        // Inflating with attachToRoot true returns this layout itself, so announceRoot is the
        // panel and hiding it hides the whole panel.
        announceRoot = LayoutInflater.from(context).inflate(R.layout.live_portrait_announce, this, true);
        announceText = (TextView) findViewById(R.id.announce);
        closeButton = (ImageView) findViewById(R.id.close_announce);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (announceRoot != null) {
                    announceRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            // The hide animation is set on this layout, the same view made GONE
                            // next, and AnnounceManager then treats the non-VISIBLE panel as
                            // closed.
                            setAnimation(AnimationUtil.getHideAnimation(context));
                            announceRoot.setVisibility(View.GONE);
                            if (handleView != null) {
                                handleView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * @param info 公告内容
     */
    public void setAnnounce(final String info) {
        if (announceText != null) {
            // Posting defers the text change to the view's UI-thread queue, so it runs after any
            // work already queued there.
            announceText.post(new Runnable() {
                @Override
                public void run() {
                    setAnnounceText(info);
                }
            });
        }
    }

    /**
     * 公告内容链接点击监听
     *
     */
    public void setAnnounceClickListener(AnnounceClickListener announceClickListener) {
        this.clickListener = announceClickListener;
    }

    /**
     * 公告悬浮球：公告关闭时重新显示，以便再次打开公告
     */
    public void setHandleView(View handleView) {
        this.handleView = handleView;
    }

    /**
     * 显示无公告提示
     */
    public void showNoAnnouncement() {
        if(announceText!= null){
            announceText.post(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null){
                        // The text comes from a string resource and goes through the same HTML
                        // rendering as real announcements.
                        setAnnounceText(getContext().getString(R.string.have_no_announcement));
                    }
                }
            });
        }
    }

    /**
     *
     * @param info 公告内容
     */
    private void setAnnounceText(String info){
        if (!TextUtils.isEmpty(info)) {
            // clickListener is read at this moment, so spans built before a listener was set keep
            // a null listener and ignore taps.
            AnnounceTextHelper.setLinkedText(announceText, info, clickListener);
        }
    }
}
