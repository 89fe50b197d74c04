/*
 * Hosts the search result tabs for videos, games and users as a ViewPager tied to a RadioGroup.
 * Checking a button moves the pager and logs an analytics event, and swiping checks the matching
 * button. Each SearchResultEvent with a result puts the counter totals in the tab titles and, for
 * a first page, checks the first tab that has results. Umeng page tracking is reported from
 * onResume and onPause using the current page's title once results have arrived.
 */
package com.ralreno.fragment.search;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralreno.adapter.common.SearchResultPagerAdapter;
import com.ralreno.bean.event.SearchResultEvent;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.actHelper.BaseFragment;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.util.analytics.PageTabSyncListener;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private RadioButton videoTab;
    private RadioButton gameTab;
    private RadioButton upperTab;
    private ViewPager contentPager;

    private SearchResultPagerAdapter pagerAdapter;

    /**
     * Stays false until the first non-null result, so onResume and onPause report no page before
     * any results are shown.
     */
    private boolean pageTrackingEnabled = false;
    /**
     * Limits the page-start report for tab 0 in onEvent to once per fragment instance.
     */
    private boolean firstPageTracked = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_search_result_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabGroup = (RadioGroup) view.findViewById(R.id.search_result_tabs);
        videoTab = (RadioButton) view.findViewById(R.id.search_result_video);
        gameTab = (RadioButton) view.findViewById(R.id.search_result_game);
        upperTab = (RadioButton) view.findViewById(R.id.search_result_upper);
        contentPager = (ViewPager) view.findViewById(R.id.search_result_content);

        tabGroup.setOnCheckedChangeListener(this);

        pagerAdapter = new SearchResultPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        // Keeps all of the adapter's pages alive offscreen, so each result fragment exists and can
        // receive result events before its tab is shown.
        contentPager.setOffscreenPageLimit(contentPager.getAdapter().getCount());
        contentPager.addOnPageChangeListener(this);
        contentPager.addOnPageChangeListener(new PageTabSyncListener(contentPager));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pageTrackingEnabled) {
            // The current page's title is the tracked page name and has to match the name onPause
            // reports.
            MobclickAgent.onPageStart(pagerAdapter.getPageTitle(contentPager.getCurrentItem()).toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (pageTrackingEnabled) {
            MobclickAgent.onPageEnd(pagerAdapter.getPageTitle(contentPager.getCurrentItem()).toString());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEvent(SearchResultEvent event) {
        // A failed search leaves the titles and the selected tab unchanged.
        if (event.result == null) return;
        if (event.isLoadingFirstPage) {
            pageTrackingEnabled = false;
        }
        pageTrackingEnabled = true;
        // Titles use the counter totals, not the sizes of the returned lists.
        videoTab.setText(getString(R.string.search_result_tab_video, event.result.counter.list));
        gameTab.setText(getString(R.string.search_result_tab_game, event.result.counter.game));
        upperTab.setText(getString(R.string.search_result_tab_upper, event.result.counter.author));
        if (event.isLoadingFirstPage) {
            // Picks the first non-empty category in the order videos, games, users, falling back
            // to videos; for example, 0 videos, 3 games and 5 users checks the game tab.
            if (event.result.list.size() > 0) {
                tabGroup.check(R.id.search_result_video);
            } else if (event.result.game.size() > 0) {
                tabGroup.check(R.id.search_result_game);
            } else if (event.result.author.size() > 0) {
                tabGroup.check(R.id.search_result_upper);
            } else {
                tabGroup.check(R.id.search_result_video);
            }

            // The check above runs onCheckedChanged, which sets the pager item; if the pager ends
            // on page 0, the start of that page is reported here once.
            if (!firstPageTracked && (contentPager.getCurrentItem() == 0)) {
                firstPageTracked = true;
                MobclickAgent.onPageStart(pagerAdapter.getPageTitle(0).toString());
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab ids map to pager positions video 0, game 1, users 2, which must match the adapter's
        // page order and onPageSelected.
        switch (checkedId) {
            case R.id.search_result_video:
                contentPager.setCurrentItem(0);
                Analytics.logEvent("ClickSearchVideoTab_fromSearch");
                break;
            case R.id.search_result_game:
                contentPager.setCurrentItem(1);
                Analytics.logEvent("ClickSearchGameTab_fromSearch");
                break;
            case R.id.search_result_upper:
                contentPager.setCurrentItem(2);
                Analytics.logEvent("ClickSearchUserTab_fromSearch");
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirror of onCheckedChanged; checking an id that is already checked does not fire the
        // listener again, and neither does setting the current page, so the two listeners settle
        // instead of looping.
        switch (position) {
            case 0:
                tabGroup.check(R.id.search_result_video);
                break;
            case 1:
                tabGroup.check(R.id.search_result_game);
                break;
            case 2:
                tabGroup.check(R.id.search_result_upper);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
