/*
 * Plays one video on a separate full-screen page. onCreate reads the video, uploader, path, title
 * and start position from saved state or from the launching intent, then sets up the player view
 * and starts playback. The position lives in playDuration across pause, resume and saved state.
 * finish hands it back with the favourite flag as the activity result. Sharing pauses playback,
 * and closing the share board restarts it.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.R;
import com.ralreno.lib_ijkhelper.widget.VideoView;
import com.ralreno.util.DateFormatter;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.ToastUtils;
import com.ralreno.view.IjkPlayerHelpView;
import com.ralreno.view.TitleBarView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FullscreenPlayActivity extends Activity implements TitleBarView.ShareCallback {

    private static final String TAG = "KW_" + FullscreenPlayActivity.class.getSimpleName();
    /**
     * Package-private so that FullscreenInfoListener can reach the loading, play and preview
     * views.
     */
    IjkPlayerHelpView playerHelpView;
    protected String videoPath;
    private VideoView videoView;
    private VideoDetailInfo videoDetail;
    private User uploader;
    private String videoTitle;
    /**
     * Playback position in milliseconds; onResume seeks to it and finish returns it, and 0 means
     * start from the beginning.
     */
    private int playDuration;

    IMediaPlayer.OnInfoListener infoListener = new FullscreenInfoListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen_play);
        // Must run before anything touches videoDetail, because it closes the page and leaves
        // videoDetail null when no video info arrived.
        readBundle(savedInstanceState);
        // 没有视频信息时界面已关闭
        if (videoDetail == null) {
            return;
        }

        // Native libraries are loaded before the view starts playing; the profiling begun here
        // ends in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        playerHelpView = (IjkPlayerHelpView) findViewById(R.id.fullscreen_video_view);

        // A title from the bundle takes precedence over the one inside videoDetail.
        playerHelpView.getMediaController().setFileName(videoTitle ==null ? videoDetail.getTitle() : videoTitle);
        playerHelpView.getMediaController().setFullscreenButtonVisible(false);
        // 加载缩略图
        playerHelpView.getPreviewImage().setImageUrl(videoDetail.getImg(), VolleyHelper.getImageLoader());
        playerHelpView.getVideoTitlebarHelper().updateMenuGap(true);
        videoView = playerHelpView.getIjkPlayerView();
        playerHelpView.enableGestures();
        // The path may come from the extras or from the intent data; see readBundle.
        videoView.setVideoPath(videoPath);

        // 通过此监听器获知视频开始渲染的状态
        videoView.setOnInfoListener(infoListener);
        videoView.requestFocus();

        // Playback starts here; the resume position is applied by onResume, which runs after
        // onCreate.
        videoView.start();

        TitleBarView videoTitlebarHelper = playerHelpView.getVideoTitlebarHelper();
        videoTitlebarHelper.setTitle(videoTitle ==null ? videoDetail.getTitle() : videoTitle);
        videoTitlebarHelper.bind(uploader, videoDetail, this);

        videoView.setOnCompletionListener(new FullscreenCompletionListener(this));

        View hintView = findViewById(R.id.fullscreen_hint);
        // The hint shows only on a first launch, as StatisticsHelper judges it; tapping it hides
        // it.
        hintView.setVisibility(StatisticsHelper.checkFirstLaunch(this) ? View.VISIBLE : View.GONE);
        hintView.setOnClickListener(new HintDismissListener(this, hintView));

        Log.d(TAG, getClass().getSimpleName() + " onCreate");
    }



    @Override
    protected void onPause() {
        super.onPause();
        // 记录当前播放位置
        if (videoView.getCurrentPosition() != 0) {
            playDuration = videoView.getCurrentPosition();
        }
        videoView.pause();
        Log.d(TAG, "onPause ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
        Log.d(TAG, "onResume");
        // Example: after a pause at 65000 ms, resuming seeks to 65000 and shows a toast with that
        // time as minutes and seconds.
        if (playDuration > 0) {
            videoView.seekTo(playDuration);
            ToastUtils.showToast(DateFormatter.formatTime(playDuration, "从 mm:ss 恢复播放"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
        // Uses the same keys as newIntent, so readBundle restores a recreated page the same way it
        // sets up a new one.
        outState.putString("videoPath", videoPath);
        outState.putString("videoTitle", videoDetail.getTitle());
        outState.putSerializable("videoDetail", videoDetail);
        outState.putSerializable("videoUpper", uploader);
        outState.putInt("videoPlayDuration", playDuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        IjkMediaPlayer.native_profileEnd();
    }

    public static Intent newIntent(@NonNull Context context, @NonNull VideoDetailInfo videoDetail,
                                   @NonNull User videoUpper,
                                   @NonNull String videoPath, int playDuration) {
        Intent intent = new Intent(context, FullscreenPlayActivity.class);
        // 设置Intent的data属性。
        intent.setData(Uri.parse(videoPath));
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoTitle", videoDetail.getTitle());
        intent.putExtra("videoDetail", videoDetail);
        intent.putExtra("videoUpper", videoUpper);
        intent.putExtra("videoPlayDuration", playDuration);
        Log.d(TAG, FullscreenPlayActivity.class.getSimpleName() + " newIntent " + playDuration + " 毫秒");

        return intent;
    }

    /**
     * Prefers saved state over the intent extras; a missing bundle becomes an empty one, so every
     * value reads null or 0 and the page closes.
     */
    private void readBundle(Bundle savedInstanceState) {
        Bundle bundle;
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        videoDetail = (VideoDetailInfo) bundle.getSerializable("videoDetail");
        uploader = (User) bundle.getSerializable("videoUpper");
        videoPath = bundle.getString("videoPath");
        videoTitle = bundle.getString("videoTitle");
        playDuration = bundle.getInt("videoPlayDuration", 0);
        Log.d(TAG, FullscreenPlayActivity.class.getSimpleName() + " checkBundle " + playDuration + " 毫秒");

        if (videoDetail == null) {
            ToastUtils.showToast("请求参数错误，没有获取到视频信息");
            finish();
        } else {
            // With no uploader passed, the user stored in videoDetail is used.
            if (uploader == null) {
                uploader = videoDetail.getUser();
            }
            Intent intent = getIntent();
            String action = intent.getAction();
            // Because && binds tighter than ||, the data string replaces the path either for a
            // VIEW action or when no path extra came and the data string is non-empty.
            if(!TextUtils.isEmpty(action)&&action.equals(Intent.ACTION_VIEW)||videoPath==null&&!TextUtils.isEmpty(intent.getDataString())) {//外部调用的传进来的路径
                videoPath = intent.getDataString();
            }
        }
    }
    /**
     * The result carries the favourite flag (false when there is no video info) and the current
     * position. At the end of the video the earlier position is kept, so opening the player again
     * does not start at the end. IjkVideoDetailActivity reads both for request code 1.
     */
    @Override
    public void finish() {
        // finish runs before onPause, so the current position is taken here.
        int position = videoView == null ? 0 : videoView.getCurrentPosition();
        // Example: with a duration of 120000, a position of 45000 is saved, while a position of
        // 120000 leaves the earlier value in place.
        if (position != 0 && position < videoView.getDuration()) {
            playDuration = position;
        }
        // 返回收藏状态和播放进度
        Intent intent = new Intent();
        intent.putExtra("videoCollect", videoDetail != null && videoDetail.isCollected());
        intent.putExtra("videoPlayDuration", playDuration);
        setResult(RESULT_OK, intent);
        Log.d(TAG, getClass().getSimpleName() + " finish " + playDuration + " 毫秒");
        super.finish();
    }

    @Override
    public void onDismissed() {
        // Restarts the playback that onShareStart paused when the share board opened.
        Log.d(TAG, "shareBoardDismissCallback");
        videoView.start();
    }

    @Override
    public void onShareStart() {
        videoView.pause();
    }
}
