/*
 * Builds the fragments of the search screen's ViewPager by position and names each page from a
 * string resource read through the application instance. The hot-words page and the history page
 * are the same fragment class, told apart by a flag.
 */
package com.ralreno.adapter.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralreno.fragment.search.SearchProgressFragment;
import com.ralreno.fragment.search.SearchResultPagerFragment;
import com.ralreno.fragment.search.SearchWordsFragment;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.EsApplication;

/**
 * The search screen's pages: 0 hot words, 1 history, 2 searching, 3 results. The titles name the
 * pages for analytics.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount is the length of this array, so adding a page means adding a title here and a case
     * in getItem.
     */
    private static final int[] TITLES = {R.string.search_page_hotwords, R.string.search_page_history,
            R.string.search_page_progress, R.string.search_page_result};

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return SearchWordsFragment.newInstance(false);
            case 1:
                return SearchWordsFragment.newInstance(true);
            case 2:
                return new SearchProgressFragment();
            // Position 3, and any other position, gets the results pager.
            default:
                return new SearchResultPagerFragment();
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
