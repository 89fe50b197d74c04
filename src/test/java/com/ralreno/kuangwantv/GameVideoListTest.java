/*
 * Robolectric tests of GameVideoListActivity, started through newIntent for a Game built from JSON
 * with just an id and a name. open takes the activity's private videoList by reflection; the
 * adapter shows this same list, so a test can cut entries out of it and watch refresh or load-more
 * put them back. changed tells the adapter about such edits, and the failure tests turn
 * ApiServer's failPath on and off around loads.
 */
package com.ralreno.kuangwantv;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralreno.bean.Game;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

import static com.ralreno.util.TestSupport.findText;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.pull;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game's video list (GameVideoListActivity.newIntent, as the game results start it). */
@RunWith(RobolectricTestRunner.class)
public class GameVideoListTest {
    private GameVideoListActivity activity;
    private ListView list;
    private View state;
    private List<VideoDetailInfo> videos;

    @Before
    public void setUp() {
        freshState();
    }

    @SuppressWarnings("unchecked")
    private void open(int id, String name) throws Exception {
        // Gson builds the Game from JSON holding only an id and a name, and the name is placed
        // into the JSON text as it is.
        Game game = new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\"}", Game.class);
        activity = Robolectric.buildActivity(GameVideoListActivity.class,
                GameVideoListActivity.newIntent(RuntimeEnvironment.getApplication(), game)).setup().get();
        list = activity.findViewById(R.id.gameVideoList_list);
        state = activity.findViewById(R.id.gameVideoList_state);
        // The reflected list is the same object the adapter reads from, not a copy. Edits made to
        // it show up once changed() is called.
        Field field = GameVideoListActivity.class.getDeclaredField("videoList");
        field.setAccessible(true);
        videos = (List<VideoDetailInfo>) field.get(activity);
    }

    /** After the test changed the list behind the adapter. */
    private void changed() {
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    }

    @Test
    public void listsTheGameVideosRefreshesLoadsMoreAndOpensOne() throws Exception {
        open(2, "我的世界");
        assertEquals("我的世界", activity.getTitle().toString());
        // Game 2 answers with a first page of 10 videos, and each title starts with the game's
        // name.
        waitFor("the videos", () -> videos.size() == 10);
        assertEquals(View.GONE, state.getVisibility());
        for (VideoDetailInfo v : videos) {
            assertTrue(v.getTitle().startsWith("我的世界"));
        }
        List<VideoDetailInfo> all = new ArrayList<>(videos);

        // With the three newest videos removed, a refresh adds back only what is newer than the
        // new head: 7 left plus 3 gives 10, with the old head back in first place.
        videos.subList(0, 3).clear();
        changed();
        pull(list);
        waitFor("the refresh", () -> videos.size() == 7 + 3);
        assertEquals(all.get(0).getId(), videos.get(0).getId());
        assertNotNull(findText(list.getAdapter().getView(0, null, list), "本次加载了 3 条数据"));

        // Removing indexes 6–9 leaves 6 videos; scrolling to the end loads the older ones until
        // the list holds 10 again, ending with the old tenth video.
        videos.subList(6, 10).clear();
        changed();
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor("the older videos", () -> videos.size() == 10);
        assertEquals(all.get(9).getId(), videos.get(9).getId());

        // headers + 4 is the fifth video. It reaches the detail screen as the serializable
        // "videoDetail" extra.
        list.performItemClick(null, list.getHeaderViewsCount() + 4, 0);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IjkVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(all.get(4).getId(), ((VideoDetailInfo) started.getSerializableExtra("videoDetail")).getId());
    }

    @Test
    public void failedLoadShowsTheErrorAndAClickLoadsAgain() throws Exception {
        // The failure is in place before open, so the first load ends on the error text of the
        // state view.
        ApiServer.failPath("/game/info");
        open(1, "英雄联盟");
        String error = activity.getString(R.string.stateView_error);
        waitFor("the error", () -> findText(state, error) != null);

        ApiServer.reset();
        findText(state, error).performClick();
        // After reset, clicking the error text loads again. Game 1 has 9 videos, and the state
        // view is hidden once they are in.
        waitFor("the videos", () -> videos.size() == 9);
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // A failed refresh over the rows: the error covers them.
        ApiServer.failPath("/game/info");
        // A refresh that fails while rows are shown brings the state view up over the list, and
        // the list stays visible underneath.
        pull(list);
        waitFor("the error over the rows", () -> state.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(state.getBackground() instanceof ColorDrawable);
        // The cover's background is a ColorDrawable with alpha 255, so none of the rows shows
        // through it.
        assertEquals(255, ((ColorDrawable) state.getBackground()).getAlpha());
    }

    @Test
    public void gameWithoutVideosShowsTheEmptyHint() throws Exception {
        open(6, "无尽之塔");
        String empty = activity.getString(R.string.stateView_empty);
        waitFor("the empty hint", () -> findText(state, empty) != null);
        assertEquals(View.GONE, list.getVisibility());
    }
}
