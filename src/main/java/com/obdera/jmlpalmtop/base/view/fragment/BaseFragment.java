package com.obdera.jmlpalmtop.base.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Fragment 基类：内容为子类给出的布局（getLayoutId），@BindView 的控件在建好内容后绑定。
 * 建好内容后依次调用 readArguments、initData（isLazyLoad 为真时等到第一次对用户可见）和 initListeners。
 */
public abstract class BaseFragment extends Fragment {

    private boolean dataLoaded;

    protected abstract int getLayoutId();

    protected int getLayoutResId() {
        return getLayoutId();
    }

    /** 为真时数据到第一次对用户可见时才加载 */
    protected boolean isLazyLoad() {
        return false;
    }

    protected void readArguments() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        if (!isLazyLoad() || getUserVisibleHint()) {
            loadData();
        }
        initListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            loadData();
        }
    }

    private void loadData() {
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }
}

