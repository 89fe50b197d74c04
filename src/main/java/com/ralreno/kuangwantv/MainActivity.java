/*
 * Hosts two tabs, a video list and a personal page, as fragments in one container switched by a
 * radio group. The checked tab's fragment is shown and the other hidden, and each is created on
 * its first selection and tagged with its class's simple name. After recreation, those tags find
 * the restored fragments so they are reused rather than added a second time. Each switch also logs
 * a statistics event and updates the indicator masks, tab text colors and title.
 */
package com.ralreno.kuangwantv;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralreno.fragment.MyFragment;
import com.ralreno.fragment.VideoListFragment;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.TitleActivity;
import com.ralreno.util.ViewFinder;

public class MainActivity extends TitleActivity implements RadioGroup.OnCheckedChangeListener, StatisticsHelper.StatisticsMarker {
    /**
     * Null until the tab is first selected, or until a restored instance is found by its tag.
     */
    private VideoListFragment videoFragment;
    private MyFragment myFragment;

    private View videoMask;
    private View myMask;

    private RadioButton myTab;
    private RadioButton videoTab;

    private RadioGroup tabGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has restored saved fragments, so the lookup by tag can
        // find them.
        restoreFragments(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
        setTitleVisible(false);
        // This check fires onCheckedChanged, which needs the listener set in initTabs, or the
        // first tab would never be added.
        tabGroup.check(R.id.main_videoDetailList);
    }

    private void restoreFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FragmentManager fm = getFragmentManager();
            // A missing tag yields null, and the tab handler then creates that fragment.
            videoFragment = (VideoListFragment) fm.findFragmentByTag(VideoListFragment.class.getSimpleName());
            myFragment = (MyFragment) fm.findFragmentByTag(MyFragment.class.getSimpleName());
        }
    }

    private void initTabs() {
        myTab = (RadioButton) ViewFinder.findView(this, R.id.main_my);
        videoTab = (RadioButton) ViewFinder.findView(this, R.id.main_videoDetailList);
        videoMask = findViewById(R.id.main_videoDetailList_mask);
        myMask = findViewById(R.id.main_my_mask);
        tabGroup = (RadioGroup) findViewById(R.id.main_tabs);
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab change builds and commits one transaction.
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.main_videoDetailList:
                StatisticsHelper.logEvent(this, R.string.EnterTabIndex);
                if (videoFragment == null) {
                    videoFragment = new VideoListFragment();
                    trans.add(R.id.main_content, videoFragment, videoFragment.getClass().getSimpleName());
                }
                // The other fragment is hidden only when it exists and is still visible.
                if (myFragment != null && !myFragment.isHidden()) {
                    trans.hide(myFragment);
                }
                trans.show(videoFragment);
                // The selected tab shows its mask with 0xff1e88e5 text, and the other tab's mask
                // is hidden with 0xff757575 text.
                videoMask.setVisibility(View.VISIBLE);
                videoTab.setTextColor(0xff1e88e5);
                myMask.setVisibility(View.INVISIBLE);
                myTab.setTextColor(0xff757575);
                // The video tab shows the title image, and the personal tab sets a text title
                // instead.
                showTitleImage();
                break;
            case R.id.main_my:
                StatisticsHelper.logEvent(this, R.string.EnterTabMyCenter);
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    trans.add(R.id.main_content, myFragment, myFragment.getClass().getSimpleName());
                }
                if (videoFragment != null && !videoFragment.isHidden()) {
                    trans.hide(videoFragment);
                }
                trans.show(myFragment);
                myMask.setVisibility(View.VISIBLE);
                myTab.setTextColor(0xff1e88e5);
                videoMask.setVisibility(View.INVISIBLE);
                videoTab.setTextColor(0xff757575);
                setTitleText(R.string.title_fragment_my);
                break;
            default:
                break;
        }
        trans.commit();
    }
}
