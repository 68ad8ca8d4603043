/*
 * Hosts WebCastListFragment, added into R.id.linear_fragment, as its whole content, with
 * swipe-back turned off.
 */
package com.obdera.jmlpalmtop.webcast.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;

public class WebCastListActivity extends BaseUIFragmentActivity {

    private WebCastListFragment fragment;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_download_video_layout_new, null);
    }

    /**
     * Returning false answers the base class's swipe-back query, turning the gesture off for this
     * screen.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initViews() {
        FragmentManager manger = getSupportFragmentManager();
        FragmentTransaction transaction = manger.beginTransaction();
        // A new fragment is added on each initViews call; commit schedules the transaction rather
        // than running it at once.
        fragment = new WebCastListFragment();
        transaction.add(R.id.linear_fragment, fragment);
        transaction.commit();
    }
}
