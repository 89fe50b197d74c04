/*
 * Starts the two full-screen players directly from their intents. It checks playback, the resume
 * toast and hint, popups, and the result handed back. FullscreenPlayActivity gets the video, its
 * uploader, a media path under api_root and a start position. playFrom creates the surface, waits
 * for the first frame, checks that playback began at that position, and only then sizes the
 * surface. BasePlayerActivity is opened once with a videoPath extra and once as an ACTION_VIEW of
 * a URI, and it shows a popup media controller.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.kuangwantv.R;
import com.ralreno.lib_ijkhelper.AppResources;
import com.ralreno.lib_ijkhelper.activity.BasePlayerActivity;
import com.ralreno.lib_ijkhelper.widget.VideoView;
import com.ralreno.view.IjkPlayerHelpView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.ralreno.kuangwantv.videoPlayer.Screens.advance;
import static com.ralreno.kuangwantv.videoPlayer.Screens.shown;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two full-screen players, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshState();
    }

    private String media(int videoId) {
        // Builds the path of a video's high stream under the app's api_root.
        return app.getString(R.string.api_root) + "/media/" + videoId + "/high.wav";
    }

    /** Plays from the position since it was prepared, before the surface takes the picture's size. */
    private void playFrom(IjkPlayerHelpView player, int position) throws Exception {
        // Taken before the surface exists, so it bounds how far playback can have moved since.
        long start = SystemClock.uptimeMillis();
        Screens.createSurface(player.getIjkPlayerView());
        waitFor("the first frame", () -> !shown(player.getPreviewImage()) && !shown(player.getLoadingProcess()));
        int played = player.getIjkPlayerView().getCurrentPosition() - position;
        // Played time must lie between zero and the elapsed uptime. For example, starting at 10000
        // and reading 10030 after 40 ms gives 30, which is inside the bound.
        assertTrue(played >= 0 && played <= SystemClock.uptimeMillis() - start);
        // The surface is sized only after playback is confirmed, and playback must carry on
        // through the resize.
        Screens.sizeSurface(player.getIjkPlayerView());
        assertTrue(player.getIjkPlayerView().isPlaying());
    }

    @Test
    public void fullscreenPlayerResumesAtItsPositionKeepsItAndReturnsItsState() throws Exception {
        Screens.login();
        // The home intent supplies the VideoDetailInfo for video 48, reused here with its
        // uploader.
        VideoDetailInfo video = (VideoDetailInfo) Screens.homeIntent(48).getSerializableExtra("videoDetail");
        ActivityController<FullscreenPlayActivity> controller = Robolectric.buildActivity(FullscreenPlayActivity.class,
                FullscreenPlayActivity.newIntent(app, video, video.getUser(), media(48), 10000)).setup();
        FullscreenPlayActivity screen = controller.get();
        // The 10000 ms start appears as 00:10 in the toast.
        assertEquals("从 00:10 恢复播放", ShadowToast.getTextOfLatestToast());
        View hint = screen.findViewById(R.id.fullscreen_hint);
        assertTrue(shown(hint));
        hint.performClick();
        assertFalse(shown(hint));
        playFrom(screen.playerHelpView, 10000);

        screen.findViewById(R.id.titlebar_icon_1).performClick();
        TextView favourite = (TextView) screen.findViewById(R.id.titlebar_icon_1);
        waitFor("the favourite", () -> favourite.getText().toString().equals(app.getString(R.string.iconFont_1_favorited)));
        screen.findViewById(R.id.titlebar_icon_2).performClick();
        // Opening the share panel pauses playback, and dismissing it resumes.
        assertFalse(screen.playerHelpView.getIjkPlayerView().isPlaying());
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertTrue(screen.playerHelpView.getIjkPlayerView().isPlaying());

        advance(2000);
        int reached = screen.playerHelpView.getIjkPlayerView().getCurrentPosition();
        // After recreation the screen resumes from the position reached, about 12000 ms, shown as
        // 00:12, and the hint does not come back.
        FullscreenPlayActivity recreated = controller.recreate().get();
        assertFalse(recreated.isFinishing());
        assertEquals("从 00:12 恢复播放", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(recreated.findViewById(R.id.fullscreen_hint)));
        playFrom(recreated.playerHelpView, reached);

        // From about 12 s, 14 s more passes the 25 s end of video 48, which finishes the screen
        // with RESULT_OK.
        advance(14000);
        assertTrue(recreated.isFinishing());
        Intent result = shadowOf(recreated).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(recreated).getResultCode());
        // videoCollect reports the favourite made earlier in this test.
        assertTrue(result.getBooleanExtra("videoCollect", false));
        // At the end the position it resumed from is kept, so the next start is not at the end.
        assertEquals(reached, result.getIntExtra("videoPlayDuration", 0));
    }

    @Test
    public void finishReturnsThePositionReached() throws Exception {
        VideoDetailInfo video = (VideoDetailInfo) Screens.homeIntent(48).getSerializableExtra("videoDetail");
        FullscreenPlayActivity screen = Robolectric.buildActivity(FullscreenPlayActivity.class,
                FullscreenPlayActivity.newIntent(app, video, video.getUser(), media(48), 10000)).setup().get();
        playFrom(screen.playerHelpView, 10000);
        advance(3000);
        int reached = screen.playerHelpView.getIjkPlayerView().getCurrentPosition();
        // Back on the screen the detail page started finishes it, before onPause.
        screen.finish();
        // The result carries the position reached, about 10000 + 3000 ms, not the start position.
        assertEquals(reached, shadowOf(screen).getResultIntent().getIntExtra("videoPlayDuration", 0));
    }

    @Test
    public void basePlayerPlaysAPathWithItsPopupMediaController() throws Exception {
        // The library's AppResources must point at the app's own layout and id, or the library
        // activity would inflate the wrong views.
        assertEquals(R.layout.activity_player, AppResources.Layouts.activity_player);
        assertEquals(R.id.video_view, AppResources.Ids.video_view);
        Intent intent = new Intent(app, BasePlayerActivity.class).putExtra("videoPath", media(47));
        // The activity must be declared, or the intent would not resolve.
        assertNotNull(intent.resolveActivity(app.getPackageManager()));
        BasePlayerActivity screen = Robolectric.buildActivity(BasePlayerActivity.class, intent).setup().get();
        VideoView video = (VideoView) screen.findViewById(AppResources.Ids.video_view);
        Screens.createSurface(video);
        waitFor("the start", video::isPlaying);
        // Video 47's stream is 149000 ms long.
        assertEquals(149000, video.getDuration());
        PopupWindow controller = shadowOf(app).getLatestPopupWindow();
        assertTrue(controller.isShowing());
        controller.getContentView().findViewById(R.id.mediacontroller_play_pause).performClick();
        assertFalse(video.isPlaying());

        // Opened to view a URI, it plays the intent's data.
        screen = Robolectric.buildActivity(BasePlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(media(48)), app, BasePlayerActivity.class)).setup().get();
        VideoView viewed = (VideoView) screen.findViewById(AppResources.Ids.video_view);
        Screens.createSurface(viewed);
        waitFor("the start", viewed::isPlaying);
        // 25000 ms is video 48's length, which shows the intent's data was played rather than the
        // earlier path.
        assertEquals(25000, viewed.getDuration());
    }
}
