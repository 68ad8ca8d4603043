/*
 * Lazy page that builds a chat layout with its presenter and puts the layout into the root
 * container of its layout. lazyLoad is empty, so all setup happens in initView when the view is
 * created, not on first visibility.
 */
package com.obdera.webcastgb.newliving.fragment;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.live.chat.LiveChatPresenter;
import com.obdera.webcastgb.livemodule.live.chat.view.LiveChatLayout;

/**
 * 聊天区（懒加载Fragment）
 *
 */

public class LiveChatFragment extends BaseLazyFragment {
    private LiveChatLayout chatLayout;
    private LiveChatPresenter chatPresenter;

    public static LiveChatFragment newInstance() {
        return new LiveChatFragment();
    }

    /**
     * False before initView has built the layout; otherwise it returns the layout's
     * handleBackPressed result, calling that method on every check.
     */
    public boolean isChatShowing() {
        return chatLayout != null && chatLayout.handleBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_chat_view;
    }

    @Override
    protected void initView() {
        // root_view must be a FrameLayout in fragment_live_chat_view, or the cast in findView
        // throws.
        FrameLayout containerView = findView(R.id.root_view);
        chatLayout = new LiveChatLayout(getContext());
        // The presenter is built over the layout and kept only in this field.
        chatPresenter = new LiveChatPresenter(getContext(),chatLayout);
        containerView.addView(chatLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void lazyLoad() {

    }
}
