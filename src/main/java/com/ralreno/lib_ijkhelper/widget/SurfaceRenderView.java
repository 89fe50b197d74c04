/*
 * Shows the video in a SurfaceView. It registers itself as its holder's callback and passes each
 * surface event to a shared State, which relays it to every render callback; sizing is left to
 * State.measure. Callbacks all receive the one ISurfaceHolder instance, and binding it hands this
 * view's SurfaceHolder to the player through setDisplay.
 */
package com.ralreno.lib_ijkhelper.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Shows the video in a SurfaceView and passes its surface events to the render callbacks.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {

	private final State state = new State();
	private final ISurfaceHolder surfaceHolder = new ISurfaceHolder() {

		@Override
		public IRenderView getRenderView() {

			return SurfaceRenderView.this;
		}

		@Override
		public void bindToMediaPlayer(IMediaPlayer player) {

			if (player != null) {
				// The player draws straight into this view's holder, so no Surface object is made
				// here.
				player.setDisplay(getHolder());
			}
		}
	};

	public SurfaceRenderView(Context context) {

		super(context);
		getHolder().addCallback(this);
	}

	@Override
	public View getView() {

		return this;
	}

	/**
	 * The surface takes the video's size, so surfaceChanged then reports that size.
	 */
	@Override
	public void setVideoSize(int width, int height) {

		if (width > 0 && height > 0) {
			state.videoWidth = width;
			state.videoHeight = height;
			getHolder().setFixedSize(width, height);
			requestLayout();
		}
	}

	@Override
	public void setVideoSampleAspectRatio(int sarNum, int sarDen) {

		state.sarNum = sarNum;
		state.sarDen = sarDen;
		requestLayout();
	}

	@Override
	public void setAspectRatio(int aspectRatio) {

		state.aspectRatio = aspectRatio;
		requestLayout();
	}

	@Override
	public void addRenderCallback(IRenderCallback callback) {

		state.add(callback);
	}

	@Override
	public void removeRenderCallback(IRenderCallback callback) {

		// A removed callback gets no destroy event, even while the surface exists.
		state.callbacks.remove(callback);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Returns the box size when the video size is unknown or the mode is AR_MATCH_PARENT;
		// otherwise it returns a size with the chosen aspect.
		int[] size = state.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(size[0], size[1]);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// SurfaceHolder.Callback gives no size on creation, so 0 by 0 is stored, and the real size
		// follows in surfaceChanged.
		state.created(surfaceHolder, 0, 0);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		state.changed(surfaceHolder, format, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		state.destroyed(surfaceHolder);
	}
}
