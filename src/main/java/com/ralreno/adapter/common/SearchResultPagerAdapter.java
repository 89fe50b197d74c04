/*
 * Supplies the search result tabs to a ViewPager. getItem creates a new fragment for each
 * position, and getPageTitle reads its title from resources through the application instance.
 */
package com.ralreno.adapter.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralreno.fragment.search.SearchResultGameFragment;
import com.ralreno.fragment.search.SearchResultUpperFragment;
import com.ralreno.fragment.search.SearchResultVideoFragment;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.EsApplication;

/**
 * The result tabs in the order of SearchResultPagerFragment's buttons: 0 videos, 1 games,
 * 2 uploaders.
 */
public class SearchResultPagerAdapter extends FragmentPagerAdapter {
    /**
     * The tab count comes from this array, so its length must match the cases in getItem.
     */
    private static final int[] TITLES = {R.string.search_result_video, R.string.search_result_game, R.string.search_result_upper};

    public SearchResultPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SearchResultVideoFragment();
            case 1:
                return new SearchResultGameFragment();
            // Position 2 and any position after it land here, so an out-of-range position still
            // yields the uploaders tab.
            default:
                return new SearchResultUpperFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return EsApplication.getInstance().getString(TITLES[position]);
    }
}
