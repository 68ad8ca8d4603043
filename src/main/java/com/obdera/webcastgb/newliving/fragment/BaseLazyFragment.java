/*
 * Defers a subclass's data load until its page is both visible and has a view, and runs that load
 * at most once per fragment instance. onCreateView and setUserVisibleHint each call tryLoadData,
 * so whichever condition becomes true last triggers the load. findView looks up children of the
 * root view and caches them by id.
 */
package com.obdera.webcastgb.newliving.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基类Fragment（懒加载）
 *
 */

public abstract class BaseLazyFragment extends Fragment {
    //控件是否可见
    private boolean visible = false;
    //view是否已经创建
    private boolean viewCreated = false;
    //是否需要加载（避免重复）
    private boolean needLoad = true;
    //根view
    private View rootView;
    //缓存的所有子View
    private SparseArray<View> viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the caller attaches the returned view.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // A fresh cache for each new root, so ids never map to views of an earlier root.
        viewCache = new SparseArray<>();
        initView();
        // Set only after initView, so lazyLoad never runs before the subclass has built its views.
        viewCreated = true;
        //尝试获取数据
        tryLoadData();
        return rootView;
    }

    /**
     * 在切换tab时系统会自动调用该方法，我们在该方法中判断是否可以进行数据加载
     *
     * @param isVisibleToUser 是否UI可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            visible = true;
            tryLoadData();
        } else {
            visible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //尝试加载数据
    private void tryLoadData() {
        // Example: a pager calls setUserVisibleHint(true) before the view exists, so viewCreated
        // is false and nothing loads; onCreateView then finds all three true and loads. needLoad
        // never becomes true again, so hiding and re-showing does not reload. Since visible starts
        // false, a fragment that never receives setUserVisibleHint(true) never loads.
        if (needLoad && visible && viewCreated) {
            lazyLoad();
            needLoad = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 子类R.layout.xx资源id
     *
     * @return 资源id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 延迟加载
     */
    protected abstract void lazyLoad();

    /**
     * 从缓存中获取子view
     * 获取子布局中的元素
     *
     * @param id 当前控件id
     * @param <E> 当前控件
     * @return 某个控件
     */
    protected <E extends View> E findView(int id) {
        // Returns null before onCreateView. The cast is unchecked, so asking for the wrong view
        // type throws ClassCastException at the caller.
        if (rootView != null) {
            View view = viewCache.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                viewCache.put(id, view);
            }
            return (E) view;
        }
        return null;
    }
}
