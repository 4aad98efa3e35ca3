/*
 * Serves a fixed list of fragments to a ViewPager, with page i being fragment i of the list.
 */
package com.zalraria.ui.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list, kept as given. Its size is the page count, so it must not be null.
     */
    private List<Fragment> mFragments;

    public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
