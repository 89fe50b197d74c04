package com.ralreno.lib_ijkhelper.widget;

import android.view.View;

/**
 * Playback controls bound to a player. VideoView drives it through setMediaPlayer, setAnchorView,
 * setEnabled, show, hide and isShowing; view/IjkMediaController implements it.
 */
public interface MediaController {

	void setAnchorView(View view);

	void setMediaPlayer(MediaPlayerControl player);

	void show();

	void show(int timeout);

	void hide();

	boolean isShowing();

	void setEnabled(boolean enabled);

	void setFileName(String name);

	void registerView(View view);

	void setInfoView(InfoView infoView);

	void setAnimationStyle(int animationStyle);

	void setOnShownListener(OnShownListener listener);

	void setOnHiddenListener(OnHiddenListener listener);

	/**
	 * What the controls act on. Times are in ms.
	 */
	interface MediaPlayerControl {

		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int position);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();
	}

	interface OnShownListener {

		void showSystemUi();
	}

	interface OnHiddenListener {

		void hideSystemUi();
	}
}
