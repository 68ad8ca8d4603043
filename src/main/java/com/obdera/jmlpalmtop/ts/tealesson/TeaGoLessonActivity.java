/*
 * Hosts one TeaGoLessonFragment inside the linear_fragment container of its layout and hands it
 * out through getLessonFragment; initData, release and initListeners do nothing.
 */
package com.obdera.jmlpalmtop.ts.tealesson;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.jmlpalmtop.R;


public class TeaGoLessonActivity extends BaseFragmentActivity {

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_download_video_layout_new);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Kept in a field so callers can reach the fragment's methods through getLessonFragment.
        lessonFragment = new TeaGoLessonFragment();
        transaction.add(R.id.linear_fragment, lessonFragment);
        transaction.commit();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Returns null until initViews has run and created the fragment.
     */
    public TeaGoLessonFragment getLessonFragment() {
        return lessonFragment;
    }

    private TeaGoLessonFragment lessonFragment;

}
