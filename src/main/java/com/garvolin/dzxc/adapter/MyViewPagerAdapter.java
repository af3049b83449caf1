/*
 * Supplies a ViewPager with fragments and page titles from two parallel lists given together
 * through setData. setData has to run before the pager asks for its count, since getCount and
 * getItem read the fragment list directly. Titles are optional.
 */
package com.garvolin.dzxc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public MyViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists are stored by reference. When titles are given, titles.get(i) is the title of
     * fragments.get(i), so they are expected to be the same length.
     */
    public void setData(ArrayList<Fragment> fragments, ArrayList<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles list every page gets an empty title; otherwise the title is taken at the
        // same index as the fragment.
        return titles == null ? "" : titles.get(position);
    }
}
