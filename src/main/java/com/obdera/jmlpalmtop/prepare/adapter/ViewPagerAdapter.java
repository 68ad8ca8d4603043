/*
 * Serves the fragments of a fixed list to a ViewPager by index, and the page count is the list
 * size. FragmentPagerAdapter keeps created fragments in the FragmentManager, so the list order
 * should match the page order.
 */
package com.obdera.jmlpalmtop.prepare.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description：Viewpager适配器 <br/>
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
