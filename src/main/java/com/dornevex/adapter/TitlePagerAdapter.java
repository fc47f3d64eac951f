/*
 * Feeds a ViewPager from a list of fragments: getItem and getCount read the list directly, and
 * page titles come by position from an array set separately.
 */
package com.dornevex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the given list, titled from setTitles. The list is kept, not copied:
 * callers change it and then call notifyDataSetChanged.
 */
public class TitlePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public TitlePagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the fragment for that position is not yet
        // in the FragmentManager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Before setTitles the tabs have no title; after it, the array must have an entry for
        // every position.
        return titles == null ? null : titles[position];
    }
}
