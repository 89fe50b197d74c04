package com.ralreno.util.analytics;

import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts each page of a pager as a page of its own, named by the adapter's page title.
 */
public class PageTabSyncListener extends ViewPager.SimpleOnPageChangeListener {
    private final ViewPager pager;
    private int current;

    public PageTabSyncListener(ViewPager pager) {
        this.pager = pager;
        current = pager.getCurrentItem();
    }

    @Override
    public void onPageSelected(int position) {
        MobclickAgent.onPageEnd(String.valueOf(pager.getAdapter().getPageTitle(current)));
        MobclickAgent.onPageStart(String.valueOf(pager.getAdapter().getPageTitle(position)));
        current = position;
    }
}
