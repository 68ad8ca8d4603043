/*
 * Serves as the base fragment for exam pages: it keeps the attaching activity as a Context for
 * subclasses, offers empty onPageChanged and onLoadData hooks to override, and loads the requested
 * transition animation itself when the superclass returns none.
 */
package com.obdera.jmlpalmtop.exam.newexam.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ExamBaseFragment extends Fragment {
    public Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    protected void onPageChanged(int pageIndex) {
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {


        // If the superclass gives no animation but a resource id was passed, the animation is
        // loaded from that id; any failure is caught, and the result, possibly null (no
        // animation), is returned.
        Animation a = super.onCreateAnimation(transit, enter, nextAnim);
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                if (a == null && nextAnim != 0) {
                    a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    protected void onLoadData( ) {
    }
}
