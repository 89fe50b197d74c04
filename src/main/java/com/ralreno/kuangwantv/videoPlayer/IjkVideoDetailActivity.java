/*
 * Detail page with an embedded portrait player above a paged comment list. It sends three requests
 * through ApiClient: play info once in onCreate, video info on every onResume, and comment pages
 * on demand. Separate callback classes write the results into package-private fields. Full-screen
 * playback runs in FullscreenPlayActivity under request code 1, which returns the position and
 * favourite flag. Orientation drives layout and system UI through a static handler that reaches
 * the window via decorViewRef. A screen on/off receiver lives from onCreate to onDestroy.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralreno.adapter.VideoDetailCommentAdapter;
import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.VideoCommentListResult;
import com.ralreno.bean.result.VideoInfoResult;
import com.ralreno.bean.result.VideoPlayInfoResult;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.R;
import com.ralreno.kuangwantv.UppersVideoActivity;
import com.ralreno.lib_ijkhelper.widget.VideoView;
import com.ralreno.util.ApiClient;
import com.ralreno.util.DbHelper;
import com.ralreno.util.LoginManager;
import com.ralreno.util.PlaySettings;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.TitleActivity;
import com.ralreno.util.ToastUtils;
import com.ralreno.util.ViewFinder;
import com.ralreno.view.IjkPlayerHelpView;
import com.ralreno.view.TitleBarView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.ref.SoftReference;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频详情页面
 */
public class IjkVideoDetailActivity extends TitleActivity {

    /**
     * 用于切换系统UI显隐的Handler
     */
    public static Handler uiHandler = new UiVisibilityHandler();

    /**
     * This is static so the static uiHandler can reach the current window. The soft reference does
     * not keep the view alive. It starts empty, points at the page last created or resumed, and is
     * cleared when that page is destroyed, so messages outside that span do nothing.
     */
    private static SoftReference<View> decorViewRef = new SoftReference<>(null);
    /**
     * Position in milliseconds passed to FullscreenPlayActivity and updated from its result; it
     * stays 0 until the first return.
     */
    private int playDuration;
    IjkPlayerHelpView playerHelpView;
    TitleBarView videoTitlebarHelper;

    /**
     * Shared with the callbacks and the receiver for their log lines.
     */
    final String logTag = "KW_" + getClass().getSimpleName();
    private VideoView videoView;
    ListView commentList;
    VideoDetailCommentAdapter commentAdapter;
    /**
     * Holds every comment loaded so far: a first page replaces it, later pages append to its list,
     * and its size sets the next page number.
     */
    VideoCommentListResult commentListResult;
    /**
     * Null until VideoPlayInfoCallback succeeds; openFullscreenPlay refuses to open full screen
     * before that.
     */
    VideoPlayInfoResult playInfoResult;
    /**
     * 0 when no comment request runs, 1 while the first page loads, 2 while a further page loads;
     * CommentListCallback reads it and resets it to 0.
     */
    int commentLoadMode = 0;

    /**
     * True between onResume and onPause; VideoPlayInfoCallback logs it.
     */
    boolean resumed = false;
    boolean fromUpperCenter = false;
    /**
     * Both are final, so the adapter and the title bar keep the same objects; new data is written
     * in with setTo.
     */
    final User upper = new User();
    final VideoDetailInfo videoDetail = new VideoDetailInfo();
    /**
     * Runs resumePlaybackRunnable after the rotation back to portrait; onPause and onBackPressed
     * remove it.
     */
    private Handler handler = new Handler();

    private Runnable resumePlaybackRunnable =new ResumePlaybackRunnable(this);

    private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    /**
     * CommentListCallback gives this to the list each time a full page of 20 arrives; calling it
     * loads the next page.
     */
    ViewFinder.LoadMoreListener loadMoreListener = new ListViewCallback(this);
    VideoDetailCommentAdapter.OnDetailActionListener commentItemListener = new VideoDetailClickListener(this);

    /**
     * IjkVideoDetailActivity 的静态程序跳转的方法，可以初始化当前页面的信息信息。
     *
     * @param context     上下文
     * @param videoDetail 视频详情信息
     * @return IntentData
     */
    public static Intent newIntent(Context context, @NonNull VideoDetailInfo videoDetail) {
        // Takes the uploader from the user stored in videoDetail.
        return newIntent(context, videoDetail, videoDetail.getUser());
    }

    /**
     * IjkVideoDetailActivity 的静态程序跳转的方法，可以初始化当前页面的信息信息。
     *
     * @param context     上下文
     * @param videoDetail 视频详情信息
     * @param videoUpper  视频上传者信息
     * @return IntentData
     */
    public static Intent newIntent(Context context, @NonNull VideoDetailInfo videoDetail, @NonNull User videoUpper) {
        Intent intent = new Intent(context, IjkVideoDetailActivity.class);
        intent.putExtra("videoDetail", videoDetail);
        intent.putExtra("videoUpper", videoUpper);
        // Records whether the page was opened from UppersVideoActivity.
        intent.putExtra("fromUpperCenter", context instanceof UppersVideoActivity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk_video_detail);

        // The page opens in portrait; onBackPressed in landscape also returns here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        playerHelpView = ((IjkPlayerHelpView) findViewById(R.id.videoDetail_qCloudVideoView_master));
        videoTitlebarHelper = playerHelpView.getVideoTitlebarHelper();
        videoView = playerHelpView.getIjkPlayerView();

        commentList = ((ListView) findViewById(R.id.videoDetail_content));

        // initData must run before bind and the image load, because it fills videoDetail and upper
        // and creates the comment adapter.
        initData();
        videoTitlebarHelper.bind(upper, videoDetail, titlebarListener);
        // Points the static handler at this window; onResume does the same again.
        decorViewRef = new SoftReference<>(getWindow().getDecorView());

        // 加载缩略图
        playerHelpView.getPreviewImage().setImageUrl(videoDetail.getImg(), VolleyHelper.getImageLoader());

        // 加载视频播放数据
        loadPlayInfo();
        // 加载评论数据
        loadComments(true);

        playerHelpView.enableGestures();
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // The receiver pauses the player on screen off and resumes it on screen on; onDestroy
        // unregisters it.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);
    }

    /**
     * Needs playInfoResult; without it only a toast appears. When mobile-data playback is off and
     * the device is not on Wi-Fi, a dialog asks first, and its continue button starts the same
     * intent.
     */
    private void openFullscreenPlay() {
        if (playInfoResult != null) {
            PlaySettings settings = new PlaySettings(IjkVideoDetailActivity.this);
            String videoPath = settings.getPlayUrl(playInfoResult);

            // The same getPlayUrl call as VideoPlayInfoCallback, on the same result, picks the
            // URL; playDuration is the position last returned from full screen.
            Intent intent = FullscreenPlayActivity.newIntent(IjkVideoDetailActivity.this, videoDetail, upper, videoPath, playDuration);
            if (!settings.isMobileNetworkAllowed() && !ApiClient.isWifi()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您未开启流量播放，是否仍要继续");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("继续", new ContinuePlayClickListener(this, intent));
                builder.show();
            } else {
                // Request code 1 matches the branch in onActivityResult that reads the position
                // and favourite flag.
                startActivityForResult(intent, 1);
            }
        } else {
            ToastUtils.showToast(R.string.toast_videoDetail_loadingVideoPlayInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理全屏播放的界面返回来的视频收藏和播放进度数据。
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // 保存收藏状态
            boolean videoCollect = data.getBooleanExtra("videoCollect", videoDetail.isCollected());
            videoDetail.setCollect(videoCollect ? 1 : 0);

            // 保存播放进度
            playDuration = data.getIntExtra("videoPlayDuration", playDuration);
            Log.d(logTag, getClass().getSimpleName() + " onActivityResult " + playDuration + " 毫秒");
            videoTitlebarHelper.refreshMenu();
        }
        // 从数据库中刷新收藏状态
        if (requestCode == 2) {
            DbHelper.refreshVideoDetailInfo(videoDetail);
            videoTitlebarHelper.refreshMenu();
        }
    }

    private void initSystemBarTint() {
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);
        // 黑色
        systemBarTintManager.setTintColor(0xFF000000);
    }


    /**
     * 监听横屏竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Drops a queued immersive message so one sent for the old orientation cannot hide the
        // bars in portrait; the next call sends a new one when landscape.
        uiHandler.removeMessages(UiVisibilityHandler.MSG_IMMERSIVE);
        updateLayoutForOrientation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(logTag, "onPause");
        resumed = false;
        videoView.pause();
        // 移除全屏切换后延时恢复播放的Runnable。
        playerHelpView.getMediaController().removeCallbacks(playerHelpView.getMediaController().resumePlaybackTask);
        handler.removeCallbacks(resumePlaybackRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(logTag, "onResume");
        resumed = true;
        // Re-pointing the reference on each resume lets handler messages reach this window again
        // after another detail page took it.
        decorViewRef = new SoftReference<>(getWindow().getDecorView());
        updateLayoutForOrientation();
        // Runs on every resume, so follow and favourite changes made on other pages show here.
        loadVideoInfo();

        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, handler messages find no view and do nothing, unless another page holds it.
        if (decorViewRef.get() == getWindow().getDecorView()) {
            decorViewRef.clear();
        }
        unregisterReceiver(screenReceiver);

        IjkMediaPlayer.native_profileEnd();

        // Cancels pending requests of the three result types this page sends.
        ApiClient.cancelRequest(VideoPlayInfoResult.NetVideoPlayInfoResult.class);
        ApiClient.cancelRequest(VideoInfoResult.NetVideoInfoResult.class);
        ApiClient.cancelRequest(VideoCommentListResult.NetVideoCommentListResult.class);
    }

    /**
     * 根据屏幕方向加载不同主题，让图片自适应宽度。
     */
    private void updateLayoutForOrientation() {

        // Landscape counts as full screen.
        boolean fullscreen = ViewFinder.isLandscape(this);
        // 全屏播放时顶栏全展示，非全屏的竖屏播放时隐藏视频标题
        videoTitlebarHelper.setTitle(fullscreen ? videoDetail.getTitle() : null);
        playerHelpView.getMediaController().setAutoHideTitleBar(fullscreen);
        // 设置全屏模式下的切换监听器
        playerHelpView.setFullscreenMediaControllerListener(fullscreen);
        this.setTheme(fullscreen ? R.style.VideoDetailTheme : R.style.VideoDetailSwipeBackTheme);

        // Swipe-back works only in portrait, so a swipe in full screen does not close the page.
        setSwipeBackEnabled(!fullscreen);

        int playerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        if (!fullscreen) {
            // 竖屏时按16:9计算播放器高度
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            // Example: a 1080-pixel-wide display gives 1080 × 9 / 16 = 607.5, which rounds to 608.
            playerHeight = (int) ((size.x * 9f / 16f) + 0.5f);
        }
        playerHelpView.getLayoutParams().height = playerHeight;

        if (fullscreen) {
            // Goes through uiHandler, which sets immersive flags on the window held by
            // decorViewRef.
            IjkVideoDetailActivity.uiHandler.sendEmptyMessage(UiVisibilityHandler.MSG_IMMERSIVE);
        } else {
            // Portrait shows the system bars again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        if (fullscreen && StatisticsHelper.checkFirstLaunch(this)) {
            // 全屏且第一次显示
            playerHelpView.showFullscreenHint();
        }
    }

    /**
     * 初始化列表数据（从前一页中获取信息进行初始化）
     */
    private void initData() {
        Log.i(logTag, "获取到的参数 " + getIntent().getExtras());

        // The detail extra is written into the final object; a deep link without the extra
        // supplies only the id, and a non-numeric last segment makes parseInt throw
        // NumberFormatException.
        videoDetail.setTo((VideoDetailInfo) getIntent().getSerializableExtra("videoDetail"));
        if (!getIntent().hasExtra("videoDetail") && getIntent().getData() != null) // kwtv://video/{id}
            videoDetail.setId(Integer.parseInt(getIntent().getData().getLastPathSegment()));
        upper.setTo((User) getIntent().getSerializableExtra("videoUpper"));
        fromUpperCenter = getIntent().getBooleanExtra("fromUpperCenter", false);
        // Runs after the uploader extra, so upper ends up as the user inside videoDetail.
        upper.setTo(videoDetail.getUser());

        if (LoginManager.getCurrentUser() != null) {
            Log.i(logTag, "当前用户id：" + LoginManager.getCurrentUser().getUid() + videoDetail.getCollect() + upper.isFucused());
        }

        // The adapter gets videoDetail and upper themselves, which later setTo calls refresh.
        commentAdapter = new VideoDetailCommentAdapter(this, commentList, videoDetail, upper, commentItemListener);
        commentList.setAdapter(commentAdapter);
    }


    /**
     * Passed to the title bar by onCreate and again by VideoInfoCallback.
     */
    TitleBarView.ShareCallback titlebarListener = new ShareDismissCallback(this);

    @Override
    public void onBackPressed() {

        // In landscape, Back only returns to portrait: playback pauses and resumes 2000 ms later
        // through resumePlaybackRunnable. In portrait it leaves the page.
        if (ViewFinder.isLandscape(this)) {
            playerHelpView.getIjkPlayerView().pause();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            handler.postDelayed(resumePlaybackRunnable, 2000);
        }else {
            super.onBackPressed();
            handler.removeCallbacks(resumePlaybackRunnable);
        }
    }

    @Override
    public void finish() {
        // Whenever the page closes, it returns the uploader and video, with any changes, to the
        // caller as RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("videoUpper", upper);
        intent.putExtra("videoDetail", videoDetail);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * 设置系统UI显隐状态的handler。
     */

    public static class UiVisibilityHandler extends Handler {
        public static final int MSG_DEFAULT = 1;
        public static final int MSG_IMMERSIVE = 2;
        public static final int MSG_LOW_PROFILE = 3;
        public static final int MSG_STICKY = 4;
        public static final int MSG_LAYOUT_FULL = 5;
        public static final int MSG_LAYOUT_STABLE = 6;



        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // IMMERSIVE_STICKY lets bars revealed by a swipe hide again by themselves;
                // updateLayoutForOrientation sends this code.
                case MSG_IMMERSIVE:
                    if (decorViewRef.get() != null) {
                        decorViewRef.get().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                    break;
                // Same flags with plain IMMERSIVE, so bars revealed by a swipe stay visible.
                case MSG_LOW_PROFILE:
                    if (decorViewRef.get() != null) {
                        decorViewRef.get().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
                    }
                    break;
                // Hides only the status bar; the navigation bar stays.
                case MSG_STICKY:
                    if (decorViewRef.get() != null) {
                        decorViewRef.get().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                    break;
                // Hides both bars without immersive mode, so a touch brings them back; LOW_PROFILE
                // dims whatever is shown.
                case MSG_LAYOUT_FULL:
                    if (decorViewRef.get() != null) {
                        decorViewRef.get().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    break;
                // Layout flags only: content is drawn under the bars, but the bars stay visible.
                case MSG_LAYOUT_STABLE:
                    if (decorViewRef.get() != null) {
                        decorViewRef.get().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 访问网络获取视频信息的接口
     */
    private void loadVideoInfo() {
        // VideoInfoCallback applies the response to videoDetail and upper.
        ApiClient.get(VideoInfoResult.NetVideoInfoResult.getInterfaceNameByVideoId(videoDetail.getId()),
                VideoInfoResult.NetVideoInfoResult.class, null, new VideoInfoCallback(this));
    }

    /**
     * 访问网络获取视频播放信息的接口
     */
    private void loadPlayInfo() {
        // VideoPlayInfoCallback fills playInfoResult and starts the embedded player.
        ApiClient.get(VideoPlayInfoResult.NetVideoPlayInfoResult.getInterfaceNameByVideoId(videoDetail.getId()),
                VideoPlayInfoResult.NetVideoPlayInfoResult.class, null, new VideoPlayInfoCallback(this));
    }

    /**
     * 加载评论列表，参数为 true 时加载第一页，否则加载下一页。
     */
    final void loadComments(boolean firstPage) {
        // A new request overwrites the mode even while an earlier one is still running.
        commentLoadMode = firstPage ? 1 : 2;
        int page;
        if (firstPage || commentListResult == null) {
            page = 1;
        } else {
            // Example: with 40 comments loaded, 40 / 20 = 2, plus 1 for no remainder, so page 3 is
            // requested.
            page = (commentListResult.list.size() / 20) + (commentListResult.list.size() % 20 <= 0 ? 1 : 2);
        }
        ApiClient.get(VideoCommentListResult.NetVideoCommentListResult.getInterfaceNameByVideoId(videoDetail.getId(), page),
                VideoCommentListResult.NetVideoCommentListResult.class, null, new CommentListCallback(this));
    }
}
