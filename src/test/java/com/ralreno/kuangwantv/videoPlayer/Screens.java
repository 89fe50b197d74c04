package com.ralreno.kuangwantv.videoPlayer;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.kuangwantv.MainActivity;
import com.ralreno.kuangwantv.R;
import com.ralreno.lib_ijkhelper.widget.VideoView;
import com.ralreno.util.LoginManager;
import com.ralreno.util.PlaySettings;
import com.ralreno.view.IjkPlayerHelpView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.ralreno.util.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Starts the player screens as the app starts them, logs in, and gives the player its surface. */
final class Screens {
    /** The detail screen, started by the intent of a tap on the video's row in the home list. */
    static ActivityController<IjkVideoDetailActivity> openFromHome(int videoId) throws Exception {
        return Robolectric.buildActivity(IjkVideoDetailActivity.class, homeIntent(videoId)).setup();
    }

    /** The home list, then a tap on the row of the video with this id: the intent it starts. */
    static Intent homeIntent(int videoId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.videoList_list);
        waitFor("the home list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof VideoDetailInfo)
                || ((VideoDetailInfo) list.getAdapter().getItem(row)).getId() != videoId) {
            row++;
        }
        list.performItemClick(null, row, 0);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Logs in as user 3 through the saved third-party login, as the app does at its start. */
    static void login() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("loginInfoPreferences", 0).edit()
                .putInt("third_login_platform_id", LoginManager.PLATFORM_QQ).putString("login_uid", "qq-openid-3").commit();
        LoginManager.loginThirdPlatform(null, null, null);
        waitFor("the login", () -> LoginManager.getCurrentUser() != null);
    }

    /** Robolectric creates no surface: hands the video view's SurfaceView one. */
    static void createSurface(VideoView videoView) {
        SurfaceView view = (SurfaceView) videoView.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** The device resizes the surface to the picture's size once the player knows it. */
    static void sizeSurface(VideoView videoView) {
        shadowOf((SurfaceView) videoView.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 360);
    }

    /** Taps play with mobile playback allowed and waits for the first frame. */
    static void play(IjkPlayerHelpView player) throws Exception {
        createSurface(player.getIjkPlayerView());
        new PlaySettings(player.getContext()).setMobileNetworkAllowed(true);
        player.getPlayButton().performClick();
        waitFor("the first frame", () -> !shown(player.getPreviewImage()));
        sizeSurface(player.getIjkPlayerView());
    }

    /** Lets the player's clock run. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The stream the play button will open. */
    static String videoPath(IjkPlayerHelpView player) throws Exception {
        Field field = IjkPlayerHelpView.class.getDeclaredField("videoPath");
        field.setAccessible(true);
        return (String) field.get(player);
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
