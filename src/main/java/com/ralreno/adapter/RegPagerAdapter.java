package com.ralreno.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralreno.fragment.RegStepFragment;

/**
 * The registration steps of RegActivity in the order of its regInfo: 0 phone, 1 captcha,
 * 2 nickname, 3 password. The titles name the pages for analytics.
 */
public class RegPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"RegPhone", "RegCaptcha", "RegNickname", "RegPassword"};

    public RegPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return RegStepFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
