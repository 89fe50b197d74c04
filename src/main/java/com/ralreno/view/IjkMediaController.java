/*
 * Shows playback controls (play/pause, seek bar, elapsed and total time, file name, full-screen
 * button) for a MediaPlayerControl, either inline as a view from XML or inside a PopupWindow
 * placed at the bottom of an anchor view. show(int) makes the controls visible, refreshes the
 * play/pause text, sends MSG_PROGRESS and schedules MSG_HIDE on the shared handler; hide()
 * reverses this and notifies the hidden listener. updateProgress reads position, duration and
 * buffering from the player into the seek bar (0..1000) and time labels. The inner SeekHelper
 * turns gesture distances into previewed seek positions, and key, touch and trackball events keep
 * the controls visible.
 */
package com.ralreno.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralreno.kuangwantv.R;
import com.ralreno.lib_ijkhelper.widget.InfoView;
import com.ralreno.lib_ijkhelper.widget.MediaController;
import com.ralreno.util.ViewFinder;

import java.util.ArrayList;
import java.util.Locale;

public class IjkMediaController extends FrameLayout implements MediaController {

  private static final String TAG = "KW_" + IjkMediaController.class.getSimpleName();

  /**
   * Auto-hide delay in milliseconds, used by show() and by touch, trackball and key events.
   */
  private static final int DEFAULT_TIMEOUT = 3000;
  /**
   * Message codes on handler: MSG_HIDE is posted with a delay by show(int); MSG_PROGRESS is sent
   * on every show() and removed by hide() and while SeekHelper previews a seek.
   */
  private static final int MSG_HIDE = 1;
  private static final int MSG_PROGRESS = 2;
  Runnable seekRunnable;
  MediaPlayerControl mediaPlayer;
  /**
   * While true, updateProgress returns 0 without reading the player or touching any view.
   */
  boolean seeking;
  /**
   * When true, SeekHelper.seekTo posts a seek task during a drag; when false it only updates the
   * seek bar and labels.
   */
  boolean instantSeeking = true;
  /**
   * Duration from the last updateProgress; SeekHelper.seekTo does nothing while it is 0.
   */
  long duration;
  TextView currentTimeView;
  /**
   * Set only by show(int) and hide(), so both can ignore calls that would not change visibility.
   */
  boolean showing;
  InfoView infoView;
  Context context;
  @SuppressLint("HandlerLeak")
  Handler handler = new MediaControllerHandler(this);
  private boolean inline = false;
  /**
   * In inline mode this controller itself; in popup mode null until setAnchorView inflates the
   * layout, so bindViews and updatePlayPauseText do nothing before then.
   */
  private View rootView;
  private View titleBarView;
  private boolean autoHideTitleBar = true;
  private ProgressBar seekBar;
  private TextView playPauseButton;
  private TextView totalTimeView;
  private TextView fullscreenButton;
  private TextView fileNameView;
  private PopupWindow popupWindow;
  //动画使用
  private int animationStyle;
  private View anchorView;
  private String fileName;
  private OnShownListener shownListener;
  private OnHiddenListener hiddenListener;
  AudioManager audioManager;
  private View.OnClickListener playPauseListener = new ControllerClickListener(this);

  public final Runnable resumePlaybackTask = new ResumePlaybackTask(this);

  private View.OnClickListener fullscreenListener = new FullscreenClickListener(this);

  private ArrayList<View> registeredViews = new ArrayList<>();
  private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

  /**
   * Code-created controllers use popup mode: inline is still false here, so the PopupWindow is
   * always created and the layout waits for setAnchorView.
   */
  public IjkMediaController(Context context) {
    super(context);
    if (!inline && initContext(context)) {
      createPopup();
    }
  }

  /**
   * Inflated from XML: the controller is its own root and is shown and hidden by changing its own
   * visibility.
   */
  public IjkMediaController(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.rootView = this;
    inline = true;
    initContext(context);
  }

  private boolean initContext(Context context) {
    this.context = context;
    audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    return true;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Only inline controllers have rootView set at this point; popup controllers bind their views
    // in setAnchorView.
    if (rootView != null) {
      bindViews(rootView);
    }
  }

  public void setTitleBarView(View titleBarView) {
    this.titleBarView = titleBarView;
  }

  private void createPopup() {
    // The popup is not focusable and has no background; the animation style can be replaced
    // through setAnimationStyle before show().
    popupWindow = new PopupWindow(context);
    popupWindow.setFocusable(false);

    popupWindow.setBackgroundDrawable(null);
    popupWindow.setOutsideTouchable(true);

    animationStyle = android.R.style.Animation;
  }

  @Override
  public void setAnchorView(View anchor) {
    anchorView = anchor;

    // Popup mode clears earlier children first, so calling setAnchorView again does not stack a
    // second copy of the layout.
    if (!inline) {
      removeAllViews();
      rootView = inflateControllerView();
      popupWindow.setContentView(rootView);
      popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    bindViews(rootView);
  }

  protected View inflateControllerView() {
    LayoutInflater inflater = (LayoutInflater) context
      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with attachToRoot returns the root, so rootView is this controller, which then
    // becomes the popup content.
    return inflater.inflate(R.layout.video_play_controller, this);
  }

  /**
   * Every child is optional; missing ones stay null and every later use checks for them, except
   * the SeekHelper getters and setFullscreenButtonVisible.
   */
  private void bindViews(View rootView) {
    playPauseButton = ViewFinder.findTextView(context, rootView, R.id.mediacontroller_play_pause);
    if (playPauseButton != null) {
      playPauseButton.requestFocus();
      playPauseButton.setOnClickListener(playPauseListener);
    }

    fullscreenButton = ViewFinder.findTextView(context, rootView, R.id.mediacontroller_fullscreen);
    if (fullscreenButton != null) {
      fullscreenButton.requestFocus();
      fullscreenButton.setOnClickListener(fullscreenListener);
    }

    seekBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_seekbar);
    if (seekBar != null) {
      if (seekBar instanceof SeekBar) {
        ((SeekBar) seekBar).setOnSeekBarChangeListener(seekBarListener);
        ((SeekBar) seekBar).setThumbOffset(1);
      }
      // Progress is kept in thousandths of the duration, e.g. 250 means a quarter of the way
      // through.
      seekBar.setMax(1000);
    }

    totalTimeView = (TextView) rootView.findViewById(R.id.mediacontroller_time_total);
    currentTimeView = (TextView) rootView.findViewById(R.id.mediacontroller_time_current);
    fileNameView = (TextView) rootView.findViewById(R.id.mediacontroller_file_name);
    // A file name set before the views existed is applied here.
    if (fileNameView != null) {
      fileNameView.setText(fileName);
    }
  }

  @Override
  public void setMediaPlayer(MediaPlayerControl player) {
    mediaPlayer = player;
    updatePlayPauseText();
  }

  public void setInstantSeeking(boolean seekWhenDragging) {
    this.instantSeeking = seekWhenDragging;
  }

  /**
   * Show the controller on screen. It will go away automatically after
   * 3 seconds of inactivity.
   */
  @Override
  public void show() {//默认设置3秒钟状态的显示状态
    show(DEFAULT_TIMEOUT);
  }

  /**
   * Set the content of the file_name TextView
   *
   * @param name name to set
   */
  @Override
  public void setFileName(String name) {//只在尚未设置时保存文件名并显示
    // Only the first non-null name is kept; later calls are ignored, and a null name leaves the
    // slot open.
    if (fileName == null) {
      this.fileName = name;
      if (fileNameView != null) {
        fileNameView.setText(this.fileName);
      }
    }
  }

  /**
   * Attach a view to the media controller. The view is made visible and
   * the controller is shown.
   *
   * @param view The view to register
   */
  @Override
  public void registerView(@NonNull View view) {
    registeredViews.add(view);
    view.setVisibility(View.VISIBLE);
    show();
  }

  /**
   * Only disables the button when the player cannot pause; it never enables it again. If canPause
   * throws IncompatibleClassChangeError the button is left as it is.
   */
  private void updatePlayPauseEnabled() {//不能暂停时禁用播放按钮
    try {
      if (playPauseButton != null && !mediaPlayer.canPause()) {
        playPauseButton.setEnabled(false);
      }
    } catch (IncompatibleClassChangeError ignored) {
    }
  }

  @Override
  public void setInfoView(InfoView infoView) {
    this.infoView = infoView;
  }

  @Override
  public void setAnimationStyle(int animationStyle) {//设置动画效果
    this.animationStyle = animationStyle;
  }

  /**
   * Show the controller on screen. It will go away
   * automatically after 'timeout' milliseconds of inactivity.
   *
   * @param timeout The time in milliseconds until the controller will be
   *                hidden
   */
  @SuppressLint("InlinedApi")
  @Override
  public void show(int timeout) {//显示多少毫秒
    // First-time setup runs only when the controller is hidden and the anchor is attached to a
    // window (non-null token); otherwise just the refresh and timer code below runs, so repeated
    // calls only extend the timeout.
    if (!showing && anchorView != null && anchorView.getWindowToken() != null) {
      if (playPauseButton != null) {
        playPauseButton.requestFocus();
      }
      updatePlayPauseEnabled();

      if (titleBarView != null && autoHideTitleBar) {
        titleBarView.setVisibility(VISIBLE);
      }

      if (inline) {
        setVisibility(VISIBLE);
      } else {
        int[] location = new int[2];

        // Only the anchor's left edge is used: the popup is shown with bottom gravity at x = left
        // and y = 0.
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
          location[0] + anchorView.getWidth(), location[1]
          + anchorView.getHeight());

        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM,
          anchorRect.left, 0);
      }

      showing = true;
      if (shownListener != null) {
        shownListener.showSystemUi();
      }
    }

    // Runs even when already showing, so every call refreshes the button text and progress.
    updatePlayPauseText();
    // update the progress bar
    handler.sendEmptyMessage(MSG_PROGRESS);

    // A timeout of 0 leaves the controls up with no new hide message, and any hide message already
    // queued is not removed.
    if (timeout != 0) {
      handler.removeMessages(MSG_HIDE);
      handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
    }
  }

  @Override
  public boolean isShowing() {
    return showing;
  }

  /**
   * Remove the controller from the screen.
   */
  @SuppressLint("InlinedApi")
  @Override
  public void hide() {
    // Nothing happens before setAnchorView or while hidden.
    if (anchorView == null || !showing) {
      return;
    }

    if (titleBarView != null && autoHideTitleBar) {
      titleBarView.setVisibility(GONE);
    }

    // A dismiss that fails with IllegalArgumentException is logged, and the state below is still
    // reset so show() can run again.
    try {
      handler.removeMessages(MSG_PROGRESS);
      if (inline) {
        setVisibility(GONE);
      } else {
        popupWindow.dismiss();
      }
    } catch (IllegalArgumentException ex) {
      Log.d(TAG, "MediaController already removed");
    }

    showing = false;
    if (hiddenListener != null) {
      hiddenListener.hideSystemUi();
    }
  }

  @Override
  public void setOnShownListener(OnShownListener l) {
    shownListener = l;
  }

  @Override
  public void setOnHiddenListener(OnHiddenListener l) {
    hiddenListener = l;
  }

  /**
   * Returns the position in ms, or 0 without updating anything when there is no player or a seek
   * is in progress. Example: position 30000 and duration 120000 give progress 1000L*30000/120000 =
   * 250; buffering 40 percent gives secondary progress 400 on the 0..1000 bar.
   */
  final long updateProgress() {
    if (mediaPlayer == null || seeking) {
      return 0;
    }

    int position = mediaPlayer.getCurrentPosition();
    int duration = mediaPlayer.getDuration();
    if (seekBar != null) {
      // A zero or negative duration leaves the progress where it was, but the labels are still
      // updated.
      if (duration > 0) {
        // use long to avoid overflow
        long pos = 1000L * position / duration;
        seekBar.setProgress((int) pos);
      }
      int percent = mediaPlayer.getBufferPercentage();
      seekBar.setSecondaryProgress(percent * 10);
    }

    this.duration = duration;

    if (totalTimeView != null) {
      totalTimeView.setText(formatTime(this.duration));
    }
    if (currentTimeView != null) {
      currentTimeView.setText(formatTime(position));
    }

    return position;
  }

  /**
   * String用于显示当前视频进度时间
   * @param timeMs 毫秒
   * @return 系统转换的时间
   */
  static String formatTime(long timeMs) {//格式化时间
    // Rounds to whole seconds. Example: 3725400 ms becomes 3725 s and formats as "01:02:05"; 59500
    // ms rounds to 60 s and gives "01:00". Hours show only when non-zero.
    int totalSeconds = (int) ((timeMs / 1000.0) + 0.5);//四舍五入到秒
    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    return hours > 0 ?
      String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) :
      String.format(Locale.US, "%02d:%02d", minutes, seconds);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consumes every touch so taps on the controls area only extend the auto-hide timer.
    show(DEFAULT_TIMEOUT);
    return true;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    show(DEFAULT_TIMEOUT);
    return false;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Play/pause keys act only on the first down event, so holding a key does not toggle
    // repeatedly.
    boolean uniqueDown = event.getRepeatCount() == 0
      && event.getAction() == KeyEvent.ACTION_DOWN;
    int keyCode = event.getKeyCode();
    if (uniqueDown
      && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
      || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
      || keyCode == KeyEvent.KEYCODE_SPACE)) {
      togglePlayPause();
      show(DEFAULT_TIMEOUT);
      if (playPauseButton != null) {
        playPauseButton.requestFocus();
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
        updatePlayPauseText();
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
      hide();
      return true;
    } else {
      // Any other key keeps the controls visible and takes normal dispatch.
      show(DEFAULT_TIMEOUT);
      return super.dispatchKeyEvent(event);
    }
  }

  /**
   * Needs mediaPlayer set once the views are bound, as isPlaying is called without a null check.
   */
  final void updatePlayPauseText() {
    if (rootView != null && playPauseButton != null) {
      if (mediaPlayer.isPlaying()) {
        playPauseButton.setText(R.string.iconFont_1_stop);
      } else {
        playPauseButton.setText(R.string.iconFont_1_play);
      }
    }
  }

  final void togglePlayPause() {
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    } else {
      mediaPlayer.start();
    }
    updatePlayPauseText();
  }

  /**
   * Enables or disables the play/pause button and seek bar; updatePlayPauseEnabled then disables
   * play/pause again if the player cannot pause.
   */
  @Override
  public void setEnabled(boolean enabled) {
    if (playPauseButton != null) {
      playPauseButton.setEnabled(enabled);
    }
    if (seekBar != null) {
      seekBar.setEnabled(enabled);
    }
    updatePlayPauseEnabled();
    super.setEnabled(enabled);
  }

  public void setFullscreenButtonVisible(boolean visible) {
    fullscreenButton.setVisibility(visible ? VISIBLE : GONE);
  }

  /**
   * With false, the title bar is forced visible and show() and hide() stop changing its
   * visibility.
   */
  public void setAutoHideTitleBar(boolean autoHideTitleBar) {
    this.autoHideTitleBar = autoHideTitleBar;
    if (!autoHideTitleBar && titleBarView != null) {
      titleBarView.setVisibility(VISIBLE);
    }
  }

  /**
   * Maps gesture amounts to seek positions for this controller. Seeks are previewed on the seek
   * bar and labels, and progress updates stay paused until scheduleProgress.
   */
  public class SeekHelper {
    final IjkMediaController controller = IjkMediaController.this;
    /**
     * -1 means no gesture seek is active; the next seek starts from the player's current position.
     */
    int seekPosition = -1;
    /**
     * Milliseconds per gesture unit; stays 1000 until initStep can compute it.
     */
    int progressStep = 1000;
    boolean stepReady = false;

    public void resetStep() {
      stepReady = false;
      initStep();
    }

    /**
     * Needs a laid-out controller and a known duration; until both exist the step stays as it was.
     * Example: width 1080 with a 3-minute video gives 270000/1080 = 250 ms per unit.
     */
    private void initStep() {
      if (!stepReady && getWidth() != 0 && mediaPlayer.getDuration() != 0) {
        int videoTime = mediaPlayer.getDuration();
        if (videoTime < 4 * 60 * 1000) {//视频时长小于4分钟
          progressStep = (270 * 1000) / getWidth();//每个像素代表多少毫秒
        } else if (videoTime < 10 * 60 * 1000) {//10分钟
          progressStep = (450 * 1000) / getWidth();
        } else if (videoTime < 20 * 60 * 1000) {
          progressStep = (720 * 1000) / getWidth();
        } else {
          progressStep = (1800 * 1000) / getWidth();
        }

        Log.i(TAG, "initProgressStep " + progressStep + " 视频时长 " + videoTime + " 控件宽度 " + getWidth());
        stepReady = true;
      }
    }

    public void seekForward(float value) {
      if (mediaPlayer != null) {
        initStep();

        // Also restarts from the current position if playback has moved past the previewed point,
        // so a forward drag never lands behind what is playing.
        if (seekPosition == -1 || seekPosition < mediaPlayer.getCurrentPosition()) {
          seekPosition = mediaPlayer.getCurrentPosition();
        }
        // Example: value 20 with a 250 ms step moves 5000 ms ahead, capped at the duration.
        seekPosition += (progressStep * value);

        if (seekPosition > mediaPlayer.getDuration()) {
          seekPosition = mediaPlayer.getDuration();
        }

        seekTo(seekPosition);
      }
    }

    public void seekBackward(float value) {
      if (mediaPlayer != null) {
        initStep();

        // Unlike seekForward, only the -1 case restarts from the current position; the target is
        // clamped at 0.
        if (seekPosition == -1) {
          seekPosition = mediaPlayer.getCurrentPosition();
        }
        seekPosition -= (progressStep * value);

        if (seekPosition < 0) {
          seekPosition = 0;
        }

        seekTo(seekPosition);
      }
    }

    private void seekTo(int seekPos) {
      show();
      // Progress refreshes stop so the timer does not overwrite the previewed position.
      handler.removeMessages(MSG_PROGRESS);
      if (duration != 0) {
        seekBar.setProgress((int) (seekPos * 1000L / duration));
        String time = formatTime(seekPos);

        // 快速响应拖动进度
        if (instantSeeking) {
          // The pending task is replaced on each move, so only the last position reached within
          // 200 ms is posted.
          handler.removeCallbacks(seekRunnable);
          seekRunnable = new InnerSeekTask(this, seekPos);
          handler.postDelayed(seekRunnable, 200);
        }

        if (infoView != null) {
          infoView.setText(time);
        }
        if (currentTimeView != null) {
          currentTimeView.setText(time);
        }
      }
    }

    /**
     * These getters need the matching views to exist in the layout.
     */
    public String getCurrentTimeText() {
      return currentTimeView.getText().toString();
    }

    public String getTotalTimeText() {
      return totalTimeView.getText().toString();
    }

    public int getProgress() {
      return seekBar.getProgress();
    }

    public int getMax() {
      return seekBar.getMax();
    }

    public void scheduleProgress() {
      // Restarts progress updates after one second and clears seekPosition so the next gesture
      // starts fresh.
      handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000L);
      seekPosition = -1;
    }
  }
}
