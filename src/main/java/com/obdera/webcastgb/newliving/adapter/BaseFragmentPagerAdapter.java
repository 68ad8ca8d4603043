/*
 * Lets a FragmentPagerAdapter show new Fragment objects for positions whose fragment the
 * FragmentManager already holds. instantiateItem takes the fragment the superclass would reuse and
 * compares it with what getItem returns now. When they differ, it swaps the old fragment for the
 * new one under the same tag, in one transaction.
 */
package com.obdera.webcastgb.newliving.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * 带刷新数据的 FragmentPagerAdapter
 *
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept so instantiateItem can start its own swap transaction.
     */
    private FragmentManager fragmentManager;
    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        // An identity comparison: a different object means the subclass now supplies a new
        // fragment for this position. Reusing the old tag lets later superclass lookups for this
        // position find the replacement.
        if (fragment != getItem(position)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // 移除原来的Fragment,再用当前的Fragment以同一tag添加回去
            ft.remove(fragment);
            fragment = getItem(position);
            ft.add(container.getId(), fragment, tag);
            ft.attach(fragment);
            // Committing while allowing state loss keeps this from throwing if the swap happens
            // after the activity has saved its state.
            ft.commitAllowingStateLoss();
        }
        return fragment;
    }
}
