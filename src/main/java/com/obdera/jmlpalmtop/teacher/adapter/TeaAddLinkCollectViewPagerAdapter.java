/*
 * Serves a fixed list of fragments to a ViewPager. The page count is the list size and each
 * position returns the fragment at that index, so the caller's list sets both the order and the
 * number of pages.
 */
package com.obdera.jmlpalmtop.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TeaAddLinkCollectViewPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    public TeaAddLinkCollectViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
