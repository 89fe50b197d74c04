package com.ralreno.kuangwantv;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreno.bean.Subject;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.actHelper.BaseContentListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A subject's videos by extras or by URI, and switching subjects from the popup. */
@RunWith(RobolectricTestRunner.class)
public class SubjectListTest {
    /**
     * These three fields are set by start(), which every test must call before it uses
     * waitForSubject, title() or the list.
     */
    private SubjectVideoListActivity activity;
    private RecyclerView list;
    private List<VideoDetailInfo> videos;

    @Before
    public void setUp() {
        freshState();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(SubjectVideoListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.contentList_list);
        Field data = BaseContentListFragment.class.getDeclaredField("data");
        data.setAccessible(true);
        // If no fragment carries that tag after setup(), findFragmentByTag yields null and reading
        // an instance field from null throws NullPointerException.
        videos = (List<VideoDetailInfo>) data.get(activity.getSupportFragmentManager().findFragmentByTag("VideoListFragment"));
    }

    /**
     * String.valueOf turns a null title into the text "null", so name.equals(title()) just stays
     * false while waiting instead of throwing.
     */
    private String title() {
        // No title yet while a subject given by its id waits for the subject list.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /** Subject t holds every fourth video; the newest of 1 is 48, of 3 is 46. */
    private void waitForSubject(String name, int newest) throws Exception {
        // All three checks must hold at once. After a switch from subject 1 to 3 the list can
        // still hold 12 old rows, so only the newest id (46 rather than 48) and the title prove
        // the new subject has loaded.
        waitFor(name, () -> videos.size() == 12 && videos.get(0).getId() == newest && name.equals(title()));
    }

    @Test
    public void extrasListTheSubjectsVideosAndARowOpensItsVideo() throws Exception {
        // The anonymous TypeToken subclass carries the List<Subject> element type at runtime, so
        // Gson builds Subject objects rather than maps.
        List<Subject> subjects = new Gson().fromJson("[{\"id\":1,\"name\":\"解说\"},{\"id\":2,\"name\":\"攻略\"},"
                + "{\"id\":3,\"name\":\"搞笑\"},{\"id\":4,\"name\":\"赛事\"}]", new TypeToken<List<Subject>>() {}.getType());
        // The first subject (id 1) is preselected, so its newest video, 48, must head the list.
        start(SubjectVideoListActivity.createIntent(RuntimeEnvironment.getApplication(), subjects, subjects.get(0)));
        waitForSubject("解说", 48);

        // Child 1 is the second visible row. It matches videos.get(1) because the list starts at
        // position 0 with no header.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IjkVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(videos.get(1).getId(), ((VideoDetailInfo) started.getSerializableExtra("videoDetail")).getId());
    }

    @Test
    public void aSubjectUriResolvesHereAndNamesItsSubjectFromTheList() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("kwtv://subject/3"));
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(SubjectVideoListActivity.class.getName(), found.activityInfo.name);
        // setClassName keeps the resolved URI so the activity reads subject id 3 from it and must
        // take the name from the subject list it loads.
        start(view.setClassName(RuntimeEnvironment.getApplication(), found.activityInfo.name));
        waitForSubject("搞笑", 46);
    }

    @Test
    public void thePopupMarksTheChosenSubjectAndAnotherOneReloadsTheList() throws Exception {
        // setClass makes the URI intent explicit without resolving it, so this test starts on
        // subject 1 the same way the URI path does.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("kwtv://subject/1")).setClass(RuntimeEnvironment.getApplication(), SubjectVideoListActivity.class));
        waitForSubject("解说", 48);

        // A toolbar click shows the popup, and while the popup is showing the title becomes
        // subject_subjectSelect.
        activity.findViewById(R.id.toolbar).performClick();
        // The popup is kept only in the private field channelPopup, so reflection is the way to
        // reach it.
        Field field = SubjectVideoListActivity.class.getDeclaredField("channelPopup");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(activity);
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.subject_subjectSelect), title());
        RecyclerView rows = (RecyclerView) popup.getContentView();
        // The popup content is not laid out by a window here. An exact 480 by 800 measure and
        // layout makes the RecyclerView create its rows so the four children can be counted.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals(4, rows.getChildCount());
        String[] names = {"解说", "攻略", "搞笑", "赛事"};
        for (int i = 0; i < 4; i++) {
            TextView row = (TextView) rows.getChildAt(i);
            assertEquals(names[i], row.getText().toString());
            // Only the row of the current subject, index 0 for subject 1, is marked selected.
            assertEquals(i == 0, row.isSelected());
        }

        // Picking the third row (subject 3) must close the popup and reload the list with that
        // subject's videos and name.
        rows.getChildAt(2).performClick();
        assertFalse(popup.isShowing());
        waitForSubject("搞笑", 46);
        // Scrolling to the last of the 12 rows must load nothing more, so the whole subject fits
        // in one page.
        list.scrollToPosition(11);
        settle();
        assertEquals(12, videos.size());
    }
}
