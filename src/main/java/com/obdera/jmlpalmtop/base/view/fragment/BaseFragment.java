/*
 * Base fragment that inflates the subclass layout, binds views, and then runs its setup hooks in a
 * fixed order. It loads data once per created view, either right away or when the fragment first
 * becomes visible to the user.
 */
package com.obdera.jmlpalmtop.base.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.frame.activity.ActivityStack;
import com.obdera.jmlpalmtop.R;

import butterknife.ButterKnife;

/**
 * Fragment 基类：内容为子类给出的布局（getLayoutId），@BindView 的控件在建好内容后绑定。
 * 建好内容（rootView）并绑定后调用 initViews；之后依次调用 readArguments、initData（isLazyLoad 为真时等到第一次对用户可见）
 * 和 initListeners。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Guards initData so it runs at most once per created view. It is cleared in onCreateView and
     * set in loadData.
     */
    private boolean dataLoaded;

    /** 内容布局的根 */
    protected View rootView;

    protected abstract int getLayoutId();

    /**
     * Returns the layout that is actually inflated. It defaults to getLayoutId, and a subclass may
     * override it to choose another layout.
     */
    protected int getLayoutResId() {
        return getLayoutId();
    }

    /** 为真时数据到第一次对用户可见时才加载 */
    protected boolean isLazyLoad() {
        return false;
    }

    /** 内容布局是否带公共标题栏；这里的布局都自带标题栏，子类给出 */
    protected boolean hasTitleBar() {
        return false;
    }

    /** 建好内容、绑定控件后调用 */
    protected void initViews() {
    }

    protected void readArguments() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    /** 布局自带标题栏的返回键（R.id.bar_left） */
    protected View getBackView() {
        // Only valid after onCreateView has set rootView; before that it throws a
        // NullPointerException.
        return rootView.findViewById(R.id.bar_left);
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    /** 当前（最后打开、还未销毁的）页面 */
    public static Activity getCurrentActivity() {
        return ActivityStack.getInstance().getCurrentActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        rootView = view;
        // Reset for each new view, so a fragment whose view is rebuilt runs initData again.
        dataLoaded = false;
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        // Non-lazy fragments load now. Lazy ones load now only if they are already visible;
        // otherwise setUserVisibleHint loads them later.
        if (!isLazyLoad() || getUserVisibleHint()) {
            loadData();
        }
        initListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists. In that case nothing happens here, and
        // onViewCreated does the load instead.
        if (isVisibleToUser && getView() != null) {
            loadData();
        }
    }

    private void loadData() {
        // Both onViewCreated and setUserVisibleHint can reach this for the same view, and the flag
        // keeps initData to a single call.
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }
}

