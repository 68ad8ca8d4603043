/*
 * Supplies pager pages and tab titles from two lists that are stored as passed, not copied. The
 * page count comes from the fragment list alone. Because it extends BaseFragmentPagerAdapter,
 * putting a new fragment into the list at a position makes the pager swap it in.
 */
package com.obdera.webcastgb.newliving.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obdera.lib.core.util.CollectionUtils;

import java.util.ArrayList;

public class NewLiveMessagePagerAdapter extends BaseFragmentPagerAdapter {

    private java.util.ArrayList<Fragment> fragments;
    private java.util.ArrayList<String> titles;

    public NewLiveMessagePagerAdapter(FragmentManager fm, java.util.ArrayList<Fragment> fragments, java.util.ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Only the fragment list sets the count, so a shorter title list just gives empty titles
        // for the extra pages.
        return CollectionUtils.size(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end gives null instead of throwing.
        if (fragments != null && fragments.size() > 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() > 0 && position < titles.size()) {
            return titles.get(position);
        }
        return "";
    }

}
