/*
 * Tests TagVideoListActivity and SerialVideoListActivity, which both keep their videos in a
 * private videoList field read here by reflection. Both show them in a ListView with a header row.
 * A full page holds 20 videos, and scrolling to the end fetches an older page; a 4-video second
 * page brings the count to 24. A refresh fetches what is newer than the current head, and a short
 * page ends paging with getLoadMode(null) at 0. A tag with no videos hides the list and shows the
 * state view.
 */
package com.ralreno.kuangwantv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.VideoSerialInfo;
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

import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tag and serial lists with their cursors and page ends. */
@RunWith(RobolectricTestRunner.class)
public class TagSerialListTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshState();
    }

    @SuppressWarnings("unchecked")
    private static List<VideoDetailInfo> videos(Activity activity) throws Exception {
        // activity.getClass() lets one helper serve both activities. Because getDeclaredField does
        // not search superclasses, each activity class must declare videoList itself.
        Field field = activity.getClass().getDeclaredField("videoList");
        field.setAccessible(true);
        return (List<VideoDetailInfo>) field.get(activity);
    }

    private static void scrollToEnd(ListView list) {
        // The last adapter position counts header and footer rows too. Selecting it brings the
        // list to its end, which makes the activity ask for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
    }

    private static Intent serial(int id, String name) {
        // Gson builds a VideoSerialInfo holding just the id and name that getStartIntent needs.
        VideoSerialInfo info = new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\"}", VideoSerialInfo.class);
        return SerialVideoListActivity.getStartIntent(RuntimeEnvironment.getApplication(), info);
    }

    /** Each page newest first and older than the page before; the row opens its own video. */
    private static void assertPagesAndOpen(Activity activity, ListView list, List<VideoDetailInfo> videos) {
        // A strict decrease over the whole list means newest first within each page and the second
        // page older than the first, with no repeated video where they meet.
        for (int i = 1; i < videos.size(); i++) {
            assertTrue(videos.get(i - 1).getCreateAtUseInt() > videos.get(i).getCreateAtUseInt());
        }
        // The header row opens nothing.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The position is offset by the header rows. With one header, position 22 must open
        // videos.get(21), a row from the second page (indexes 20 to 23).
        list.performItemClick(null, list.getHeaderViewsCount() + 21, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IjkVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(videos.get(21).getId(), ((VideoDetailInfo) started.getSerializableExtra("videoDetail")).getId());
    }

    @Test
    public void tagListLoadsTheTagsVideosPageByPageAndOpensOne() throws Exception {
        TagVideoListActivity tag = Robolectric.buildActivity(TagVideoListActivity.class,
                TagVideoListActivity.createIntent(context, "精彩")).setup().get();
        List<VideoDetailInfo> videos = videos(tag);
        ListView list = tag.findViewById(R.id.tagVideoList_list);
        // Twenty videos make a full first page; the title must be the tag, and the list is visible
        // because videos exist.
        waitFor("the first page", () -> videos.size() == 20);
        assertEquals("精彩", tag.getTitle().toString());
        assertEquals(View.VISIBLE, list.getVisibility());

        scrollToEnd(list);
        // The 4 older videos of the next page arrive after the scroll, giving 24.
        waitFor("the second page", () -> videos.size() == 24);
        assertPagesAndOpen(tag, list, videos);
    }

    @Test
    public void serialListLoadsTheSerialsVideosPageByPageAndOpensOne() throws Exception {
        SerialVideoListActivity serial = Robolectric.buildActivity(SerialVideoListActivity.class, serial(2, "每周精彩集锦")).setup().get();
        List<VideoDetailInfo> videos = videos(serial);
        ListView list = serial.findViewById(R.id.serialVideoList_list);
        waitFor("the first page", () -> videos.size() == 20);
        // The serial's name given in the intent becomes the title.
        assertEquals("每周精彩集锦", serial.getTitle().toString());

        scrollToEnd(list);
        waitFor("the second page", () -> videos.size() == 24);
        assertPagesAndOpen(serial, list, videos);
    }

    @Test
    public void refreshAsksForWhatIsNewerThanTheHead() throws Exception {
        TagVideoListActivity tag = Robolectric.buildActivity(TagVideoListActivity.class,
                TagVideoListActivity.createIntent(context, "精彩")).setup().get();
        List<VideoDetailInfo> videos = videos(tag);
        waitFor("the first page", () -> videos.size() == 20);
        // subList is a view of videos, so the three newest are copied before clear() removes them
        // from the backing list, leaving 17.
        List<VideoDetailInfo> newest = new ArrayList<>(videos.subList(0, 3));
        videos.subList(0, 3).clear();

        // The refresh asks for videos newer than the current head, so the three removed ones
        // return at the front and bring the count back to 20.
        tag.onRefresh();
        waitFor("the refresh", () -> videos.size() == 20);
        for (int i = 0; i < 3; i++) {
            assertEquals(newest.get(i).getId(), videos.get(i).getId());
        }
    }

    @Test
    public void aShortPageEndsTheListAndNoVideosShowTheEmptyState() throws Exception {
        SerialVideoListActivity serial = Robolectric.buildActivity(SerialVideoListActivity.class, serial(1, "新手教学系列")).setup().get();
        List<VideoDetailInfo> videos = videos(serial);
        // Serial 1 has only four videos, a page shorter than 20.
        waitFor("the only page", () -> videos.size() == 4);
        scrollToEnd(serial.findViewById(R.id.serialVideoList_list));
        settle();
        assertEquals(4, videos.size());
        // After the short page, scrolling to the end loads nothing and the load mode reads 0.
        assertEquals(0, serial.getLoadMode(null));

        TagVideoListActivity tag = Robolectric.buildActivity(TagVideoListActivity.class,
                TagVideoListActivity.createIntent(context, "没有这个标签")).setup().get();
        // The empty answer leaves the size at 0 either way, so the test polls the load mode
        // instead of the list size.
        waitFor("the empty answer", () -> tag.getLoadMode(null) == 0);
        assertEquals(View.GONE, tag.findViewById(R.id.tagVideoList_list).getVisibility());
        assertEquals(View.VISIBLE, tag.findViewById(R.id.tagVideoList_state).getVisibility());
    }
}
