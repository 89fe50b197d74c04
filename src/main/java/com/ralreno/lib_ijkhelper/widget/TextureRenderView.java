/*
 * Shows the video in a TextureView in the same way as SurfaceRenderView. Texture events go to a
 * State that relays them to the render callbacks, and State also sizes the view in onMeasure.
 * Unlike the surface version, it exposes its ISurfaceHolder through getSurfaceHolder and binds the
 * player with a Surface built around the current SurfaceTexture.
 */
package com.ralreno.lib_ijkhelper.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Shows the video in a TextureView and passes its surface-texture events to the render callbacks.
 */
public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {

	private final State state = new State();
	private final ISurfaceHolder surfaceHolder = new ISurfaceHolder() {

		@Override
		public IRenderView getRenderView() {

			return TextureRenderView.this;
		}

		/**
		 * Before the texture exists the player gets no surface.
		 */
		@Override
		public void bindToMediaPlayer(IMediaPlayer player) {

			if (player != null) {
				SurfaceTexture texture = getSurfaceTexture();
				// Each bind wraps a new Surface around whichever texture exists at that moment.
				player.setSurface(texture == null ? null : new Surface(texture));
			}
		}
	};

	public TextureRenderView(Context context) {

		super(context);
		setSurfaceTextureListener(this);
	}

	public ISurfaceHolder getSurfaceHolder() {

		return surfaceHolder;
	}

	@Override
	public View getView() {

		return this;
	}

	@Override
	public void setVideoSize(int width, int height) {

		// Sizes that are not positive are ignored, so a 0 by 0 report keeps the last good size for
		// measuring.
		if (width > 0 && height > 0) {
			state.videoWidth = width;
			state.videoHeight = height;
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

		state.callbacks.remove(callback);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int[] size = state.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(size[0], size[1]);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {

		// A texture becoming available brings no separate size event, so one is sent right after
		// creation with format 0. This gives callbacks the same created-then-changed order that
		// State.add uses.
		state.created(surfaceHolder, width, height);
		state.changed(surfaceHolder, 0, width, height);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {

		state.changed(surfaceHolder, 0, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {

		state.destroyed(surfaceHolder);
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
}
