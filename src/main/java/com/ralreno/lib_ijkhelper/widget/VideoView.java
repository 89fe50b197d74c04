/*
 * Hosts a swappable render view and an IMediaPlayer and drives them through a small state machine
 * shared with the nested listener classes. currentState records what the player is doing and
 * targetState what callers asked for. start, pause and seekTo update their target even before a
 * player exists, and the prepared, surface and completion callbacks reconcile the two states. A
 * player is built in openVideo only once both a URI and a surface holder exist, so setVideoURI and
 * onSurfaceCreated can arrive in either order. PlayerSettings picks the player type, its decoder
 * options and which renderers the toggle cycles through.
 */
package com.ralreno.lib_ijkhelper.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralreno.lib_ijkhelper.AppResources;
import com.ralreno.lib_ijkhelper.settings.PlayerSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class VideoView extends FrameLayout implements MediaController.MediaPlayerControl {
	/**
	 * toggleAspectRatio cycles through this array in order and wraps to the start; index 0,
	 * fit-parent, is the initial mode in every constructor.
	 */
	private static final int[] ASPECT_RATIOS = new int[]{IRenderView.AR_ASPECT_FIT_PARENT, IRenderView.AR_ASPECT_FILL_PARENT, IRenderView.AR_ASPECT_WRAP_CONTENT, IRenderView.AR_16_9_FIT_PARENT, IRenderView.AR_4_3_FIT_PARENT};
	public static final int RENDER_NONE = 0;
	public static final int RENDER_SURFACE_VIEW = 1;
	public static final int RENDER_TEXTURE_VIEW = 2;
	/**
	 * Only ERROR, IDLE and PREPARING count as non-playback states in isInPlaybackState; PREPARED,
	 * PLAYING, PAUSED and PLAYBACK_COMPLETED let calls reach the player.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PREPARING = 1;
	/**
	 * The cached aspectRatio is what setRenderView hands each newly installed render view.
	 */
	private int aspectRatio;
	private int aspectRatioIndex;
	Context appContext;
	/**
	 * onPrepared sets all three capability flags to true; canPause also starts true before any
	 * video loads.
	 */
	private boolean canPause = true;
	private boolean canSeekBackward;
	private boolean canSeekForward;
	/**
	 * Written by BufferingUpdateListener and reset to 0 by openVideo for each new player.
	 */
	int bufferPercentage;
	private IMediaPlayer.OnCompletionListener internalCompletionListener;
	private IMediaPlayer.OnBufferingUpdateListener internalBufferingUpdateListener;
	private IMediaPlayer.OnErrorListener internalErrorListener;
	private IMediaPlayer.OnInfoListener internalInfoListener;
	IMediaPlayer.OnPreparedListener internalPreparedListener;
	IMediaPlayer.OnVideoSizeChangedListener internalSizeChangedListener;
	/**
	 * currentState is what the player is doing, and targetState is what callers last asked for
	 * through start, pause or a stop. The callbacks start playback only when targetState is
	 * PLAYING.
	 */
	int currentState = STATE_IDLE;
	int targetState = STATE_IDLE;
	/**
	 * The internal listeners call these user listeners after the view has updated its own state.
	 */
	IMediaPlayer.OnCompletionListener userCompletionListener;
	IMediaPlayer.OnPreparedListener userPreparedListener;
	IMediaPlayer.OnErrorListener userErrorListener;
	IMediaPlayer.OnInfoListener userInfoListener;
	/**
	 * Video size comes from the player and surface size from onSurfaceChanged; onPrepared and
	 * onSurfaceChanged both compare them.
	 */
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	IRenderView renderView;
	/**
	 * Set only between onSurfaceCreated and onSurfaceDestroyed of the current render view;
	 * openVideo does nothing while it is null.
	 */
	IRenderView.ISurfaceHolder surfaceHolder;
	private Map<String, String> headers;
	private Uri videoUri;
	/**
	 * Sample aspect ratio from the player, passed to a render view only when both parts are above
	 * 0.
	 */
	int sarNum;
	int sarDen;
	IMediaPlayer mediaPlayer;
	protected MediaController mediaController;
	private int currentRender;
	/**
	 * A seek asked for before playback is possible is kept here. onPrepared applies it, and so does
	 * onSurfaceChanged when it starts playback.
	 */
	int seekWhenPrepared;

	/**
	 * renderList holds the renderer kinds enabled in settings, and renderIndex is the position
	 * that toggleRenderer advances.
	 */
	private int renderIndex;
	private List<Integer> renderList;
	private PlayerSettings settings;
	/**
	 * One instance is registered on whichever render view is current and removed when
	 * setRenderView swaps that view out.
	 */
	IRenderView.IRenderCallback renderCallback;
	String TAG;

	/**
	 * Keeps only the latest percentage; getBufferPercentage returns it while a player exists.
	 */
	class BufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {
		final VideoView owner;

		BufferingUpdateListener(VideoView view) {

			this.owner = view;
		}

		@Override
		public void onBufferingUpdate(IMediaPlayer player, int percent) {

			this.owner.bufferPercentage = percent;
		}
	}

	class CompletionListener implements IMediaPlayer.OnCompletionListener {
		final VideoView owner;

		CompletionListener(VideoView view) {

			this.owner = view;
		}

		@Override
		public void onCompletion(IMediaPlayer player) {

			// Moving targetState off PLAYING keeps a later onSurfaceChanged from restarting the
			// finished video.
			this.owner.currentState = STATE_PLAYBACK_COMPLETED;
			this.owner.targetState = STATE_PLAYBACK_COMPLETED;
			if (this.owner.mediaController != null) {
				this.owner.mediaController.hide();
			}
			if (this.owner.userCompletionListener != null) {
				this.owner.userCompletionListener.onCompletion(this.owner.mediaPlayer);
			}
		}
	}

	class ErrorListener implements IMediaPlayer.OnErrorListener {
		final VideoView owner;

		ErrorListener(VideoView view) {

			this.owner = view;
		}

		@Override
		public boolean onError(IMediaPlayer player, int what, int extra) {

			Log.d(this.owner.TAG, "Error: " + what + "," + extra);
			// Both states become ERROR, so isInPlaybackState turns false and position, duration
			// and seek calls stop reaching the player. The user listener runs only when no
			// controller is showing.
			this.owner.currentState = STATE_ERROR;
			this.owner.targetState = STATE_ERROR;
			if ((this.owner.mediaController == null || !this.owner.mediaController.isShowing()) && this.owner.userErrorListener != null && this.owner.userErrorListener.onError(this.owner.mediaPlayer, what, extra)) {
				return true;
			}
			return true;
		}
	}

	class InfoListener implements IMediaPlayer.OnInfoListener {
		final VideoView owner;

		InfoListener(VideoView view) {

			this.owner = view;
		}

		@Override
		public boolean onInfo(IMediaPlayer player, int what, int extra) {

			// Info events are forwarded unchanged and always reported as not handled.
			if (this.owner.userInfoListener != null) {
				this.owner.userInfoListener.onInfo(player, what, extra);
			}
			return false;
		}
	}

	class PreparedListener implements IMediaPlayer.OnPreparedListener {
		final VideoView owner;

		PreparedListener(VideoView view) {

			this.owner = view;
		}

		@Override
		public void onPrepared(IMediaPlayer player) {

			// The size is read here because the size callback may not have fired yet.
			this.owner.currentState = STATE_PREPARED;
			if (this.owner.mediaController != null) {
				this.owner.mediaController.setEnabled(true);
			}
			this.owner.videoWidth = player.getVideoWidth();
			this.owner.videoHeight = player.getVideoHeight();
			this.owner.canPause = true;
			this.owner.canSeekBackward = true;
			this.owner.canSeekForward = true;
			if (this.owner.userPreparedListener != null) {
				this.owner.userPreparedListener.onPrepared(this.owner.mediaPlayer);
			}
			if (this.owner.mediaController != null) {
				this.owner.mediaController.setEnabled(true);
			}
			// A seek asked for before preparation is applied before playback starts.
			if (this.owner.seekWhenPrepared != 0) {
				this.owner.seekTo(this.owner.seekWhenPrepared);
			}
			// With a known video size and a PLAYING target, playback starts and the controller is
			// shown whether or not the surface already matches that size.
			if (this.owner.videoWidth != 0 && this.owner.videoHeight != 0) {
				if (this.owner.surfaceWidth == this.owner.videoWidth && this.owner.surfaceHeight == this.owner.videoHeight && this.owner.targetState == STATE_PLAYING) {
					this.owner.start();
					if (this.owner.mediaController != null) {
						this.owner.mediaController.show();
						return;
					}
					return;
				} else if (this.owner.targetState == STATE_PLAYING) {
					this.owner.start();
					if (this.owner.mediaController != null) {
						this.owner.mediaController.show();
						return;
					}
					return;
				} else {
					// Otherwise the controller is shown for a stopped video that holds a position.
					// seekTo has run in the PREPARED state by now and reset seekWhenPrepared to 0,
					// so this test rests on getCurrentPosition.
					if (!this.owner.isPlaying() && (this.owner.seekWhenPrepared != 0 || this.owner.getCurrentPosition() > 0)) {
						if (this.owner.mediaController != null) {
							this.owner.mediaController.show();
							return;
						}
						return;
					}
					return;
				}
			} else if (this.owner.targetState == STATE_PLAYING) {
				this.owner.start();
				return;
			} else {
				return;
			}
		}
	}

	class RenderCallbackHandler implements IRenderView.IRenderCallback {
		final VideoView owner;

		RenderCallbackHandler(VideoView view) {

			this.owner = view;
		}

		@Override
		public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {

			// Callbacks from a render view that setRenderView has already replaced are ignored,
			// here and in the two methods below.
			if (holder.getRenderView() != this.owner.renderView) {
				Log.e(this.owner.TAG, "onSurfaceChanged: unmatched render callback\n");
				return;
			}

			this.owner.surfaceWidth = width;
			this.owner.surfaceHeight = height;
			boolean isValidState = true;
			if (this.owner.targetState != STATE_PLAYING) {
				isValidState = false;
			}
			// Playback starts here only when the surface exactly matches the video size: a
			// 1280x720 video starts on a 1280x720 surface but not on a 1920x1080 one.
			boolean hasValidSize = this.owner.videoWidth == width && this.owner.videoHeight == height;
			if (this.owner.mediaPlayer != null && isValidState && hasValidSize) {
				if (this.owner.seekWhenPrepared != 0) {
					this.owner.seekTo(this.owner.seekWhenPrepared);
				}
				this.owner.start();
			}
		}

		@Override
		public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {

			if (holder.getRenderView() != this.owner.renderView) {
				Log.e(this.owner.TAG, "onSurfaceCreated: unmatched render callback\n");
				return;
			}

			// The holder is stored before openVideo runs because openVideo returns early without
			// one. An existing player is only rebound to the new surface.
			this.owner.surfaceHolder = holder;
			if (this.owner.mediaPlayer != null) {
				this.owner.bindDisplay(this.owner.mediaPlayer, this.owner.surfaceHolder);
			} else {
				this.owner.openVideo();
			}
		}

		@Override
		public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {

			if (holder.getRenderView() != this.owner.renderView) {
				Log.e(this.owner.TAG, "onSurfaceDestroyed: unmatched render callback\n");
			} else {
				// The player is kept but loses its display, since bindDisplay with a null holder
				// calls setDisplay(null).
				this.owner.surfaceHolder = null;
				this.owner.bindDisplay(this.owner.mediaPlayer, this.owner.surfaceHolder);
			}
		}
	}

	class VideoSizeChangedListener implements IMediaPlayer.OnVideoSizeChangedListener {
		final VideoView owner;

		VideoSizeChangedListener(VideoView view) {

			this.owner = view;
		}

		@Override
		public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {

			// Width and height are read back from the player instead of taken from the arguments.
			// A zero dimension leaves the render view and the layout untouched.
			this.owner.videoWidth = player.getVideoWidth();
			this.owner.videoHeight = player.getVideoHeight();
			this.owner.sarNum = player.getVideoSarNum();
			this.owner.sarDen = player.getVideoSarDen();
			if (this.owner.videoWidth != 0 && this.owner.videoHeight != 0) {
				if (this.owner.renderView != null) {
					this.owner.renderView.setVideoSize(this.owner.videoWidth, this.owner.videoHeight);
					this.owner.renderView.setVideoSampleAspectRatio(this.owner.sarNum, this.owner.sarDen);
				}
				this.owner.requestLayout();
			}
		}
	}

	public VideoView(Context context) {

		super(context);
		this.internalSizeChangedListener = new VideoSizeChangedListener(this);
		this.internalPreparedListener = new PreparedListener(this);
		this.internalCompletionListener = new CompletionListener(this);
		this.internalInfoListener = new InfoListener(this);
		this.internalErrorListener = new ErrorListener(this);
		this.internalBufferingUpdateListener = new BufferingUpdateListener(this);
		this.videoHeight = 0;
		this.videoWidth = 0;
		this.aspectRatioIndex = 0;
		this.aspectRatio = ASPECT_RATIOS[this.aspectRatioIndex];
		this.renderList = new ArrayList<Integer>();
		this.renderIndex = 0;
		this.currentRender = RENDER_NONE;
		this.renderCallback = new RenderCallbackHandler(this);
		this.surfaceHolder = null;
		this.mediaPlayer = null;
		this.TAG = "IjkVideoView";
		this.canPause = true;
		// initVideoView must run last, because it builds the render view, which uses renderList,
		// renderCallback and aspectRatio set above.
		initVideoView(context);
	}

	/**
	 * Same initialization as the one-argument constructor; a change to it has to be repeated in
	 * all four constructors.
	 */
	public VideoView(Context context, AttributeSet attributeSet) {

		super(context, attributeSet);
		this.internalSizeChangedListener = new VideoSizeChangedListener(this);
		this.internalPreparedListener = new PreparedListener(this);
		this.internalCompletionListener = new CompletionListener(this);
		this.internalInfoListener = new InfoListener(this);
		this.internalErrorListener = new ErrorListener(this);
		this.internalBufferingUpdateListener = new BufferingUpdateListener(this);
		this.videoHeight = 0;
		this.videoWidth = 0;
		this.aspectRatioIndex = 0;
		this.aspectRatio = ASPECT_RATIOS[this.aspectRatioIndex];
		this.renderList = new ArrayList<Integer>();
		this.renderIndex = 0;
		this.currentRender = RENDER_NONE;
		this.renderCallback = new RenderCallbackHandler(this);
		this.surfaceHolder = null;
		this.mediaPlayer = null;
		this.TAG = "IjkVideoView";
		this.canPause = true;
		initVideoView(context);
	}

	public VideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {

		super(context, attributeSet, defStyleAttr);
		this.internalSizeChangedListener = new VideoSizeChangedListener(this);
		this.internalPreparedListener = new PreparedListener(this);
		this.internalCompletionListener = new CompletionListener(this);
		this.internalInfoListener = new InfoListener(this);
		this.internalErrorListener = new ErrorListener(this);
		this.internalBufferingUpdateListener = new BufferingUpdateListener(this);
		this.videoHeight = 0;
		this.videoWidth = 0;
		this.aspectRatioIndex = 0;
		this.aspectRatio = ASPECT_RATIOS[this.aspectRatioIndex];
		this.renderList = new ArrayList<Integer>();
		this.renderIndex = 0;
		this.currentRender = RENDER_NONE;
		this.renderCallback = new RenderCallbackHandler(this);
		this.surfaceHolder = null;
		this.mediaPlayer = null;
		this.TAG = "IjkVideoView";
		this.canPause = true;
		initVideoView(context);
	}

	/**
	 * TargetApi is needed because this four-argument FrameLayout constructor exists only from
	 * Lollipop on.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VideoView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {

		super(context, attributeSet, defStyleAttr, defStyleRes);
		this.internalSizeChangedListener = new VideoSizeChangedListener(this);
		this.internalPreparedListener = new PreparedListener(this);
		this.internalCompletionListener = new CompletionListener(this);
		this.internalInfoListener = new InfoListener(this);
		this.internalErrorListener = new ErrorListener(this);
		this.internalBufferingUpdateListener = new BufferingUpdateListener(this);
		this.videoHeight = 0;
		this.videoWidth = 0;
		this.aspectRatioIndex = 0;
		this.aspectRatio = ASPECT_RATIOS[this.aspectRatioIndex];
		this.renderList = new ArrayList<Integer>();
		this.renderIndex = 0;
		this.currentRender = RENDER_NONE;
		this.renderCallback = new RenderCallbackHandler(this);
		this.surfaceHolder = null;
		this.mediaPlayer = null;
		this.TAG = "IjkVideoView";
		this.canPause = true;
		initVideoView(context);
	}

	@NonNull
	public static String getRenderName(Context context, int render) {

		// Unknown render values map to the N_A string instead of null, matching the NonNull
		// annotation.
		String renderName = null;
		switch (render) {
			case RENDER_NONE:
				renderName = context.getString(AppResources.Strings.VideoView_render_none);
				break;
			case RENDER_SURFACE_VIEW:
				renderName = context.getString(AppResources.Strings.VideoView_render_surface_view);
				break;
			case RENDER_TEXTURE_VIEW:
				renderName = context.getString(AppResources.Strings.VideoView_render_texture_view);
				break;
			default:
				renderName = context.getString(AppResources.Strings.N_A);
				break;
		}
		return renderName;
	}

	private void initRenderers() {

		this.renderList.clear();
		// Renderers are listed in a fixed order: surface, texture (API 14 and up), then none. An
		// empty list falls back to surface view. renderIndex is still 0 here, so with texture and
		// none enabled the list is [TEXTURE, NONE] and the view starts on a texture view.
		if (this.settings.isSurfaceViewEnabled()) {
			this.renderList.add(RENDER_SURFACE_VIEW);
		}
		if (this.settings.isTextureViewEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.renderList.add(RENDER_TEXTURE_VIEW);
		}
		if (this.settings.isNoneViewEnabled()) {
			this.renderList.add(RENDER_NONE);
		}
		if (this.renderList.isEmpty()) {
			this.renderList.add(RENDER_SURFACE_VIEW);
		}
		this.currentRender = this.renderList.get(this.renderIndex);
		setRender(this.currentRender);
	}

	private void toggleMediaControllerVisibility() {

		// Callers check that mediaController is non-null before calling this.
		if (this.mediaController.isShowing()) {
			this.mediaController.hide();
		} else {
			this.mediaController.show();
		}
	}

	private void attachMediaController() {

		// Both setMediaController and openVideo call this, so the controller is wired up by
		// whichever of the two comes second.
		if (this.mediaPlayer == null || this.mediaController == null) {
			return;
		}

		this.mediaController.setMediaPlayer(this);
		// The controller anchors to the parent view when there is one, else to this view. It stays
		// disabled until the player reaches a playback state.
		View parent = (View) (getParent() instanceof View ? getParent() : this);
		this.mediaController.setAnchorView(parent);
		this.mediaController.setEnabled(isInPlaybackState());
	}

	private void bindDisplay(IMediaPlayer player, IRenderView.ISurfaceHolder holder) {

		if (player != null) {
			// A null holder detaches the display; a null player makes this a no-op.
			if (holder == null) {
				player.setDisplay(null);
			} else {
				holder.bindToMediaPlayer(player);
			}
		}
	}

	public void clearDisplay() {

		if (this.mediaPlayer != null) {
			this.mediaPlayer.setDisplay(null);
		}
	}

	@Override
	public boolean canPause() {

		return this.canPause;
	}

	@Override
	public boolean canSeekBackward() {

		return this.canSeekBackward;
	}

	@Override
	public boolean canSeekForward() {

		return this.canSeekForward;
	}

	@Override
	public int getBufferPercentage() {

		if (this.mediaPlayer != null) {
			return this.bufferPercentage;
		}
		return 0;
	}

	@Override
	public int getCurrentPosition() {

		if (isInPlaybackState()) {
			// The player's long position is cast to int, and 0 is returned outside playback
			// states.
			return (int) this.mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public int getDuration() {

		// -1 stands for no known duration: no player yet, still preparing, or after an error.
		if (isInPlaybackState()) {
			return (int) this.mediaPlayer.getDuration();
		}
		return -1;
	}

	private void initVideoView(Context context) {

		// The application context is kept for settings and the audio service. Settings must exist
		// before initRenderers reads them.
		this.appContext = context.getApplicationContext();
		this.settings = new PlayerSettings(this.appContext);
		initRenderers();
		this.videoWidth = 0;
		this.videoHeight = 0;
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		this.currentState = STATE_IDLE;
		this.targetState = STATE_IDLE;
	}

	public boolean isInPlaybackState() {

		return !(this.mediaPlayer == null || this.currentState == STATE_ERROR || this.currentState == STATE_IDLE || this.currentState == STATE_PREPARING);
	}

	@Override
	public boolean isPlaying() {

		return isInPlaybackState() && this.mediaPlayer.isPlaying();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		// Back, volume, menu and call keys are never handled here and always go to super.
		boolean isKeyCodeSupported = !(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_ENDCALL);
		if (isInPlaybackState() && isKeyCodeSupported && this.mediaController != null) {
			// Headset hook and play/pause toggle, play only starts, stop and pause only pause. Any
			// other key toggles the controller and still goes to super.
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (this.mediaPlayer.isPlaying()) {
					pause();
					this.mediaController.show();
				} else {
					start();
					this.mediaController.hide();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (!this.mediaPlayer.isPlaying()) {
					start();
					this.mediaController.hide();
				}
				return true;
			} else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
				toggleMediaControllerVisibility();
				return super.onKeyDown(keyCode, keyEvent);
			} else if (this.mediaPlayer.isPlaying()) {
				pause();
				this.mediaController.show();
				return true;
			} else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		if (isInPlaybackState() && this.mediaController != null) {
			toggleMediaControllerVisibility();
		}
		// Returning false for the down event means the rest of the gesture is not delivered here,
		// so each touch toggles the controller once.
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent motionEvent) {

		if (isInPlaybackState() && this.mediaController != null) {
			toggleMediaControllerVisibility();
		}
		return false;
	}

	@Override
	public void pause() {

		// targetState becomes PAUSED even when nothing is playing yet, so a later onPrepared does
		// not start the video.
		if (isInPlaybackState() && this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.pause();
			this.currentState = STATE_PAUSED;
		}
		this.targetState = STATE_PAUSED;
	}

	public void stopPlayback() {

		// The player is stopped, then released, both states go back to IDLE, and the audio focus
		// requested in openVideo is given up.
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.currentState = STATE_IDLE;
			this.targetState = STATE_IDLE;
			((AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
		}
	}

	public void releaseResources(boolean clearTargetState) {

		if (this.mediaPlayer != null) {
			// Unlike stopPlayback this resets instead of stopping. With clearTargetState false it
			// keeps targetState, so a reopened player resumes as asked; suspend and openVideo pass
			// false.
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.currentState = STATE_IDLE;
			if (clearTargetState) {
				this.targetState = STATE_IDLE;
			}
			((AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
		}
	}

	public void suspend() {

		releaseResources(false);
	}

	public void restartVideo() {

		// Unlike setVideoURI this does not clear seekWhenPrepared, so a stored seek is applied to
		// the reopened player.
		openVideo();
	}

	@Override
	public void seekTo(int msec) {

		// Outside a playback state the position is stored and applied later by onPrepared.
		if (isInPlaybackState()) {
			this.mediaPlayer.seekTo(msec);
			this.seekWhenPrepared = 0;
			return;
		}
		this.seekWhenPrepared = msec;
	}

	public void setMediaController(MediaController controller) {

		// The old controller is hidden before it is replaced.
		if (this.mediaController != null) {
			this.mediaController.hide();
		}
		this.mediaController = controller;
		attachMediaController();
	}

	public void setRender(int render) {

		switch (render) {
			case RENDER_NONE:
				// RENDER_NONE only removes the current render view.
				setRenderView(null);
				break;
			case RENDER_SURFACE_VIEW:
				setRenderView(new SurfaceRenderView(getContext()));
				break;
			case RENDER_TEXTURE_VIEW:
				TextureRenderView textureRenderView = new TextureRenderView(getContext());
				// With a live player, the new texture view is bound to it and given its size,
				// sample ratio and aspect mode before it is installed.
				if (this.mediaPlayer != null) {
					textureRenderView.getSurfaceHolder().bindToMediaPlayer(this.mediaPlayer);
					textureRenderView.setVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
					textureRenderView.setVideoSampleAspectRatio(this.mediaPlayer.getVideoSarNum(), this.mediaPlayer.getVideoSarDen());
					textureRenderView.setAspectRatio(this.aspectRatio);
				}
				setRenderView(textureRenderView);
				break;
			default:
				// An unknown value is logged and the current render view stays in place.
				Log.e(this.TAG, String.format(Locale.getDefault(), "invalid render %d\n", render));
				break;
		}
	}

	public void setRenderView(IRenderView iRenderView) {

		// The outgoing view is detached from the player and loses its callback before removal, so
		// its surface teardown no longer reaches the callback.
		if (this.renderView != null) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.setDisplay(null);
			}
			View view = this.renderView.getView();
			this.renderView.removeRenderCallback(this.renderCallback);
			this.renderView = null;
			removeView(view);
		}
		if (iRenderView != null) {
			this.renderView = iRenderView;
			iRenderView.setAspectRatio(this.aspectRatio);
			// Size and sample ratio are passed only when known, that is above 0. The callback is
			// registered last, after the view is added.
			if (this.videoWidth > 0 && this.videoHeight > 0) {
				iRenderView.setVideoSize(this.videoWidth, this.videoHeight);
			}
			if (this.sarNum > 0 && this.sarDen > 0) {
				iRenderView.setVideoSampleAspectRatio(this.sarNum, this.sarDen);
			}
			View view = this.renderView.getView();
			view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			addView(view);
			this.renderView.addRenderCallback(this.renderCallback);
		}
	}

	public void setVideoPath(String path) {

		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {

		setVideoUriWithHeaders(uri, null);
	}

	private void setVideoUriWithHeaders(Uri uri, Map<String, String> headers) {

		this.videoUri = uri;
		this.headers = headers;
		// A new source drops any pending seek, so it starts from 0. Without a surface holder
		// openVideo returns at once, and onSurfaceCreated runs it later.
		this.seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {

		this.userCompletionListener = listener;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {

		this.userErrorListener = listener;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {

		this.userInfoListener = listener;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {

		this.userPreparedListener = listener;
	}

	final void openVideo() {

		if (this.videoUri != null && this.surfaceHolder != null) {
			// The old player is released but targetState is kept, so a start() issued before the
			// new player is ready still takes effect in onPrepared.
			releaseResources(false);
			((AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			try {
				if (this.settings.isAndroidPlayerEnabled()) {
					this.mediaPlayer = new AndroidMediaPlayer();
				} else {
					IjkMediaPlayer ijkPlayer = null;
					if (this.videoUri != null) {
						ijkPlayer = new IjkMediaPlayer();
						IjkMediaPlayer.native_setLogLevel(3);
						if (this.settings.isMediaCodecEnabled()) {
							ijkPlayer.setOption(4, "mediacodec", 1);
						} else {
							ijkPlayer.setOption(4, "mediacodec", 0);
						}
						if (this.settings.isOpenSLESEnabled()) {
							ijkPlayer.setOption(4, "opensles", 1);
						} else {
							ijkPlayer.setOption(4, "opensles", 0);
						}
						String pixelFormat = this.settings.getPixelFormat();
						// An empty pixel-format setting falls back to a fixed overlay-format
						// value.
						if (TextUtils.isEmpty(pixelFormat)) {
							ijkPlayer.setOption(4, "overlay-format", 842225234);
						} else {
							ijkPlayer.setOption(4, "overlay-format", pixelFormat);
						}
						ijkPlayer.setOption(4, "framedrop", 1);
						// With start-on-prepared off, playback begins only through start(), as
						// called from onPrepared or onSurfaceChanged.
						ijkPlayer.setOption(4, "start-on-prepared", 0);
						ijkPlayer.setOption(1, "http-detect-range-support", 0);
						ijkPlayer.setOption(2, "skip_loop_filter", 48);
					}
					this.mediaPlayer = ijkPlayer;
				}
				// With the proxy setting on, the chosen player is wrapped in a TextureMediaPlayer,
				// and every later call goes to the wrapper.
				if (this.settings.isProxyEnabled()) {
					this.mediaPlayer = new TextureMediaPlayer(this.mediaPlayer);
				}
				// Listeners are attached before setDataSource and prepareAsync, so no callback
				// from preparation is missed.
				this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
				this.mediaPlayer.setOnVideoSizeChangedListener(this.internalSizeChangedListener);
				this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
				this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
				this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
				this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingUpdateListener);
				this.bufferPercentage = 0;
				this.mediaPlayer.setDataSource(this.videoUri.toString());
				bindDisplay(this.mediaPlayer, this.surfaceHolder);
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				this.mediaPlayer.setScreenOnWhilePlaying(true);
				this.mediaPlayer.prepareAsync();
				// STATE_PREPARING is not a playback state, so controls stay disabled.
				this.currentState = STATE_PREPARING;
				attachMediaController();
			} catch (IOException e) {
				// On a failed open both states become ERROR, and the internal error listener runs
				// as if the player had reported it.
				Log.w(this.TAG, "Unable to open content: " + this.videoUri, e);
				this.currentState = STATE_ERROR;
				this.targetState = STATE_ERROR;
				this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
			} catch (IllegalArgumentException e2) {
				Log.w(this.TAG, "Unable to open content: " + this.videoUri, e2);
				this.currentState = STATE_ERROR;
				this.targetState = STATE_ERROR;
				this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
			}
		}
	}

	public int toggleAspectRatio() {

		// The index wraps: with five ratios, index 4 becomes 5 % 5 = 0, back to fit-parent. The
		// new mode is returned.
		this.aspectRatioIndex++;
		this.aspectRatioIndex %= ASPECT_RATIOS.length;
		this.aspectRatio = ASPECT_RATIOS[this.aspectRatioIndex];
		if (this.renderView != null) {
			this.renderView.setAspectRatio(this.aspectRatio);
		}
		return this.aspectRatio;
	}

	public int toggleRenderer() {

		// This wraps like toggleAspectRatio: with two renderers, index 1 goes to 0. The render
		// view is rebuilt each time, even when the list has only one entry.
		this.renderIndex++;
		this.renderIndex %= this.renderList.size();
		this.currentRender = this.renderList.get(this.renderIndex);
		setRender(this.currentRender);
		return this.currentRender;
	}

	@Override
	public void start() {

		// Before preparation this only records PLAYING as the target; onPrepared or
		// onSurfaceChanged then starts the player.
		if (isInPlaybackState()) {
			this.mediaPlayer.start();
			this.currentState = STATE_PLAYING;
		}
		this.targetState = STATE_PLAYING;
	}
}
