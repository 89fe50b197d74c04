/*
 * Fragment base that reports each page view to Umeng analytics, from resume to pause, under the
 * runtime subclass's simple name.
 */
package com.ralreno.util;

import android.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计Fragment操作
 */
public class StatisticsFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
