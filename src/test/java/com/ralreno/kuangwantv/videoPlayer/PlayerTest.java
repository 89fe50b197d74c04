/*
 * Exercises the player on the detail screen at a fixed 480 x 800 dp. It checks playback position,
 * window flags, system volume and window brightness through touch gestures, the controller, the
 * mobile-data question, full-screen switches and lifecycle. open waits for the play button, and
 * openAndPlay also starts playback and requires it to run. Every swipe also asserts that the
 * adjust panel shows mid-gesture, before the finger lifts. Time is moved with advance, and
 * positions are checked against the known lengths: 25000 ms for video 48 and 149000 ms for video
 * 47.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralreno.kuangwantv.R;
import com.ralreno.lib_ijkhelper.widget.VideoView;
import com.ralreno.util.PlaySettings;
import com.ralreno.view.IjkPlayerHelpView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.ralreno.kuangwantv.videoPlayer.Screens.advance;
import static com.ralreno.kuangwantv.videoPlayer.Screens.shown;
import static com.ralreno.util.TestSupport.findText;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing on the detail screen, started from the home list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlayerTest {
    private ActivityController<IjkVideoDetailActivity> controller;
    private IjkVideoDetailActivity detail;
    private IjkPlayerHelpView player;
    private VideoView video;

    @Before
    public void setUp() {
        freshState();
    }

    private void open(int videoId) throws Exception {
        controller = Screens.openFromHome(videoId);
        detail = controller.get();
        player = detail.playerHelpView;
        video = player.getIjkPlayerView();
        // The play button appears once the play info has loaded, which every test needs before
        // tapping.
        waitFor("the play info", () -> shown(player.getPlayButton()));
    }

    private void openAndPlay(int videoId) throws Exception {
        open(videoId);
        Screens.play(player);
        assertTrue(video.isPlaying());
    }

    /** A finger down at (x0, y0), moved to (x1, y1) and lifted. */
    private void swipe(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        // Checked between move and lift, while the gesture is still in progress.
        assertTrue(shown(player.findViewById(R.id.video_adjust_display_panel)));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void doubleTap() {
        long t = SystemClock.uptimeMillis();
        float x = player.getWidth() / 2f, y = player.getHeight() / 2f;
        // Two down/up pairs 60 ms apart at the player's centre, close enough in time to count as a
        // double tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            player.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            t += 60;
        }
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playAsksFirstOnMobileDataThenRendersOverThePreviewAndCompletes() throws Exception {
        open(48);
        // The surface exists before the tap, so playback can render as soon as it is allowed.
        Screens.createSurface(video);
        player.getPlayButton().performClick();
        // The default network is mobile data, so the first tap asks before playing.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您未开启流量播放，是否仍要继续", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(shown(player.getPlayButton()));
        // Declining leaves the play button visible and the video outside any playback state.
        assertFalse(video.isInPlaybackState());

        player.getPlayButton().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the first frame", () -> video.isPlaying() && !shown(player.getPreviewImage()));
        assertFalse(shown(player.getLoadingProcess()));
        assertEquals(25000, video.getDuration());

        // 26 s passes the 25 s end: playback stops at exactly 25000 and the controller is hidden.
        advance(26000);
        assertFalse(video.isPlaying());
        assertEquals(25000, video.getCurrentPosition());
        assertFalse(player.getMediaController().isShowing());
    }

    @Test
    public void noQuestionOnWifiOrWithMobilePlaybackAllowed() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the default mobile network can be restored for the second half.
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open(48);
        player.getPlayButton().performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(shown(player.getPlayButton()));
        // On Wi-Fi there is no question: the tap goes straight to loading with its hint.
        assertTrue(shown(player.getLoadingProcess()));
        assertEquals("载入视频中...", player.getLoadingProgressHint().getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // With mobile playback allowed in the settings, mobile data no longer asks either.
        new PlaySettings(RuntimeEnvironment.getApplication()).setMobileNetworkAllowed(true);
        open(47);
        player.getPlayButton().performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shown(player.getLoadingProcess()));
    }

    @Test
    public void pauseAndResumeByTheButtonADoubleTapAndTheScreenLifecycle() throws Exception {
        openAndPlay(48);
        View button = player.findViewById(R.id.mediacontroller_play_pause);
        button.performClick();
        assertFalse(video.isPlaying());
        // The button text is an icon-font glyph: play while paused, stop while playing.
        assertEquals(detail.getString(R.string.iconFont_1_play), text(R.id.mediacontroller_play_pause));
        int held = video.getCurrentPosition();
        advance(2000);
        // While paused, the position must not move over 2 s.
        assertEquals(held, video.getCurrentPosition());
        button.performClick();
        assertTrue(video.isPlaying());
        assertEquals(detail.getString(R.string.iconFont_1_stop), text(R.id.mediacontroller_play_pause));

        doubleTap();
        assertFalse(video.isPlaying());
        doubleTap();
        assertTrue(video.isPlaying());

        // Lifecycle pause stops playback, and resume starts it again.
        controller.pause();
        assertFalse(video.isPlaying());
        controller.resume();
        assertTrue(video.isPlaying());
    }

    @Test
    public void seekByDraggingTheBarAndByAHorizontalSwipe() throws Exception {
        openAndPlay(47);
        advance(1000);
        SeekBar bar = (SeekBar) player.findViewById(R.id.mediacontroller_seekbar);
        AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
        long t = SystemClock.uptimeMillis();
        // The track excludes the bar's padding, so x = left + span * f points at fraction f of the
        // duration.
        float y = bar.getHeight() / 2f, left = bar.getPaddingLeft(), span = bar.getWidth() - left - bar.getPaddingRight();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + span / 4, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, left + span / 2, y, 0));
        // Sound is muted while the thumb is dragged and comes back on release.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Half of 149000 ms is 74500 ms, which the current-time label shows as 01:15.
        assertEquals("01:15", text(R.id.mediacontroller_time_current));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left + span / 2, y, 0));
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        advance(200);
        // The seek lands 200 ms after release, within 100 ms of 74500.
        assertEquals(74500, video.getCurrentPosition(), 100);

        // 270 s over the width for a video under 4 minutes: a 150 px swipe is 50 units of that.
        int step = 270000 / player.getMediaController().getWidth() * 50;
        int before = video.getCurrentPosition();
        float x = player.getWidth() / 4f, y2 = player.getHeight() / 2f;
        // The first swipe on this player goes back from where it plays.
        swipe(player, x + 150, y2, x, y2);
        advance(200);
        // 250 ms of slack covers playback during the 200 ms advance and the truncated step.
        assertEquals(before - step, video.getCurrentPosition(), 250);
        before = video.getCurrentPosition();
        swipe(player, x, y2, x + 150, y2);
        // Once the finger lifts, the adjust panel hides again.
        assertFalse(shown(player.findViewById(R.id.video_adjust_display_panel)));
        int target = before + step;
        // Minutes truncate and seconds round. For example, 102600 ms gives 1 minute and
        // round(102.6) % 60 = 43, so the label is 01:43.
        assertEquals(String.format("%02d:%02d", target / 60000, Math.round(target / 1000f) % 60), text(R.id.current_num));
        // The total shows the 149000 ms length as 02:29.
        assertEquals("02:29", text(R.id.total_num));
        advance(200);
        assertEquals(target, video.getCurrentPosition(), 250);
    }

    @Test
    public void verticalSwipesSetVolumeOnTheRightAndBrightnessOnTheLeft() throws Exception {
        openAndPlay(48);
        AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
        // Between the title bar and the controller.
        float top = player.getHeight() * 0.6f, bottom = top - 70;
        // The device's music volume, which the swipes start from.
        int volume = 5;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // A 70 px upward swipe on the right quarter raises the volume by one step.
        swipe(player, player.getWidth() * 0.75f, top, player.getWidth() * 0.75f, bottom);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(String.valueOf(volume + 1), text(R.id.current_num));
        // The total shows the device's maximum music volume.
        assertEquals(String.valueOf(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), text(R.id.total_num));
        swipe(player, player.getWidth() * 0.75f, bottom, player.getWidth() * 0.75f, top);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(String.valueOf(volume), text(R.id.current_num));

        // 128 of 255 is level 10 of 20; one step up is 11.
        swipe(player, player.getWidth() * 0.25f, top, player.getWidth() * 0.25f, bottom);
        assertEquals("11", text(R.id.current_num));
        assertEquals("20", text(R.id.total_num));
        // One of 20 levels is 1/20 = 0.05 of full brightness, added to the starting 128 / 255.
        assertEquals(128 / 255f + 0.05f, detail.getWindow().getAttributes().screenBrightness, 0.001);
        swipe(player, player.getWidth() * 0.25f, bottom, player.getWidth() * 0.25f, top);
        assertEquals(128 / 255f, detail.getWindow().getAttributes().screenBrightness, 0.001);
        assertFalse(shown(player.findViewById(R.id.video_adjust_display_panel)));
    }

    @Test
    public void fullscreenByTheControllerButtonAndBackByTheKeyWithAOneTimeHint() throws Exception {
        openAndPlay(48);
        // The fullscreen button pauses playback and requests landscape.
        player.findViewById(R.id.mediacontroller_fullscreen).performClick();
        assertFalse(video.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        // The requested orientation is applied by switching the qualifiers and delivering the
        // configuration change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        assertEquals(detail.videoDetail.getTitle(), text(R.id.titlebar_title));
        settle();
        assertTrue((detail.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // The one-time hint is added as the player's last child.
        View hint = player.getChildAt(player.getChildCount() - 1);
        assertNotNull(findText(hint, detail.getString(R.string.video_fullscreen_hint)));
        hint.performClick();
        // Clicking the hint removes it from the player.
        assertEquals(-1, player.indexOfChild(hint));
        advance(2000);
        // Playback restarts 2 s after the switch.
        assertTrue(video.isPlaying());

        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back sends both key down and key up. It leaves full screen rather than the screen,
        // pausing and requesting portrait.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(video.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // On the 480-wide screen the player goes back to 480 * 9 / 16 = 270.
        assertEquals(480 * 9 / 16, player.getLayoutParams().height);
        assertEquals(0, detail.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        advance(2000);
        assertTrue(video.isPlaying());

        // Again in full screen: no hint; leaving the screen within the 2 s cancels the restart.
        int children = player.getChildCount();
        player.findViewById(R.id.mediacontroller_fullscreen).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // An unchanged child count means no hint is added the second time.
        assertEquals(children, player.getChildCount());
        controller.pause();
        advance(3000);
        // Pausing within the 2 s cancels the pending restart, so the video is still stopped 3 s
        // later.
        assertFalse(video.isPlaying());
        controller.resume();

        // Back from full screen, then leaving the screen within the 2 s: no restart either.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        controller.pause();
        advance(3000);
        assertFalse(video.isPlaying());
        // Landscape is requested again, so the last part starts in full-screen orientation.
        detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        controller.resume();

        // The end in full screen goes back to portrait with the play button.
        video.seekTo(24000);
        // From 24000 ms, 1.5 s passes the 25000 ms end.
        advance(1500);
        assertFalse(video.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertTrue(shown(player.getPlayButton()));
    }
}
