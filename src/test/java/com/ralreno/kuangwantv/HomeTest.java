/*
 * Robolectric tests of the app start, MainActivity's tab switching and the home VideoListFragment.
 * startHome builds MainActivity, finds the home fragment by tag and takes its private videoList by
 * reflection, the same list the adapter shows, then waits for the first page of 20. Later tests
 * cut entries out of that list and check that pull-to-refresh, load-more and coming back from a
 * video fill it or update it as expected.
 */
package com.ralreno.kuangwantv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.fragment.MyFragment;
import com.ralreno.fragment.VideoListFragment;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.DbHelper;
import com.ralreno.util.EsApplication;
import com.ralreno.util.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

import static com.ralreno.util.TestSupport.findText;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.pull;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the tabs and the home list against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;
    private VideoListFragment home;
    private ListView list;
    private List<VideoDetailInfo> videos;

    @Before
    public void setUp() {
        freshState();
    }

    @SuppressWarnings("unchecked")
    private void startHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity adds the home fragment under the tag "VideoListFragment", and this lookup
        // depends on that tag.
        home = (VideoListFragment) main.getFragmentManager().findFragmentByTag("VideoListFragment");
        list = (ListView) home.getView().findViewById(R.id.videoList_list);
        Field field = VideoListFragment.class.getDeclaredField("videoList");
        field.setAccessible(true);
        videos = (List<VideoDetailInfo>) field.get(home);
        // Every test that calls startHome begins from a full first page of 20.
        waitFor("the first page", () -> videos.size() == 20);
    }

    private View header() {
        // Position 0 is the pull header, whose text reports how many rows a refresh brought in.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void startRunsTheInitHooksAndLogsInAgainFromTheSavedLogin() throws Exception {
        EsApplication app = (EsApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, EsApplication.getInstance());
        assertNotNull(VolleyHelper.getImageLoader());
        // commit writes synchronously, so the onCreate call below already reads the saved platform
        // and uid.
        app.getSharedPreferences("loginInfoPreferences", 0).edit()
                .putInt("third_login_platform_id", LoginManager.PLATFORM_QQ).putString("login_uid", "qq-openid-3").commit();

        // Running onCreate a second time makes the app act on the saved login, as a new start
        // would.
        app.onCreate();

        waitFor("the login again", () -> LoginManager.getCurrentUser() != null);
        assertEquals("老王实况", LoginManager.getCurrentUser().getNickname());
        // The registered lifecycle callbacks are read from Application's private field, and one of
        // them must have the simple class name ActivityLifecycleTracker.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        assertTrue(((List<?>) callbacks.get(app)).stream().anyMatch(callback -> callback.getClass().getSimpleName().equals("ActivityLifecycleTracker")));
    }

    @Test
    public void tabsShowAndHideTheirFragments() throws Exception {
        startHome();
        ((RadioButton) main.findViewById(R.id.main_my)).performClick();
        // The transaction started by the tab click is applied here, before hidden states are
        // checked.
        main.getFragmentManager().executePendingTransactions();
        MyFragment my = (MyFragment) main.getFragmentManager().findFragmentByTag("MyFragment");
        assertTrue(home.isHidden());
        assertFalse(my.isHidden());
        assertEquals(main.getString(R.string.title_fragment_my), ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        // The selected tab takes a different text colour and shows its mask; the colour of the
        // other tab is checked after switching back.
        assertEquals(0xff1e88e5, ((RadioButton) main.findViewById(R.id.main_my)).getCurrentTextColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_my_mask).getVisibility());

        ((RadioButton) main.findViewById(R.id.main_videoDetailList)).performClick();
        main.getFragmentManager().executePendingTransactions();
        assertTrue(my.isHidden());
        assertFalse(home.isHidden());
        // The home tab shows the title image instead of a title text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_image).getVisibility());
        assertEquals(0xff757575, ((RadioButton) main.findViewById(R.id.main_my)).getCurrentTextColor());
    }

    @Test
    public void firstLoadShowsTheNewestVideosAsRows() throws Exception {
        startHome();
        // Each timestamp is strictly lower than the one before it, so the list runs newest first
        // and has no two equal times.
        for (int i = 1; i < videos.size(); i++) {
            assertTrue(videos.get(i - 1).getCreateAtUseInt() > videos.get(i).getCreateAtUseInt());
        }
        VideoDetailInfo first = videos.get(0);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The duration in seconds is shown as minutes and seconds, so for example 125 shows as
        // "02:05".
        assertEquals(String.format("%02d:%02d", first.getDuration() / 60, first.getDuration() % 60),
                ((TextView) row.findViewById(R.id.item_videoDetail_duration)).getText().toString());
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.item_videoDetail_title)).getText().toString());
        assertEquals("By：" + first.getUser().getNickname(), ((TextView) row.findViewById(R.id.item_videoDetail_author)).getText().toString());
        // A row first bound to a video without uploader shows the author of the next one again.
        videos.get(1).setUser(null);
        // The row is bound first to the second video, which now has no user, and that view is then
        // reused for the first video. The author must come back as visible, so the adapter has to
        // set visibility on every bind.
        View recycled = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(list.getHeaderViewsCount(), recycled, list)
                .findViewById(R.id.item_videoDetail_author).getVisibility());
        // The image URLs point at the loopback address.
        assertTrue(first.getImg().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void pullToRefreshPrependsWhatIsNewerThanTheHead() throws Exception {
        startHome();
        // The three newest videos are copied before they are removed, so the refresh can be
        // compared against them.
        List<VideoDetailInfo> newest = new java.util.ArrayList<>(videos.subList(0, 3));
        videos.subList(0, 3).clear();

        pull(list);
        waitFor("the refresh", () -> videos.size() == 20);
        assertEquals(newest.get(0).getId(), videos.get(0).getId());
        assertEquals(newest.get(2).getId(), videos.get(2).getId());
        // The refresh brings back exactly those three, in order, and the header reports 3.
        assertNotNull(findText(header(), "本次加载了 3 条数据"));

        pull(list);
        // A second pull finds nothing newer, shows its own message and leaves 20 videos.
        waitFor("the empty refresh", () -> findText(header(), "没有更新的啦") != null);
        assertEquals(20, videos.size());
    }

    @Test
    public void scrollingToTheEndLoadsOlderPagesUntilAShortOne() throws Exception {
        startHome();
        int tail = videos.get(19).getCreateAtUseInt();
        // Selecting the last adapter position reaches the end of the list and starts a load of
        // older videos; the second page begins below the first page's oldest time.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor("the second page", () -> videos.size() == 40);
        assertTrue(videos.get(20).getCreateAtUseInt() < tail);

        list.setSelection(list.getAdapter().getCount() - 1);
        // The third page holds only 8 videos, making 48 in all.
        waitFor("the last page", () -> videos.size() == 48);
        // Scrolling to the top and back to the end reaches the end once more; after that short
        // page nothing more loads, and getLoadMode reads 0.
        list.setSelection(0);
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        assertEquals(48, videos.size());
        assertEquals(0, home.getLoadMode(list));
    }

    @Test
    public void openingAVideoAndComingBackTakesItsStoredState() throws Exception {
        startHome();
        // headers + 1 is the second video, and it is opened for a result.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IjkVideoDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        VideoDetailInfo opened = (VideoDetailInfo) started.intent.getSerializableExtra("videoDetail");
        assertEquals(videos.get(1).getId(), opened.getId());

        IjkVideoDetailActivity detail = Robolectric.buildActivity(IjkVideoDetailActivity.class, started.intent).setup().get();
        // A copy marked as collected is written to DbHelper, as the detail screen would store a
        // change.
        VideoDetailInfo stored = new VideoDetailInfo();
        stored.setTo(opened);
        stored.setCollect(1);
        DbHelper.saveVideoDetailInfo(stored);
        // Finishing the detail screen sets RESULT_OK together with a result intent.
        detail.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertNotNull(result);

        assertFalse(videos.get(1).isCollected());
        // Handing that result back makes the home list take the stored state for the second video.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(videos.get(1).isCollected());
    }
}
