/*
 * Plays the video given by the URL extra in a VideoView with standard media controls. Toasts are
 * shown when loading finishes, when a playback error occurs and when playback ends. The view comes
 * either from a layout supplied through the two-argument constructor or, with the no-argument
 * constructor, from a VideoView created in code. The lifecycle methods suspend, resume and pause
 * it.
 */
package com.ue.asf.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewActivity extends BaseActivity {

	private int layoutId;

	private int videoViewId;

	protected VideoView videoView;

	public VideoViewActivity() {
		super();
	}

	public VideoViewActivity(int layoutId, int videoViewId) {
		super();
		this.layoutId = layoutId;
		this.videoViewId = videoViewId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layoutId stays 0 with the no-argument constructor, which selects the view built in code.
		if (layoutId > 0) {
			setContentView(layoutId);
			videoView = (VideoView)findViewById(videoViewId);
		} else {
			videoView = new VideoView(this);
			setContentView(videoView);
		}

		MediaController mc = new MediaController(this);
		videoView.setMediaController(mc);

		Bundle bundle = getIntent().getExtras();
		// Without a URL extra the view and listeners are set up, but nothing plays.
		if (bundle != null && bundle.containsKey("URL")) {
			String filePath = bundle.getString("URL");
			showToast("准备播放文件:" + filePath);
			videoView.setVideoURI(Uri.parse(filePath));
			videoView.requestFocus();
			videoView.start();
		}

		final VideoViewActivity activity = this;
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				activity.showToast("播放错误...");
				// Returning false leaves the error to VideoView's default handling, which also
				// calls the completion listener, so the end toast follows.
				return false;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				activity.showToast("媒体文件加载完毕，准备播放");
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				activity.showToast("播放完毕");
			}
		});

	}

	@Override
	protected void onDestroy() {
		videoView.pause();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		videoView.resume();
	}

	@Override
	protected void onStop() {
		videoView.suspend();
		super.onStop();
	}

}
