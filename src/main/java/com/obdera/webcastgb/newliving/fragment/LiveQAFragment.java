/*
 * Shows a Q&A component view that the live page builds elsewhere, inside this lazy fragment's root
 * container. The component can arrive before or after the fragment's view exists, so both
 * setComponent and initView call showComponent. That method attaches only once both the container
 * and the component are set, so whichever of the two calls comes second does the attaching.
 */
package com.obdera.webcastgb.newliving.fragment;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.live.qa.LiveQAComponent;

/**
 * 问答区（懒加载Fragment）：显示直播页建好的问答组件
 *
 */

public class LiveQAFragment extends BaseLazyFragment {
    private LiveQAComponent qaComponent;
    private FrameLayout containerView;

    public static LiveQAFragment newInstance() {
        return new LiveQAFragment();
    }

    /**
     * 直播页建好问答组件后交给这里；页面已建好时马上放进去
     */
    public void setComponent(LiveQAComponent component) {
        qaComponent = component;
        showComponent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_chat_view;
    }

    @Override
    protected void initView() {
        // containerView stays null until initView runs, which is why showComponent checks it
        // before touching it.
        containerView = findView(R.id.root_view);
        showComponent();
    }

    private void showComponent() {
        // This returns early if the component is already in this container, so repeated calls
        // never add it twice.
        if (containerView == null || qaComponent == null || qaComponent.getParent() == containerView) {
            return;
        }
        // Android's addView throws IllegalStateException for a view that still has a parent, so
        // the view must first leave any old container.
        if (qaComponent.getParent() != null) {
            // 页面重建时从旧容器里取出
            ((ViewGroup) qaComponent.getParent()).removeView(qaComponent);
        }
        containerView.addView(qaComponent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void lazyLoad() {

    }
}
