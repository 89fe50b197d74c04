package com.ralreno.util.analytics;

import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts each page of the provider's pager as a page of its own, named by its title: switching
 * pages ends the old page and starts the new one. The pager is asked for when a page is selected,
 * so the listener can be made before the pager exists.
 */
public class TabPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final Analytics.PagerProvider provider;
    private int current;

    public TabPageListener(Analytics.PagerProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onPageSelected(int position) {
        ViewPager pager = provider.getPager();
        MobclickAgent.onPageEnd(String.valueOf(pager.getAdapter().getPageTitle(current)));
        MobclickAgent.onPageStart(String.valueOf(pager.getAdapter().getPageTitle(position)));
        current = position;
    }
}
