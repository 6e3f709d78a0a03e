/*
 * Supplies one fixed fragment per page, and an optional title per page from a separate list
 * matched by index.
 */
package com.syvovio.superapp.healthyrecipes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the nutrition evaluation screens, one fragment each, titled by setTitleList.
 */
public class EvaluatePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private List<String> titleList = new ArrayList<String>();

    public EvaluatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when its manager holds no fragment for that
        // position yet, so the list order must not change while the adapter is in use.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or short title list gives an empty title: with 3 fragments and 2 titles, page 2
        // gets "".
        return titleList != null && position < titleList.size() ? titleList.get(position) : "";
    }
}
