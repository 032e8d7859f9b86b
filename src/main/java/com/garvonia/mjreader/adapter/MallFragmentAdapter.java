/*
 * Serves a fixed list of BaseFragment pages to a ViewPager. FragmentPagerAdapter asks getItem for
 * the page at a position, getCount for how many pages exist, and getPageTitle for the tab label at
 * the same index, so the two lists must line up by index.
 */
package com.garvonia.mjreader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvonia.mjreader.base.BaseFragment;

import java.util.List;

/**
 * 书城页的ViewPager适配器：一页一个Fragment，标题与之一一对应
 */
public class MallFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The page count comes from this list alone; mTitles needs at least as many entries, or
     * getPageTitle throws IndexOutOfBoundsException.
     */
    private List<BaseFragment> mFragments;
    private List<String> mTitles;

    public MallFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
