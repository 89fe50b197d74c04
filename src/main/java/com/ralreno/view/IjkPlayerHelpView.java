/*
 * Builds a video player screen from one layout: a VideoView wired to an inline IjkMediaController,
 * a title bar, a preview image, a loading panel and a play button that appears once setVideoPath
 * is called. enableGestures installs GestureListener, which turns vertical drags into volume
 * (right half) or brightness (left half) steps and horizontal drags into seeks through the
 * controller's SeekHelper; a lone tap runs a delayed task that a double tap cancels while toggling
 * playback. In full-screen mode SystemUiListener hides and shows the system bars together with the
 * controller, and fitSystemWindows turns the window insets into margins.
 */
package com.ralreno.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralreno.kuangwantv.R;
import com.ralreno.lib_ijkhelper.widget.MediaController.OnHiddenListener;
import com.ralreno.lib_ijkhelper.widget.MediaController.OnShownListener;
import com.ralreno.lib_ijkhelper.widget.VideoView;
import com.ralreno.util.SystemBarUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkPlayerHelpView extends FrameLayout {

  private final String TAG = "KW_" + this.getClass().getSimpleName();
  /**
   * The player surface; most gestures act only while it reports a playback state.
   */
  VideoView videoView;//显示播放的视频
  View playButton;//main播放的功能
  View loadingView;//填写加载的布局主要是开始播放的时候的加载view
  TextView loadingHint;//当前加载布局使用的hint
  View fullscreenHint;//全屏提示view
  NetworkImageView previewImage;//显示预览播放的图片
  /**
   * Set by setVideoPath and kept for the play click listener.
   */
  String videoPath;//  通过String的path获取视频本地或是网络地址
  private IjkMediaController mediaController;//底部播放工具条
  private TitleBarView titleBarHelper;//显示标题的地址工具条
  private GestureListener gestureListener;//手势监听
  private SystemUiListener systemUiListener;//全屏时系统UI的处理

  /**
   * false 非全屏
   * 非全屏模式不需要处理系统ui的手势的认识
   */
  private boolean fullscreen = false;//是否是全屏
  /**
   * 播放按钮点击监听
   */
  View.OnClickListener playClickListener = new PlayConfirmListener(this);

  //播放信息监听器
  public final IMediaPlayer.OnInfoListener infoListener = new InfoListener(this);


  //播放器完成监听器
  IMediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);


  public IjkPlayerHelpView(Context context) {
    super(context);
    init(context);
  }

  public IjkPlayerHelpView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public IjkPlayerHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public IjkPlayerHelpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    // The layout must provide every id looked up below. The controller comes from XML, so it runs
    // inline rather than in a popup.
    LayoutInflater.from(context).inflate(R.layout.ijk_video_player, this);

    videoView = (VideoView) findViewById(R.id.video_view);
    mediaController = (IjkMediaController) findViewById(R.id.video_qCloudVideoViewController);
    titleBarHelper = new TitleBarView(this, R.id.video_titlebar);
    previewImage = (NetworkImageView) findViewById(R.id.video_previewImage);
    loadingView = findViewById(R.id.video_loading);
    loadingHint = (TextView) findViewById(R.id.video_loading_hint);
    playButton = findViewById(R.id.video_playButton);

    videoView.setMediaController(mediaController);
    videoView.setOnInfoListener(infoListener);
    videoView.setOnCompletionListener(completionListener);//播放完毕监听
    mediaController.setTitleBarView(titleBarHelper.getRootView());//设置标题栏
    loadingHint.setText("载入视频播放地址ing...");

  }

  public TextView getLoadingProgressHint() {
    return loadingHint;
  }

  public View getLoadingProcess() {
    return loadingView;
  }

  public View getPlayButton() {
    return playButton;
  }

  public NetworkImageView getPreviewImage() {
    return previewImage;
  }

  public IjkMediaController getMediaController() {
    return mediaController;
  }

  public VideoView getIjkPlayerView() {
    return videoView;
  }

  public TitleBarView getVideoTitlebarHelper() {
    return titleBarHelper;
  }

  public void showFullscreenHint() {
    // Each call inflates and adds another hint view on top of the player.
    fullscreenHint = LayoutInflater.from(getContext()).inflate(R.layout.video_fullscreen_hint, this, false);
    addView(fullscreenHint);
    fullscreenHint.setOnClickListener(new HelpCloseListener(this));
  }

  /**
   * Reuses one GestureListener, so the seek step and brightness state survive repeated calls.
   */
  public void enableGestures() {
    if (gestureListener == null) {
      gestureListener = new GestureListener();
    }
    setOnTouchListener(gestureListener);
  }


  public void setVideoPath(String videoPath) {
    this.videoPath = videoPath;
    // The loading panel is replaced by the play button, which starts the chosen path through
    // playClickListener.
    loadingView.setVisibility(View.GONE);
    playButton.setVisibility(View.VISIBLE);
    playButton.setOnClickListener(playClickListener);
  }

  /**
   * Needs an Activity context, since SystemUiListener is created even when leaving full-screen
   * mode. Margins are reset to zero outside full screen, and the seek step is recomputed because
   * the view width usually changes.
   */
  public void setFullscreenMediaControllerListener(boolean fullscreen) {
    this.fullscreen = fullscreen;

    if (systemUiListener == null) {
      systemUiListener = new SystemUiListener();
    }
    mediaController.setOnShownListener(fullscreen ? systemUiListener : null);//是否开启全屏播放
    mediaController.setOnHiddenListener(fullscreen ? systemUiListener : null);
    if (!fullscreen) {//取消使用底部和头部navigationBar，以及顶部statusBar占用的空间
      ((MarginLayoutParams) mediaController.getLayoutParams()).setMargins(0, 0, 0, 0);
      ((MarginLayoutParams) titleBarHelper.getRootView().getLayoutParams()).setMargins(0, 0, 0, 0);
    }

    // 重新计算拖动步进
    if (gestureListener != null) {
      gestureListener.seekHelper.resetStep();
    }

    // Only full-screen mode follows system bar changes, keeping the controller in step when the
    // user reveals the bars.
    systemUiListener.decorView.setOnSystemUiVisibilityChangeListener(fullscreen ? systemUiListener : null);
  }

  @Override
  protected boolean fitSystemWindows(Rect insets) {
    // In full screen the controller is kept clear of the right and bottom insets and the title bar
    // clear of the top and right ones.
    if (fullscreen) {
      ((MarginLayoutParams) mediaController.getLayoutParams()).setMargins(0, 0, insets.right, insets.bottom);
      ((MarginLayoutParams) titleBarHelper.getRootView().getLayoutParams()).setMargins(0, insets.top, insets.right, 0);
    }
    return super.fitSystemWindows(insets);
  }

  /**
   * Created by enableGestures after init, so the findViewById fields below find views already
   * inflated.
   */
  class GestureListener implements OnTouchListener {
    IjkMediaController.SeekHelper seekHelper = mediaController.new SeekHelper();
    BrightnessController brightnessController = new BrightnessController();
    VolumeController volumeController = new VolumeController();
    GestureDetector gestureDetector = new GestureDetector(getContext(),
      new DoubleTapListener());
    View adjustPanel = findViewById(R.id.video_adjust_display_panel);
    TextView currentNumView = (TextView) findViewById(R.id.current_num);
    TextView totalNumView = (TextView) findViewById(R.id.total_num);
    ProgressBar adjustProgressBar = (ProgressBar) findViewById(R.id.video_adjust_display_panel_progress);
    // 处理状态栏浮层遮挡的问题
    private final float statusBarMargin = getContext().getResources().getDimension(R.dimen.videoPlay_gesture_statusBarMargin);
    /**
     * Touches that start within statusBarMargin of the top or navigationBarMargin of the bottom
     * never adjust anything; the bottom band is 0 when there is no navigation bar.
     */
    private final float navigationBarMargin = SystemBarUtils.hasNavigationBar(getContext())
        ? getContext().getResources().getDimension(R.dimen.videoPlay_gesture_navigationBarMargin) : 0;
    private final String TAG = "KW_" + getClass().getSimpleName();
    //最大双击等待时间
    private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    // 一开始是无操作模式
    private final int MODE_NONE = 0;
    // 音量调整模式
    private final int MODE_VOLUME = 1;
    // 亮度调整模式
    private final int MODE_BRIGHTNESS = 2;
    // 拖动项目模式
    private final int MODE_SEEK = 3;
    float downX;
    float currentX;
    float downY;
    float currentY;
    float lastX;
    float lastY;
    float deltaX;
    float deltaY;
    /**
     * Locks a drag to the first adjustment it triggers; ACTION_UP or ACTION_CANCEL returns it to
     * MODE_NONE.
     */
    private int gestureMode;
    final IjkPlayerHelpView view = IjkPlayerHelpView.this;
    //抬起后延时执行的任务，双击时取消
    final Runnable delayedClickTask = new HelpViewClickRunnable(this);

    /**
     * Returns true even outside the playback state, so this view keeps receiving the rest of each
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // 只有处于播放状态才可以操作
      if (videoView.isInPlaybackState()) {
        switch (event.getAction()) {
        //第一个手势，手指压到屏幕
          case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            downX = event.getX();
            downY = event.getY();
            break;
        //手指在屏幕上移动
          case MotionEvent.ACTION_MOVE:
            currentX = event.getX();
            currentY = event.getY();
            // Deltas are measured from the last point that triggered a step, not from the down
            // point, so each further move of more than 50 px gives another step.
            deltaX = currentX - lastX;
            deltaY = currentY - lastY;

            if (downY < statusBarMargin || downY > getHeight() - navigationBarMargin) {
              // 开始触屏在topBar或者bottomBar范围内了
            } else {
              // Vertical steps need more than 50 px and no seek under way. The side is chosen from
              // downX, so a drag stays on volume or brightness even if the finger crosses the
              // middle.
              if (Math.abs(deltaY) > 50 && gestureMode != MODE_SEEK) {
                lastX = currentX;
                lastY = currentY;
                //右半屏调整音量
                if (downX >= getWidth() / 2 && (gestureMode == MODE_NONE || gestureMode == MODE_VOLUME)) {

                  updateVolumeUi();
                  gestureMode = MODE_VOLUME;
                }
                //左半屏调整亮度
                else if ((gestureMode == MODE_NONE || gestureMode == MODE_BRIGHTNESS)) {
                  updateBrightnessUi();
                  //处理调整屏幕的显示效果
                  gestureMode = MODE_BRIGHTNESS;
                }
              } else if (Math.abs(deltaX) > 50 && Math.abs(deltaX) > Math.abs(deltaY) && (gestureMode == MODE_NONE || gestureMode == MODE_SEEK)) {
                //水平滑动调整进度
                lastX = currentX;
                lastY = currentY;

                updateSeekUi();
                gestureMode = MODE_SEEK;
              }
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // The click task runs only after the double-tap window; onDoubleTap removes it, so a
            // double tap does not also trigger the single-tap action.
            removeCallbacks(delayedClickTask);
            postDelayed(delayedClickTask, doubleTapTimeout);//延时执行任务

            adjustPanel.setVisibility(GONE);//隐藏显示面板
            seekHelper.scheduleProgress();//恢复进度更新
            gestureMode = MODE_NONE;
            break;
        }
        // Every event reaches the detector, including those handled above, so double taps are
        // found alongside drags.
        gestureDetector.onTouchEvent(event);//双击检测
      }
      return true;
    }

    private void updateSeekUi() {
      adjustPanel.setVisibility(VISIBLE);//显示调整面板
      if (deltaX > 0) {
        // Divided by 3 into SeekHelper units: a 60 px step gives 20 units, i.e. 5000 ms at a 250
        // ms step.
        seekHelper.seekForward(Math.abs(deltaX) / 3);//滑到某个时间点
      } else {
        seekHelper.seekBackward(Math.abs(deltaX) / 3);
      }

      currentNumView.setText(seekHelper.getCurrentTimeText());
      totalNumView.setText(seekHelper.getTotalTimeText());
      adjustProgressBar.setMax(seekHelper.getMax());
      adjustProgressBar.setProgress(seekHelper.getProgress());
    }

    private void updateVolumeUi() {
      adjustPanel.setVisibility(VISIBLE);

      // A downward drag (positive deltaY) lowers, an upward drag raises, in one platform volume
      // step each time.
      if (deltaY > 0) {
        volumeController.volumeDown();
      } else {
        volumeController.volumeUp();
      }
      currentNumView.setText(String.valueOf(volumeController.getVolume()));
      totalNumView.setText(String.valueOf(volumeController.getMaxVolume()));
      adjustProgressBar.setMax(volumeController.getMaxVolume());
      adjustProgressBar.setProgress(volumeController.getVolume());
    }

    private void updateBrightnessUi() {
      adjustPanel.setVisibility(VISIBLE);
      if (deltaY > 0) {
        brightnessController.decreaseBrightness();//减少亮度
      } else {
        brightnessController.increaseBrightness();
      }
      currentNumView.setText(String.valueOf(brightnessController.getLevel()));//获取屏幕亮度
      totalNumView.setText(String.valueOf(brightnessController.getMaxLevel()));
      adjustProgressBar.setMax(brightnessController.getMaxLevel());
      adjustProgressBar.setProgress(brightnessController.getLevel());
    }

    // 双击监听
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
      @Override
      public boolean onDoubleTap(MotionEvent e) {
        if (videoView.isInPlaybackState()) {
          removeCallbacks(delayedClickTask);
          if (videoView.isPlaying()) {//视频正在播放下
            videoView.pause();
          } else {
            videoView.start();
          }
        }
        return false;
      }
    }

    // 系统的亮度
    private class BrightnessController {
      /**
       * Fraction 0..1 of full brightness; stays 0 if the system setting cannot be read.
       */
      float brightness;
      /**
       * Number of steps across the full range, so each step changes brightness by 1/20 = 0.05.
       */
      int maxLevel = 20;

      private BrightnessController() {
        try {
          // The integer system setting is divided by 0x00ff to give a fraction.
          brightness = Settings.System.getInt(getContext().getContentResolver(),
              Settings.System.SCREEN_BRIGHTNESS) * 1.0f / 0x00ff;
        } catch (Settings.SettingNotFoundException e) {
          e.printStackTrace();
        }
      }

      public int getMaxLevel() {
        return maxLevel;
      }

      public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
      }

      /**
       * Example: brightness 0.5 with 20 levels reports 10.
       */
      public int getLevel() {
        return (int) (brightness * maxLevel);
      }

      public void increaseBrightness() {
        applyBrightness(brightness + 1.0f / maxLevel);
      }

      public void decreaseBrightness() {
        applyBrightness(brightness - 1.0f / maxLevel);
      }

      /**
       * Clamps to 0..1 and sets only this Activity window's screenBrightness; the system setting
       * is unchanged. The context must be an Activity.
       */
      private void applyBrightness(float brightness) {
        if (brightness < 0) {
          brightness = 0;
        }
        if (brightness > 1) {
          brightness = 1;
        }

        Activity context = (Activity) getContext();
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        context.getWindow().setAttributes(lp);

        this.brightness = lp.screenBrightness;//记录当前的亮度
      }
    }

    private class VolumeController {
      private AudioManager audioManager;

      private VolumeController() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
      }

      public void volumeUp() {
        // Flag 0 adjusts without showing the system volume UI. Adjusts STREAM_MUSIC, the stream
        // whose values are reported.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);//直接调整视频的播放声音
      }

      public void volumeDown() {

        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
      }

      public int getVolume() {

        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//当前音乐音量
      }

      public int getMaxVolume() {

        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      }
    }
  }

  /**
   * Links the controller to the system bars in full-screen mode: showing the controller reveals
   * the bars, hiding it hides them, and bars revealed by the user show the controller.
   */
  private class SystemUiListener implements
      View.OnSystemUiVisibilityChangeListener, OnHiddenListener, OnShownListener {
    final int flagsMask = -7;
    private View decorView;

    private SystemUiListener() {
      // activity 的根布局View
      decorView = ((Activity) getContext()).getWindow().getDecorView();
    }

    @Override
    public void hideSystemUi() {
      // Adds the full-screen and hide-navigation flags and keeps every other flag already set.
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void showSystemUi() {
      // Clears only those two flags.
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
          & ~(View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
      // A missing full-screen flag means the bars became visible, so the controller is shown. The
      // callbacks do not loop: show() and hide() return early when visibility already matches, so
      // only the system UI flags are touched again.
      if ((visibility | View.SYSTEM_UI_FLAG_FULLSCREEN) != visibility) {
        if (!mediaController.isShowing()) {
          mediaController.show();
        }
      } else {
        mediaController.hide();
      }
    }
  }
}
