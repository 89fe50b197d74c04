/*
 * Tests WatchHistoryActivity in two modes. When logged in, it shows the server's history and
 * rewrites the local WatchHistory table to match, so the seeded entry 7 is gone afterwards. When
 * logged out, it reads that table itself, newest first and at most 30 rows, or shows an empty hint
 * whose back button finishes the screen. The helpers seed local rows, open the screen and map list
 * rows to entries past the header rows.
 */
package com.ralreno.kuangwantv;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.WatchHistory;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.ralreno.util.TestSupport.findText;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.login;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch history, from the server when logged in (mirrored into the local table), else from that table. */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {
    @Before
    public void setUp() {
        freshState();
    }

    /**
     * watch_at is a plain number that orders entries; a larger value counts as watched later.
     */
    private static WatchHistory watched(int id, int watchAt) {
        WatchHistory history = new WatchHistory();
        history.setId(id);
        history.setTitle("本地 " + id);
        history.setWatch_at(watchAt);
        return history;
    }

    /**
     * The logged-out test reads the list right after open() with no wait, so that path must fill
     * its adapter during setup().
     */
    private static WatchHistoryActivity open() {
        return Robolectric.buildActivity(WatchHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchHistoryActivity.class)).setup().get();
    }

    private static ListView list(WatchHistoryActivity screen) {
        return screen.findViewById(R.id.watchHistory_list);
    }

    /**
     * Adapter positions include the header rows, so the row index is shifted past them.
     */
    private static int idAt(ListView list, int row) {
        return ((WatchHistory) list.getAdapter().getItem(list.getHeaderViewsCount() + row)).getId();
    }

    @Test
    public void loggedInTheServersHistoryReplacesTheLocalOneAndAnEntryOpens() throws Exception {
        // A local entry is saved before login. Afterwards the table holds exactly the five server
        // entries, which shows the server's history replaced it and was not merged with it.
        DbHelper.saveAll(java.util.Collections.singletonList(watched(7, 1600000000)));
        login();
        WatchHistoryActivity screen = open();
        ListView list = list(screen);
        // The adapter count includes header and footer rows, so the wait is for exactly five
        // entries between them.
        waitFor("the server's history", () -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 5 + list.getFooterViewsCount());
        assertEquals(48, idAt(list, 0));
        assertEquals(21, idAt(list, 4));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The entry's saved position of 30 seconds is shown as 00:30, which matches
        // getCurrentDuration() of 30 asserted below.
        assertTrue(((TextView) row.findViewById(R.id.savedVideo_detail)).getText().toString().startsWith("看到 00:30 · "));

        // orderBy with true sorts watch_at descending, so stored.get(0) is the newest entry, 48,
        // the same order as the list.
        List<WatchHistory> stored = DbHelper.findAll(Selector.from(WatchHistory.class).orderBy("watch_at", true));
        assertEquals(5, stored.size());
        assertEquals(48, stored.get(0).getId());
        assertEquals(30, stored.get(0).getCurrentDuration());

        // The second entry past the header is video 45, and its row must open the detail activity
        // with it.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(IjkVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(45, ((VideoDetailInfo) started.getSerializableExtra("videoDetail")).getId());
    }

    @Test
    public void loggedOutTheLocalTableShowsNewestFirstAtMost30OrTheEmptyHint() throws Exception {
        WatchHistoryActivity empty = open();
        // No rows exist and no one is logged in, so the state view shows the empty hint with a
        // back button that finishes the activity.
        assertNotNull(findText(empty.findViewById(R.id.watchHistory_state), "还没有看过的视频"));
        findText(empty.findViewById(R.id.watchHistory_state), "返回").performClick();
        assertTrue(empty.isFinishing());

        List<WatchHistory> local = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            // The expression groups as (i * 7) % 31. Since 7 and 31 share no factor, offsets 0 to
            // 30 each occur once, out of order: i = 1 gives 7, i = 5 gives 4, i = 31 gives 0.
            local.add(watched(i, 1500000000 + i * 7 % 31));
        }
        DbHelper.saveAll(local);
        ListView list = list(open());
        // 31 rows are saved but only 30 show. The one left out is offset 0, the oldest.
        assertEquals(30, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        int newest = 1500000000 + 30;
        assertEquals(newest, ((WatchHistory) list.getAdapter().getItem(list.getHeaderViewsCount())).getWatch_at());
        assertEquals(newest - 29, ((WatchHistory) list.getAdapter().getItem(list.getHeaderViewsCount() + 29)).getWatch_at());
    }
}
