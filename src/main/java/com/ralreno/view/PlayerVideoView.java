/*
 * Wraps the player SDK's VideoRootFrame in a layout with its own back button, and reports back
 * clicks, full-screen changes and touches in the controller band to an OnUiChangedListener.
 * Construction inflates the layout and reads the frame's private controller and title bar by
 * reflection. play() then starts the list and fetches the PlayerControl that pause() and resume()
 * use. dispatchTouchEvent shows the back button while the controller is up and, by posting message
 * 1 to VideoViewHandler, hides it again five seconds later.
 */
package com.ralreno.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.kuangwantv.R;
import com.ralreno.util.TencentPlayerHelper;
import com.ralreno.util.ViewFinder;
import com.tencent.qcload.playersdk.ui.PlayerControl;
import com.tencent.qcload.playersdk.ui.TitleMenu;
import com.tencent.qcload.playersdk.ui.VideoControllerView;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 负责视频的所有播放功能（全屏、暂停、返回等操作）
 */
public class PlayerVideoView extends RelativeLayout {
    /**
     * Visibility is set by setBackButtonVisible and by touches when ViewFinder.isLandscape is
     * true, and the button is hidden by VideoViewHandler.
     */
    TextView backButton;

    /**
     * 视频播放控制对象
     */
    PlayerControl player;
    /**
     * The SDK frame from the inflated layout; its rectangle is the hit area for touch handling.
     */
    VideoRootFrame playerView;
    /**
     * The frame's private controller, read by reflection in initViews; it stays null if the lookup
     * throws.
     */
    private VideoControllerView controller;
    /**
     * Read the same way. Its bottom edge marks the top of the band whose touches go to
     * onControllerTouch.
     */
    private RelativeLayout titleBar;

    /**
     * Every constructor casts its context to Activity, so this view must be created with an
     * Activity context, or construction throws ClassCastException.
     */
    private Activity activity;

    private final String TAG = "KW_VideoView";
    /**
     * May be null. Each use in this view and its listeners checks it before calling.
     */
    OnUiChangedListener uiListener;
    /**
     * Carries message 1 for the delayed hiding of the back button; dispatchTouchEvent both posts
     * and cancels it.
     */
    private Handler handler = new VideoViewHandler(this);

    public PlayerVideoView(Context context) {
        super(context);
        activity = (Activity) context;
        initViews();
    }

    public PlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initViews();
    }

    public PlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        activity = (Activity) context;
        initViews();
    }

    /**
     * Inflates into this view, then reads the two private fields in separate try blocks, so a
     * missing field does not stop the other from being read.
     */
    private void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.video_view, this);
        backButton = ViewFinder.findTextView(activity, this, R.id.videoView_qcloudPlayerBack);
        playerView = (VideoRootFrame) findViewById(R.id.videoView_qCloudVideoView);
        // 获取"mediaController"字段
        try {
            // The SDK keeps its controller in a private field named mediaController, so the field
            // is made accessible before it is read.
            Field controllerField = VideoRootFrame.class.getDeclaredField("mediaController");
            controllerField.setAccessible(true);
            controller = (VideoControllerView) controllerField.get(playerView);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "没有找到字段", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "非法访问", e);
        }
        // 获取"titleBar"字段
        try {
            Field controllerField = VideoRootFrame.class.getDeclaredField("titleBar");
            controllerField.setAccessible(true);
            titleBar = (RelativeLayout) controllerField.get(playerView);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "没有找到字段", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "非法访问", e);
        }
        backButton.setOnClickListener(new BackButtonClickListener(this));
    }

    /**
     * 获取腾讯云播放器的VideoView
     */
    public VideoRootFrame getTencentVideoView() {
        return playerView;
    }

    /**
     * 初始化SurfaceView
     */
    public void initSurface() {
        // Each call adds another SurfaceCallback to the same holder, so repeated calls stack
        // callbacks.
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(new SurfaceCallback(this));
    }


    public void setOnUiChangedListener(OnUiChangedListener listener) {
        uiListener = listener;
    }

    public void setMenu(List<TitleMenu> menu) {
        playerView.setMenu(menu);
    }

    /**
     * 播放视频
     */
    public void play(List<VideoInfo> videoInfoList) {
        // Until play runs, player is null: pause and resume do nothing, and touch-down events
        // inside the frame are consumed.
        playerView.play(videoInfoList);
        // This is the only place player is assigned.
        player = TencentPlayerHelper.getPlayerControl(playerView);
        // Each full-screen toggle in the SDK frame reaches uiListener with the frame's new
        // full-screen state.
        playerView.setToggleFullScreenHandler(new ToggleFullScreenListener(this));
    }


    /**
     * 设置返回按钮的可见性
     */
    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 暂停视频
     */
    public void pause() {
        // A call before play(), or while playback is already paused, does nothing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        // A call before play(), or while the video is already playing, does nothing.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    /**
     * 切换全屏
     */
    public void toggleFullScreen() {
        // Only the SDK frame's title bar is reset through the helper; this method makes no
        // orientation request.
        TencentPlayerHelper.resetTitleBar(playerView);
    }

    public void release() {
        playerView.release();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // This is a strict bounds test, so a touch exactly on the frame's edge counts as outside.
        // For a frame at x 0 with width 1080, x must lie strictly between 0 and 1080.
        if (playerView.getX() < x && playerView.getWidth() + playerView.getX() > x && playerView.getY() < y && playerView.getHeight() + playerView.getY() > y) {
            // 触摸事件发生在播放区域
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i(TAG, "触摸事件 (" + x + "," + y + ")");
                if (ViewFinder.isLandscape(activity)) {
                    // Removing any pending hide first restarts the five-second timer from this
                    // touch.
                    handler.removeMessages(1);

                    // The controller's state at touch-down decides the button: it is shown with a
                    // new 5000 ms hide timer while the controller is visible, and hidden at once
                    // otherwise.
                    if (controller.isShowing()) {
                        backButton.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(1, 5000);
                    } else {
                        backButton.setVisibility(View.GONE);
                    }
                }
                // This return comes before the title bar and controller are used below, so it also
                // keeps those reads from running before playback begins.
                if (player == null) {
                    return true;
                }
                Log.i(TAG, "titlebar高度：" + titleBar.getY() + ", " + titleBar.getHeight() + ", " + titleBar.getX() + ", " + titleBar.getWidth() + " 控制栏的起始点坐标：" + controller.getX() + ", " + controller.getY());
                Log.i(TAG, "控制栏是否显示: " + controller.isShowing() + titleBar.getVisibility() + controller.getVisibility());

                // A touch is offered to the listener only if it lies strictly between the title
                // bar's bottom edge and the controller's top edge while the controller is showing.
                // The listener's return value becomes this method's result.
                if (ev.getY() < controller.getY() && ev.getY() > titleBar.getY() + titleBar.getHeight()
                        && controller.isShowing() && controller != null && uiListener != null) {
                    return uiListener.onControllerTouch(ViewFinder.isLandscape(activity), !controller.isShowing());
                }
            }
        }

        // All other events, including moves and ups inside the frame, follow normal dispatch to
        // the SDK frame.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Callbacks from this view to its host; the host implements them to react to back, full-screen
     * and controller-band events.
     */
    public interface OnUiChangedListener {
        void onBackClick();

        /**
         * Called with the SDK frame's state after each toggle.
         */
        void onFullScreenChanged(boolean isFullScreen);

        /**
         * 拦截控件的TouchEvent事件
         *
         * @param isFullScreen 是否正在全屏播放
         * @param isGone       控件是否已经隐藏了
         */
        boolean onControllerTouch(boolean isFullScreen, boolean isGone);
    }
}
