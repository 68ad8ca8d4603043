/*
 * Builds the announcement UI inside a given parent: a hidden content panel, plus a hidden floating
 * handle at the bottom right that opens it. Updates arrive through showAnnounce, which switches to
 * the UI thread. It then either puts the panel's no-announcement text in place and hides the
 * handle, or loads new text and reveals the handle while the panel is closed. The panel is created
 * before the handle because the handle wires itself to the panel.
 */
package com.obdera.webcastgb.livemodule.popup.announce.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdera.frame.util.DensityUtil;
import com.obdera.webcastgb.livemodule.popup.announce.AnnounceClickListener;
import com.obdera.webcastgb.livemodule.popup.announce.AnnounceListener;
import com.obdera.webcastgb.livemodule.popup.announce.view.AnnounceHandleLayout;
import com.obdera.webcastgb.livemodule.popup.announce.view.AnnounceLayout;

/**
 *
 * 公告窗管理类
 */

public class AnnounceManager implements AnnounceListener{
    private AnnounceHandleLayout handleLayout;//公告悬浮球
    private AnnounceLayout announceLayout;//公告内容布局
    private Activity activity;
    public AnnounceManager(Activity activity, ViewGroup parent){
        // With a null argument nothing is built and all fields stay null, so showAnnounce and
        // setAnnounceClickListener then do nothing.
        if (activity == null || parent == null){
            return;
        }
        this.activity = activity;
        addAnnounceLayout(activity,parent);
        addHandleLayout(activity,parent);
    }

    //添加公告内容布局到父布局
    private void addAnnounceLayout(Context context,ViewGroup parent) {
        announceLayout = new AnnounceLayout(context);
        parent.addView(announceLayout, parent.getLayoutParams());
        announceLayout.setVisibility(View.INVISIBLE);
    }

    //添加公告悬浮球到父布局
    private void addHandleLayout(Context context,ViewGroup parent){
        if(announceLayout != null){
            handleLayout = new AnnounceHandleLayout(context,announceLayout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // These rules pin the handle to the parent's bottom-right corner, 200 dp above the
            // bottom edge; they only take effect when the parent is a RelativeLayout.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            handleLayout.setVisibility(View.INVISIBLE);
            params.bottomMargin = DensityUtil.dip2px(200f);
            parent.addView(handleLayout,params);
        }
    }

    //释放布局和监听
    public void release(){
        // Only the references are dropped; the views stay attached to the parent, but showAnnounce
        // returns early from then on.
        if (announceLayout != null){
            announceLayout = null;
        }

        if (handleLayout != null){
            handleLayout = null;
        }
    }


    /**
     * 公告内容链接点击监听
     *
     */
    public void setAnnounceClickListener(AnnounceClickListener announceClickListener) {
        if (handleLayout != null) {
            handleLayout.setAnnounceClickListener(announceClickListener);
        }
    }

    /**
     * 接口回调用于更新公告显示
     *
     * @param isShow
     * @param info
     */
    @Override
    public void showAnnounce(final boolean isShow, final String info) {
        if (activity != null) {//切换到UI线程
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (announceLayout == null || handleLayout == null) {
                        return;
                    }
                    // A true isShow or an empty info both lead to the no-announcement text, so
                    // content is only shown when isShow is false and info is non-empty.
                    if (isShow || TextUtils.isEmpty(info)) {//无公告
                        announceLayout.showNoAnnouncement();
                        handleLayout.setVisibility(View.INVISIBLE);
                    } else {
                        if (announceLayout.getVisibility() != View.VISIBLE){//当公告未弹出时设置公告球可见
                            handleLayout.setVisibility(View.VISIBLE);
                        }
                        announceLayout.setAnnounce(info);
                    }
                }
            });
        }
    }
}
