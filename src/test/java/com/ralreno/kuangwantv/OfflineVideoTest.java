/*
 * Tests the offline video list together with VideoDownloadService, the singleton that holds the
 * downloads and outlives each screen. A download is requested by posting VideoDownloadRequestEvent
 * on the default EventBus, as a player would. Each test then polls the VideoDownloadInfo's state
 * and its row's text. Rows are driven by synthetic touches: a tap plays a finished download,
 * pauses a loading one and resumes or retries a stopped one, and a swipe across the row asks to
 * delete it. After each test the service is destroyed and apistub.mediaDelayMs is cleared; the
 * pause test sets that property.
 */
package com.ralreno.kuangwantv;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.VideoDownloadInfo;
import com.ralreno.bean.event.VideoDownloadRequestEvent;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.service.VideoDownloadService;
import com.ralreno.util.download.DownloadStateHolder.DownloadState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.ralreno.util.TestSupport.findText;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline videos and their downloads. */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoTest {
    /**
     * Set in setUp and set again by the restart test, which builds a second screen.
     */
    private OfflineVideoListActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        freshState();
        screen = Robolectric.buildActivity(OfflineVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineVideoListActivity.class)).setup().get();
        list = screen.findViewById(R.id.offlineVideoList_list);
    }

    @After
    public void tearDown() {
        // Runs even when an assertion failed, so the property and the shared service's work do not
        // reach the next test.
        System.clearProperty("apistub.mediaDelayMs");
        VideoDownloadService.getInstance().onDestroy();
    }

    /** Asks for the video's download as a player would, and waits for its row. */
    private VideoDownloadInfo add(int videoId) throws Exception {
        EventBus.getDefault().post(new VideoDownloadRequestEvent(videoId));
        // Both the adapter count and a laid-out child are awaited, because touch reads that
        // child's position and size. get(0) is the new entry only because the list starts empty.
        waitFor("the new row", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        return VideoDownloadService.getInstance().getDownloads().get(0);
    }

    private void waitForState(VideoDownloadInfo info, DownloadState state, String text) throws Exception {
        // Waits for both the state and its row text, so the list has been redrawn for the new
        // state before the next touch.
        waitFor(state.name(), () -> info.getState() == state && findText(list, text) != null);
    }

    /**
     * Equal fromX and toX make a tap; far-apart values make a horizontal swipe. y is the middle of
     * the first row. DOWN, a MOVE at the midpoint and UP follow 50 ms apart; touch(20, width - 20)
     * swipes almost the full width.
     */
    private void touch(int fromX, int toX) {
        View row = list.getChildAt(0);
        int y = row.getTop() + row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void aRequestedVideoDownloadsThenPlaysOnATapAndASwipeDeletesIt() throws Exception {
        // Before any download, the state view shows the empty-list hint.
        assertNotNull(findText(screen.findViewById(R.id.offlineVideoList_state), "还没有离线的视频"));
        VideoDownloadInfo info = add(48);
        waitForState(info, DownloadState.SUCCESS, "已下载，点击播放");
        File file = new File(info.getMediaFile());
        // The expected length is the full media file the server returns for video 48. It must lie
        // under the app's private files directory.
        assertEquals(44 + 8000 * 25, file.length());
        assertTrue(file.getPath().startsWith(screen.getFilesDir().getPath()));
        // The entry's watch history carries the video's details, its uploader included.
        assertEquals("小明玩游戏", info.getWatchHistory().getUser().getNickname());

        // A tap on a finished row starts the detail screen with a videoDetail extra for video 48.
        touch(100, 100);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(IjkVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(48, ((VideoDetailInfo) started.getSerializableExtra("videoDetail")).getId());

        // A swipe across the row opens a confirm dialog that names the video. Its positive button
        // removes both the file and the service entry, and the empty hint returns.
        touch(20, list.getWidth() - 20);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(info.getWatchHistory().getTitle()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the empty hint", () -> findText(screen.findViewById(R.id.offlineVideoList_state), "还没有离线的视频") != null);
        assertFalse(file.exists());
        assertTrue(VideoDownloadService.getInstance().getDownloads().isEmpty());
    }

    @Test
    public void aTapPausesAndResumesAndTheListOutlivesARestart() throws Exception {
        // With the property set, the download is slow enough to be caught part way, after more
        // than 8000 bytes are on disk.
        System.setProperty("apistub.mediaDelayMs", "100");
        VideoDownloadInfo info = add(48);
        waitFor("some bytes", () -> info.getState() == DownloadState.LOADING && new File(info.getMediaFile()).length() > 8000);
        touch(100, 100);
        // A tap on a loading row moves it to CANCELLED. The length must not change over the next
        // 300 ms, which shows nothing keeps writing after the pause.
        waitForState(info, DownloadState.CANCELLED, "已暂停，点击继续");
        long kept = new File(info.getMediaFile()).length();
        Thread.sleep(300);
        assertEquals(kept, new File(info.getMediaFile()).length());

        // Destroying the service and building a screen with no extras is a restart. The entry
        // returns with its CANCELLED state and watch history. The delay is cleared so the resumed
        // download runs to its end.
        VideoDownloadService.getInstance().onDestroy();
        System.clearProperty("apistub.mediaDelayMs");
        screen = Robolectric.buildActivity(OfflineVideoListActivity.class).setup().get();
        list = screen.findViewById(R.id.offlineVideoList_list);
        VideoDownloadInfo restored = VideoDownloadService.getInstance().getDownloads().get(0);
        assertEquals(DownloadState.CANCELLED, restored.getState());
        assertEquals(48, restored.getWatchHistory().getId());
        waitFor("the restored row", () -> list.getChildCount() == 1);
        // A tap on the restored paused row resumes it to a complete file of the full length.
        touch(100, 100);
        waitForState(restored, DownloadState.SUCCESS, "已下载，点击播放");
        assertEquals(44 + 8000 * 25, new File(restored.getMediaFile()).length());
    }

    @Test
    public void aBrokenDownloadFailsAndATapTriesAgain() throws Exception {
        VideoDownloadInfo info = add(48);
        waitFor("the download", () -> info.getState() == DownloadState.SUCCESS);
        String url = info.getDownloadUrl();
        // The state is forced back from SUCCESS to CANCELLED, so the tap downloads again instead
        // of playing. The URL is pointed at video 99999, for which the download ends in FAILURE.
        info.setState(DownloadState.CANCELLED);
        info.setDownloadUrl(url.replace("/48/", "/99999/"));
        touch(100, 100);
        waitForState(info, DownloadState.FAILURE, "下载失败，点击重试");

        // With the working URL back, a tap on a failed row retries it to SUCCESS.
        info.setDownloadUrl(url);
        touch(100, 100);
        waitForState(info, DownloadState.SUCCESS, "已下载，点击播放");
    }
}
