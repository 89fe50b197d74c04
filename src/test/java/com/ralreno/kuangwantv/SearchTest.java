/*
 * Drives SearchActivity against ApiServer, whose failPath and reset let a test break and restore
 * the keyword endpoint. The outer DisPagerView has four pages the tests reach by index: 0 the hot
 * words, 1 the history shown while the editor has focus, 2 progress or an error during a search,
 * and 3 the results. The results page holds its own pager of three ListFragment tabs: videos,
 * games and uploaders. The helpers find these fragments by the FragmentPagerAdapter tag built from
 * a pager id and a position. type presses the keyboard's search action, and search also waits for
 * page 3. The tests cover tab counts and tab choice, paging of video results, back and clear
 * handling, and failed requests.
 */
package com.ralreno.kuangwantv;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralreno.adapter.common.LoadMoreListAdapter;
import com.ralreno.bean.Game;
import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.search.SearchKeywordResult.NetSearchKeywordResult;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.SearchHistoryManager;
import com.ralreno.view.DisPagerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

import static com.ralreno.util.TestSupport.findText;
import static com.ralreno.util.TestSupport.finishedRequests;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity started by an intent, its pages and results against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set by start(); tearDown always uses controller, so every test must call start().
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;
    private DisPagerView pager;
    private EditText editor;

    @Before
    public void setUp() {
        freshState();
    }

    @After
    public void tearDown() {
        // Unregisters the screen and its pages from the EventBus that all tests share.
        controller.pause().stop().destroy();
    }

    /**
     * setup() runs create, start and resume, so the pages exist once this returns.
     */
    private void start() {
        controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.search_context);
        editor = activity.findViewById(R.id.search_editor);
    }

    /**
     * The keyboard's search action is fired on the editor directly, and nothing is awaited, so a
     * caller can inspect the progress page first.
     */
    private void type(String keyword) {
        editor.setText(keyword);
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Only for searches that succeed: a failed one stays on page 2, and this wait would never end.
     */
    private void search(String keyword) throws Exception {
        type(keyword);
        waitFor("the results", () -> pager.getCurrentItem() == 3);
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; the result
     * is null until that page has been created.
     */
    private Fragment page(int i) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.search_context + ":" + i);
    }

    /**
     * The result tabs belong to page 3's child fragment manager, so their tags use the inner
     * pager's id.
     */
    private ListFragment tab(int i) {
        return (ListFragment) page(3).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.search_result_content + ":" + i);
    }

    /**
     * The inner adapter counts the loaded items only. The outer count also holds extra rows such
     * as the no-result hint and heading: for example 2 + 6 with six recommended videos.
     */
    private LoadMoreListAdapter<?> results(int tab) {
        return (LoadMoreListAdapter<?>) tab(tab).getListAdapter();
    }

    private String tabText(int id) {
        return ((RadioButton) activity.findViewById(id)).getText().toString();
    }

    /**
     * position is the raw adapter position, so extra rows such as a hint or heading are counted.
     */
    private Intent clickRow(int tab, int position) {
        ListView list = tab(tab).getListView();
        list.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Selecting the last row is how a user reaching the end is copied, and it is what asks for the
     * next page.
     */
    private void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
    }

    @Test
    public void keyboardSearchShowsProgressThenCountedResultTabsAndKeepsTheKeyword() throws Exception {
        start();
        type("游戏");
        // The switch to page 2 and its loading text happen at once, before any answer arrives.
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(findText(page(2).getView(), activity.getString(R.string.search_loading)));

        waitFor("the results", () -> pager.getCurrentItem() == 3);
        // Each tab label holds its result count, here 0, 0 and 2. The keyword goes to the top of
        // the history.
        assertEquals("视频(0)", tabText(R.id.search_result_video));
        assertEquals("游戏(0)", tabText(R.id.search_result_game));
        assertEquals("UP主(2)", tabText(R.id.search_result_upper));
        assertEquals(2, results(2).getInnerAdapter().getCount());
        assertEquals("游戏", new SearchHistoryManager(activity).getAll().get(0));
    }

    @Test
    public void hotWordAndHistoryEntrySearchAgain() throws Exception {
        // The saved entry is the older one, so once a hot word is searched it sits at history
        // position 1.
        new SearchHistoryManager(RuntimeEnvironment.getApplication()).save("守望先锋");
        start();
        ListView hotWords = ((ListFragment) page(0)).getListView();
        // The list holds eight hot words. A click fills the editor with its word and searches it
        // at once.
        waitFor("the hot words", () -> hotWords.getCount() == 8);
        hotWords.performItemClick(null, 1, 0);
        assertEquals("我的世界", editor.getText().toString());
        waitFor("the results", () -> pager.getCurrentItem() == 3);
        assertEquals("视频(10)", tabText(R.id.search_result_video));

        // Back then focus brings page 1, where the word just searched is now first.
        activity.onBackPressed();
        editor.requestFocus();
        assertEquals(1, pager.getCurrentItem());
        ListView history = ((ListFragment) page(1)).getListView();
        assertEquals("我的世界", history.getAdapter().getItem(0));
        // Clicking the older entry drops the focus, searches it and moves it back to the top of
        // the history.
        history.performItemClick(null, 1, 0);
        assertFalse(editor.hasFocus());
        waitFor("the results", () -> pager.getCurrentItem() == 3);
        assertEquals("守望先锋", editor.getText().toString());
        assertEquals("视频(10)", tabText(R.id.search_result_video));
        assertEquals("守望先锋", new SearchHistoryManager(activity).getAll().get(0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextVideoPagesUntilAShortOne() throws Exception {
        // As on a device that the user scrolls by touch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        start();
        search("期");
        // 48 matches in pages of 20 load as 20, then 40, then 48. The short third page ends
        // loading, so a further scroll asks for nothing. The outer count equals the inner one,
        // with no loading row left.
        assertEquals("视频(48)", tabText(R.id.search_result_video));
        LoadMoreListAdapter<?> videos = results(0);
        assertEquals(20, videos.getInnerAdapter().getCount());
        ListView list = tab(0).getListView();
        scrollToEnd(list);
        waitFor("page 2", () -> videos.getInnerAdapter().getCount() == 40);
        assertEquals(3, pager.getCurrentItem());
        scrollToEnd(list);
        waitFor("page 3", () -> videos.getInnerAdapter().getCount() == 48);
        list.setSelection(0);
        scrollToEnd(list);
        settle();
        assertEquals(48, videos.getInnerAdapter().getCount());
        assertEquals(48, videos.getCount());

        // A new keyword's results start at the top.
        search("第");
        settle();
        assertEquals(0, list.getFirstVisiblePosition());
        // Laid out at the top, its first page does not load the next one.
        assertEquals(20, videos.getInnerAdapter().getCount());
    }

    @Test
    public void anEmptyLaterPageEndsLoadingMore() throws Exception {
        // A seed with 40 of its videos: "期" then finds two full pages and an empty third.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/api/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray all = seed.getAsJsonArray("videos");
        while (all.size() > 40) {
            all.remove(40);
        }
        Path forty = Files.createTempFile("seed", ".json");
        Files.write(forty, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The property points the server at the trimmed copy, and ApiServer.reset() runs after it
        // so that copy applies.
        System.setProperty("apistub.seed", forty.toString());
        try {
            ApiServer.reset();
            start();
            search("期");
            ListView list = tab(0).getListView();
            scrollToEnd(list);
            waitFor("page 2", () -> results(0).getInnerAdapter().getCount() == 40);
            // Taken after page 2 arrives, so it counts only later requests. Exactly one keyword
            // request, the empty page 3, must follow, even after two more scrolls.
            List<Request<?>> finished = finishedRequests();
            scrollToEnd(list);
            settle();
            list.setSelection(0);
            scrollToEnd(list);
            settle();
            assertEquals(1, finished.stream().filter(request -> request.getUrl().contains(NetSearchKeywordResult.getInterfaceName())).count());
            assertEquals(40, results(0).getInnerAdapter().getCount());
        } finally {
            System.clearProperty("apistub.seed");
        }
    }

    @Test
    public void openingAnUploaderAGameOrAVideoFromTheResults() throws Exception {
        start();
        search("糖糖");
        // The first uploader row starts UppersVideoActivity with the user in the upperUser extra.
        Intent upper = clickRow(2, 0);
        assertEquals(UppersVideoActivity.class.getName(), upper.getComponent().getClassName());
        assertEquals("糖糖", ((User) upper.getSerializableExtra("upperUser")).getNickname());

        // No video found: a hint, a heading, then the recommended videos.
        assertNull(results(0).getItem(0));
        VideoDetailInfo recommended = (VideoDetailInfo) results(0).getItem(2);
        Intent video = clickRow(0, 2);
        assertEquals(IjkVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(recommended.getId(), ((VideoDetailInfo) video.getSerializableExtra("videoDetail")).getId());

        search("英雄联盟");
        // A game row passes its Game wrapped by Parcels in the "game" extra. Video rows for this
        // keyword have titles that contain it.
        Intent game = clickRow(1, 0);
        assertEquals(GameVideoListActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("英雄联盟", ((Game) Parcels.unwrap(game.getParcelableExtra("game"))).getName());
        video = clickRow(0, 0);
        assertTrue(((VideoDetailInfo) video.getSerializableExtra("videoDetail")).getTitle().contains("英雄联盟"));
    }

    @Test
    public void resultTabIsTheFirstOneWithResults() throws Exception {
        start();
        search("英雄联盟");
        assertEquals("游戏(1)", tabText(R.id.search_result_game));
        // The checked tab is the first one, in video, game and uploader order, that has results.
        // When none has any, it falls back to videos.
        assertTrue(((RadioButton) activity.findViewById(R.id.search_result_video)).isChecked());
        search("无尽");
        assertTrue(((RadioButton) activity.findViewById(R.id.search_result_game)).isChecked());
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.search_result_content)).getCurrentItem());
        search("糖糖");
        assertTrue(((RadioButton) activity.findViewById(R.id.search_result_upper)).isChecked());
        search("没有这个词");
        assertTrue(((RadioButton) activity.findViewById(R.id.search_result_video)).isChecked());
        assertEquals("UP主(0)", tabText(R.id.search_result_upper));
        // Row 0 of the empty video tab is a TextView with search_result_none formatted with the
        // tab's name. The total of 2 + 6 is the hint and heading plus six recommended videos.
        View hint = results(0).getView(0, null, tab(0).getListView());
        assertEquals(activity.getString(R.string.search_result_none, "视频"), ((TextView) hint).getText().toString());
        assertEquals(2 + 6, results(0).getCount());
    }

    @Test
    public void backFirstDropsTheFocusThenGoesToTheFirstPageThenLeaves() throws Exception {
        start();
        assertEquals(0, pager.getCurrentItem());
        // Focusing the editor shows the history page. The first back only drops the focus, the
        // second returns to page 0.
        editor.requestFocus();
        assertEquals(1, pager.getCurrentItem());
        activity.onBackPressed();
        assertFalse(editor.hasFocus());
        assertEquals(1, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        // Back while searching cancels the request: its answer never shows the results.
        type("游戏");
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // settle lets the cancelled request's answer arrive; the pager must still be on page 0.
        settle();
        assertEquals(0, pager.getCurrentItem());

        search("游戏");
        // Focusing from the results page shows history. Back drops the focus and returns to page
        // 3, then goes to page 0, and only then finishes the activity.
        editor.requestFocus();
        activity.onBackPressed();
        assertEquals(3, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearEmptiesTheEditorAndCancelLeaves() throws Exception {
        start();
        View clear = activity.findViewById(R.id.search_clear);
        // The clear button shows only while the editor holds text. Searching an empty keyword
        // leaves the pager on page 0.
        assertEquals(View.GONE, clear.getVisibility());
        editor.setText("游戏");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", editor.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.search_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Subscriber errors that EventBus would only log. */
    public static class Errors {
        final List<SubscriberExceptionEvent> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(SubscriberExceptionEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void failedSearchShowsTheErrorKeepsTheOldResultsAndRetries() throws Exception {
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        start();
        search("英雄联盟");
        // From here the keyword endpoint fails until ApiServer.reset(). The error shows on page 2,
        // and the earlier keyword's results and counts stay in the tabs.
        ApiServer.failPath("/search/keyword");
        type("糖糖");
        View progress = page(2).getView();
        String error = activity.getString(R.string.stateView_error);
        waitFor("the error", () -> findText(progress, error) != null);
        assertEquals(2, pager.getCurrentItem());
        settle();
        assertEquals(1, results(1).getInnerAdapter().getCount());
        assertEquals("游戏(1)", tabText(R.id.search_result_game));

        ApiServer.reset();
        // Clicking the error text retries the keyword last typed, which fills new counts and
        // empties the game tab.
        findText(progress, error).performClick();
        waitFor("the results", () -> pager.getCurrentItem() == 3);
        assertEquals("UP主(1)", tabText(R.id.search_result_upper));
        assertEquals(0, results(1).getInnerAdapter().getCount());
        // Unregistered before the check, so the listener does not stay on the shared bus if the
        // assertion fails.
        EventBus.getDefault().unregister(errors);
        assertEquals(0, errors.seen.size());
    }

    @Test
    public void failedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
        start();
        search("期");
        ListView list = tab(0).getListView();
        ApiServer.failPath("/search/keyword");
        scrollToEnd(list);
        settle();
        // A failed next page keeps the 20 loaded items and stays on page 3.
        assertEquals(20, results(0).getInnerAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());

        ApiServer.reset();
        // Moving to the top first makes the next selection of the last row a fresh scroll to the
        // end, and that scroll asks for page 2 again.
        list.setSelection(0);
        scrollToEnd(list);
        waitFor("page 2", () -> results(0).getInnerAdapter().getCount() == 40);
    }
}
