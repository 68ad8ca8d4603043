/*
 * Base fragment that inflates the layout named by the subclass, runs the subclass's view setup,
 * then looks up the shared back icon and title text in that layout. It keeps the attach-time
 * Context for use after detachment, refreshes the isTeacher flag from PageExtra on every resume,
 * and supplies empty click and head-bar callbacks so subclasses override only those they need.
 */
package com.obdera.jmlpalmtop.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.fragment.BaseFragment;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.widget.HeadLayout;

/**
 * 描述:封装fragment公共设置
 */
public abstract class ZSGXBaseFragment extends BaseFragment implements View.OnClickListener, HeadLayout.HeadLayoutListener {
    public HeadLayout headLayout;
    public View rootView;
    public Context context;
    public TextView titleText;
    public ImageView leftImage;
    public boolean isTeacher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        getHeadLayout();
        // leftImage and titleText are assigned only after initViews returns, so they are still
        // unset while initViews runs.
        initViews();
        leftImage = (ImageView) findView(R.id.left_iv);
        titleText = (TextView) findView(R.id.title_tv1);
        return rootView;
    }


    /**
     * The hosting activity while attached, else the context kept from onAttach (for callbacks that
     * may come after the fragment was detached).
     */
    public Context getSafeContext() {
        return getActivity() != null ? getActivity() : context;
    }

    public HeadLayout getHeadLayout() {
        return headLayout;
    }

    @Override
    protected int getLayoutResId() {
        // Routes BaseFragment's layout request to the subclass's getLayoutId.
        return getLayoutId();
    }

    public abstract int getLayoutId();

    public abstract void initViews();


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onLeftTextClick() {

    }

    @Override
    public void onRightTextClick() {

    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onRightImageClick() {

    }


    /**
     * Unchecked cast to whatever type the caller assigns the result to; a wrong type fails with
     * ClassCastException at the caller, and rootView must already be inflated.
     */
    public <T> T findView(int viewId) {
        return (T) rootView.findViewById(viewId);
    }

    @Override
    public void onResume() {
        super.onResume();
        isTeacher = PageExtra.isTeacher();
    }
}
