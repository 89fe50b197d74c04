/*
 * Shows one special as a collapsing header with tabs, one tab per entry of specialInfo.list. The
 * special id comes from the first path segment of the launch Uri, and loadSpecialInfo sends it
 * through ApiClient with a SpecialInfoCallback. Until specialInfo is set the pager adapter reports
 * zero pages, so the tabs and the page timing stay idle. TabLayout follows the ViewPager, and the
 * current tab's title is used as the page name for page timing.
 */
package com.ralreno.kuangwantv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.result.special.NetSpecialInfoResult;
import com.ralreno.bean.result.special.SpecialInfoResult;
import com.ralreno.fragment.SpecialFragmentFactory;
import com.ralreno.util.ApiClient;
import com.ralreno.util.actHelper.BaseFragmentActivity;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.util.analytics.TabPageListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SpecialVideoListActivity extends BaseFragmentActivity implements Analytics.PagerProvider {

      /*****************
     * 界面控件
     *******************************/
    ImageView headImage;

    TabLayout tabLayout;

    ViewPager viewPager;

    SpecialPagerAdapter pagerAdapter;

    /**
     * Null until filled; the adapter treats null as zero pages.
     */
    SpecialInfoResult specialInfo;

    private CollapsingToolbarLayout collapsingToolbar;

    /*****************
     * 监听器
     *******************************/
    private TabPageListener pageChangeListener = new SpecialPageChangeListener(this);


    /********************
     * 生命周期
     ********************************************/
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_video_list);

        // 初始化界面控件
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        headImage = (ImageView) findViewById(R.id.specialVideoList_head);

        pagerAdapter = new SpecialPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // 关闭顶部标题显示
        collapsingToolbar.setTitleEnabled(false);

        // 设置ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        loadFromIntent();
    }

    /**************************
     *点击事件回调
     ****************************************
     */
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**************************
     * 加载数据
     ****************************************
     */
    private void loadFromIntent() {
        if (getIntent().getData() != null) {
            // The first path segment is parsed as the id, so a Uri with path "/42" loads special
            // 42. Without a data Uri nothing is requested and the pager stays empty.
            loadSpecialInfo(Integer.valueOf(getIntent().getData().getPathSegments().get(0)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard keeps getPageTitle from reading specialInfo while there are no pages, and
        // onPause applies the same guard.
        if (pagerAdapter.getCount() != 0) {
            MobclickAgent.onPageStart(pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pagerAdapter.getCount() != 0) {
            MobclickAgent.onPageEnd(pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString());
        }
    }

    private void loadSpecialInfo(int specialId) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("division_id", String.valueOf(specialId));

        ApiClient.post(
            NetSpecialInfoResult.getInterfaceNameByPage(),
            NetSpecialInfoResult.class,
            params,
            new SpecialInfoCallback(this));
    }

    /*************************
     * ViewPager回调
     ***********************************************/
    @Nullable @Override public ViewPager getPager() {
        return viewPager;
    }

    public class SpecialPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keeps one fragment per position, so getItem returns the same instance when asked again
         * for that position.
         */
        private Map<Integer, Fragment> fragmentCache = new HashMap<>();

        public SpecialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            Fragment result = fragmentCache.get(position);
            if (result == null) {
                // Builds the fragment from the list entry at this position; it requires
                // specialInfo to be set.
                result = SpecialFragmentFactory.create(specialInfo.list.get(position));
                fragmentCache.put(position, result);
            }
            return result;
        }

        @Override public int getCount() {
            // A null specialInfo means zero pages; otherwise there is one page per list entry.
            return specialInfo == null ? 0 : specialInfo.list.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            // Reads the entry's name directly, so it may only be called while specialInfo is set.
            return specialInfo.list.get(position).name;
        }
    }
}
