package com.ralreno.lib_ijkhelper.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view that shows the video. It reports its drawing surface through IRenderCallback and sizes
 * itself from the video size, the sample aspect ratio and an aspect-ratio mode (AR_*).
 */
public interface IRenderView {

	int AR_ASPECT_FIT_PARENT = 0;
	int AR_ASPECT_FILL_PARENT = 1;
	int AR_ASPECT_WRAP_CONTENT = 2;
	int AR_MATCH_PARENT = 3;
	int AR_16_9_FIT_PARENT = 4;
	int AR_4_3_FIT_PARENT = 5;

	View getView();

	void setVideoSize(int width, int height);

	void setVideoSampleAspectRatio(int sarNum, int sarDen);

	void setAspectRatio(int aspectRatio);

	void addRenderCallback(IRenderCallback callback);

	void removeRenderCallback(IRenderCallback callback);

	interface ISurfaceHolder {

		IRenderView getRenderView();

		void bindToMediaPlayer(IMediaPlayer player);
	}

	interface IRenderCallback {

		void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

		void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

		void onSurfaceDestroyed(ISurfaceHolder holder);
	}

	/**
	 * What both render views keep: the video's size and aspect, and the callbacks. A callback added
	 * while the surface exists learns of it at once.
	 */
	final class State {

		final List<IRenderCallback> callbacks = new ArrayList<>();
		int videoWidth;
		int videoHeight;
		int sarNum;
		int sarDen;
		int aspectRatio;
		private ISurfaceHolder surface;
		private int format;
		private int width;
		private int height;

		void add(IRenderCallback callback) {

			callbacks.add(callback);
			if (surface != null) {
				callback.onSurfaceCreated(surface, width, height);
				callback.onSurfaceChanged(surface, format, width, height);
			}
		}

		void created(ISurfaceHolder holder, int width, int height) {

			surface = holder;
			this.width = width;
			this.height = height;
			for (IRenderCallback callback : new ArrayList<>(callbacks)) {
				callback.onSurfaceCreated(holder, width, height);
			}
		}

		void changed(ISurfaceHolder holder, int format, int width, int height) {

			this.format = format;
			this.width = width;
			this.height = height;
			for (IRenderCallback callback : new ArrayList<>(callbacks)) {
				callback.onSurfaceChanged(holder, format, width, height);
			}
		}

		void destroyed(ISurfaceHolder holder) {

			surface = null;
			for (IRenderCallback callback : new ArrayList<>(callbacks)) {
				callback.onSurfaceDestroyed(holder);
			}
		}

		/**
		 * Returns {width, height} within the measure specs. Fit modes keep the whole picture inside,
		 * fill covers the space and crops, wrap keeps the picture's own size when it fits.
		 */
		int[] measure(int widthSpec, int heightSpec) {

			int boxWidth = View.getDefaultSize(videoWidth, widthSpec);
			int boxHeight = View.getDefaultSize(videoHeight, heightSpec);
			if (videoWidth <= 0 || videoHeight <= 0 || aspectRatio == AR_MATCH_PARENT) {
				return new int[]{boxWidth, boxHeight};
			}
			double ratio = aspectRatio == AR_16_9_FIT_PARENT ? 16.0 / 9 : aspectRatio == AR_4_3_FIT_PARENT ? 4.0 / 3
					: videoWidth * (sarNum > 0 && sarDen > 0 ? (double) sarNum / sarDen : 1) / videoHeight;
			if (aspectRatio == AR_ASPECT_WRAP_CONTENT) {
				boxWidth = Math.min(boxWidth, (int) Math.round(videoHeight * ratio));
				boxHeight = Math.min(boxHeight, videoHeight);
			}
			int width = boxWidth;
			int height = boxHeight;
			if ((boxWidth > boxHeight * ratio) != (aspectRatio == AR_ASPECT_FILL_PARENT)) {
				width = (int) Math.round(boxHeight * ratio);
			} else {
				height = (int) Math.round(boxWidth / ratio);
			}
			return new int[]{width, height};
		}
	}
}
