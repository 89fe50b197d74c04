package com.ralreno.kuangwantv;

import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts the search screen's pages as pages of their own, by title, like SearchActivity's
 * onResume/onPause. The result page (3) is left out: its fragment counts its own tabs.
 */
class SearchPageListener extends ViewPager.SimpleOnPageChangeListener {
    private static final int RESULT_PAGE = 3;
    private final SearchActivity activity;
    private int current;

    SearchPageListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (current != RESULT_PAGE) {
            MobclickAgent.onPageEnd(activity.pagerAdapter.getPageTitle(current).toString());
        }
        if (position != RESULT_PAGE) {
            MobclickAgent.onPageStart(activity.pagerAdapter.getPageTitle(position).toString());
        }
        current = position;
    }
}
