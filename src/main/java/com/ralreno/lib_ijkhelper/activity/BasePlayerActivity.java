/*
 * Plays one video from the activity_player layout. The source comes from the videoPath extra or,
 * for a VIEW intent, from the intent's data string, which wins when both are present. onCreate
 * wires an IjkMediaController to the layout's VideoView and calls start, which only records the
 * request until the player is prepared. Native profiling begun in onCreate ends in onDestroy.
 */
package com.ralreno.lib_ijkhelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralreno.lib_ijkhelper.AppResources;
import com.ralreno.lib_ijkhelper.widget.VideoView;
import com.ralreno.view.IjkMediaController;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BasePlayerActivity extends Activity {

	protected IjkMediaController mediaController;
	protected String videoPath;
	protected VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(AppResources.Layouts.activity_player);
		// Native libraries are loaded before setVideoPath can lead VideoView.openVideo to create
		// an IjkMediaPlayer.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		videoPath = getIntent().getStringExtra("videoPath");
		Intent intent = getIntent();
		String intentAction = intent.getAction();
		if (!TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_VIEW)) {
			videoPath = intent.getDataString();
		}
		mediaController = new IjkMediaController(this);
		videoView = (VideoView) findViewById(AppResources.Ids.video_view);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(videoPath);
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		IjkMediaPlayer.native_profileEnd();
	}
}
