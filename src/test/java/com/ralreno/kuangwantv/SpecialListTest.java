package com.ralreno.kuangwantv;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.actHelper.BaseContentListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A division by URI, its header, a tab per channel and each channel's videos page by page. */
@RunWith(RobolectricTestRunner.class)
public class SpecialListTest {
    @Before
    public void setUp() {
        // Runs before each test, so every test begins from the state freshState sets up and not
        // from whatever an earlier test left behind.
        freshState();
    }

    @SuppressWarnings("unchecked")
    private static List<VideoDetailInfo> videos(Fragment page) throws Exception {
        // getDeclaredField only finds fields declared on BaseContentListFragment itself. Field.get
        // returns the list object the fragment holds at that moment, so later polls see it grow
        // only while the fragment keeps adding to that same list.
        Field data = BaseContentListFragment.class.getDeclaredField("data");
        data.setAccessible(true);
        return (List<VideoDetailInfo>) data.get(page);
    }

    @Test
    public void aDivisionUriShowsItsHeaderAndATabOfVideosPerChannel() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("kwtv://special/1"));
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(SpecialVideoListActivity.class.getName(), found.activityInfo.name);
        // setClassName makes the intent explicit for building the activity but keeps the URI. The
        // activity reads the division from that URI, as the division-9 test shows.
        SpecialVideoListActivity activity = Robolectric.buildActivity(SpecialVideoListActivity.class,
                view.setClassName(RuntimeEnvironment.getApplication(), found.activityInfo.name)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The division loads asynchronously, so waitFor polls until both channel tabs exist before
        // their titles and the toolbar title are checked.
        waitFor("the division", () -> tabs.getTabCount() == 2);
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        assertEquals("新游", tabs.getTabAt(1).getText().toString());
        assertEquals("电脑游戏专区", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ImageView head = activity.findViewById(R.id.specialVideoList_head);
        // Volley's image loader hands its answers over after a delay of 100 ms.
        waitFor("the header image", () -> {
            // Each poll advances the paused main looper by one such delay, so the delayed delivery
            // runs and sets a BitmapDrawable without real time passing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return head.getDrawable() instanceof BitmapDrawable;
        });

        ViewPager pager = activity.findViewById(R.id.container);
        Fragment hot = activity.pagerAdapter.getItem(0);
        List<VideoDetailInfo> hotVideos = videos(hot);
        // Twenty videos make a full first page. Scrolling to row 19, the last of them, below asks
        // for the next page, which adds four more for 24.
        waitFor("the first page of 热门", () -> hotVideos.size() == 20);
        RecyclerView list = hot.getView().findViewById(R.id.contentList_list);
        list.scrollToPosition(19);
        waitFor("the second page of 热门", () -> hotVideos.size() == 24);
        // Reaching the end again after a page of only four must not add rows; settle() lets any
        // such request finish before the size is checked.
        list.scrollToPosition(23);
        settle();
        assertEquals(24, hotVideos.size());
        // A strict decrease across all 24 shows each page is newest first, that page two is older
        // than page one, and that no video repeats where the pages meet.
        for (int i = 1; i < hotVideos.size(); i++) {
            assertTrue(hotVideos.get(i - 1).getCreateAtUseInt() > hotVideos.get(i).getCreateAtUseInt());
        }
        // Row 23 is bound after the scroll above, so its view holder exists. Clicking it must
        // start the detail activity with that same video as the serializable extra "videoDetail".
        list.findViewHolderForAdapterPosition(23).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IjkVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(hotVideos.get(23).getId(), ((VideoDetailInfo) started.getSerializableExtra("videoDetail")).getId());

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        List<VideoDetailInfo> newVideos = videos(activity.pagerAdapter.getItem(1));
        // The second channel holds four videos, and the newest of them has id 46.
        waitFor("the videos of 新游", () -> newVideos.size() == 4);
        assertEquals(46, newVideos.get(0).getId());
    }

    @Test
    public void anUnknownDivisionSaysItFailedAndShowsNoTabs() throws Exception {
        // Division 9 gets no usable answer. The activity must show the special_loadFailed toast
        // and add no tabs.
        SpecialVideoListActivity activity = Robolectric.buildActivity(SpecialVideoListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kwtv://special/9"))).setup().get();
        // The refusal arrives asynchronously, so the test waits for any toast before it compares
        // the text.
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.special_loadFailed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }
}
