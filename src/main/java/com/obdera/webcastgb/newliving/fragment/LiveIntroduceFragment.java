/*
 * Lazy page that fills the root container of fragment_live_chat_view with an intro layout, calling
 * its init first. As on the chat page, lazyLoad does nothing, so all work happens when the view is
 * created.
 */
package com.obdera.webcastgb.newliving.fragment;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.live.intro.LiveIntroduceLayout;

/**
 * 简介区（懒加载Fragment）
 *
 */

public class LiveIntroduceFragment extends BaseLazyFragment {
    private LiveIntroduceLayout introLayout;

    public static LiveIntroduceFragment newInstance(){
        return new LiveIntroduceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_chat_view;
    }

    @Override
    protected void initView() {
        FrameLayout containerView = findView(R.id.root_view);
        introLayout = new LiveIntroduceLayout(getContext());
        // init runs before the layout is added to the container.
        introLayout.init();
        containerView.addView(introLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void lazyLoad() {

    }
}
