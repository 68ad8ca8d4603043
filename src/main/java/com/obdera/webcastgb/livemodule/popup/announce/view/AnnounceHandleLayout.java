/*
 * Floating handle that opens the announcement panel and can dismiss itself. On construction it
 * registers itself with the panel and inflates its layout. It also hooks a link forwarder into the
 * panel that passes taps on to whatever listener is set later. It then binds its close and open
 * buttons. Opening hides the handle and animates the panel in, and the panel's own close button
 * brings the handle back.
 */
package com.obdera.webcastgb.livemodule.popup.announce.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.util.AnimationUtil;
import com.obdera.webcastgb.livemodule.popup.announce.AnnounceClickListener;

/**
 *
 * 公告悬浮球
 */

public class AnnounceHandleLayout extends RelativeLayout {
    private Context context;
    private AnnounceLayout announceLayout;//装载公告内容
    private View rootView;
    private ImageView closeButton;//关闭按钮
    private RelativeLayout handleArea;//作为触发事件区域
    private AnnounceClickListener clickListener;//公告链接点击监听

    public AnnounceHandleLayout(Context context, AnnounceLayout announceLayout) {
        super(context);
        this.context = context;
        // The panel must be stored before inflateViews, which calls into it, and bindClicks must
        // follow inflation because it uses the inflated buttons.
        this.announceLayout = announceLayout;
        announceLayout.setHandleView(this);
        inflateViews();
        bindClicks();
    }

    /**
     * 用于关闭悬浮球和控制公告窗口的显示隐藏
     */
    private void bindClicks() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        handleArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnnounceLayout();
            }
        });
    }

    /**
     * 公告内容链接点击监听
     *
     */
    public void setAnnounceClickListener(AnnounceClickListener announceClickListener) {
        this.clickListener = announceClickListener;
    }

    /**
     * 加载公告悬浮球视图
     */
    public void inflateViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.live_handle_announce_layout, this, true);
        closeButton = (ImageView) rootView.findViewById(R.id.img_announce_close);
        handleArea = (RelativeLayout) rootView.findViewById(R.id.re_handle_announce);
        // The forwarder reads clickListener at tap time, so setAnnounceClickListener can be called
        // after construction and still take effect.
        announceLayout.setAnnounceClickListener(new AnnounceClickListener() {
            @Override
            public void onAnnounceClick(String url) {
                if (clickListener != null) {
                    clickListener.onAnnounceClick(url);
                }
            }
        });
    }

    //关闭公告悬浮球
    private void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                // The handle becomes GONE, but AnnounceManager.showAnnounce makes it visible again
                // when new text arrives while the panel is not visible.
                setVisibility(View.GONE);
            }
        });
    }

    //显示公告窗口
    private void showAnnounceLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the handle's space in the parent while the panel is open.
                setVisibility(View.INVISIBLE);
                if (announceLayout != null) {
                    announceLayout.setAnimation(AnimationUtil.getShowAnimation(context));
                    announceLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
