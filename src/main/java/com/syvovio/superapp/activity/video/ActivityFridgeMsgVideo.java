/*
 * Plays a video whose path comes from the ExtraBigVideo intent extra. Once the video is prepared
 * it loops, and the total time and seek bar range are set from its duration in milliseconds. A
 * handler runnable refreshes the current time and seek bar every second between onStart and
 * onStop, but leaves the bar alone while the user drags it. The play button toggles pause and
 * resume, and close or completion stops playback and finishes. For the first five errors, a toast
 * shows the error codes and a delayed startTest call is scheduled.
 */
package com.syvovio.superapp.activity.video;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class ActivityFridgeMsgVideo extends BaseActivity {

	public static final String ExtraBigVideo = "extra_big_video";

	private VideoView mVideoView;
	private ImageView mClose;
	private ImageView mPlay;
	private TextView mCurTimeTextView;
	private TextView mTotalTimeTextView;
	private SeekBar mSeekBar;

	private static final String MINITE_FORMAT = "%02d:%02d";
	private int mTotalTime;
	/**
	 * Starts at 1 and is raised once per handled error, so the branch below runs for at most five
	 * errors.
	 */
	int errorTime = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fridge_msg_video_p);

		mClose = (ImageView) findViewById(R.id.close);
		mPlay = (ImageView) findViewById(R.id.playBtn);

		mCurTimeTextView = (TextView) findViewById(R.id.curTime);
		mTotalTimeTextView = (TextView) findViewById(R.id.totalTime);

		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoView.stopPlayback();
				finish();
			}
		});

		mVideoView = (VideoView) findViewById(R.id.videoView);
		// Passing null leaves no default controller, so the layout's own buttons and seek bar are
		// the only controls.
		mVideoView.setMediaController(null);
		mVideoView.setVideoPath(getIntent().getStringExtra(ExtraBigVideo));
		Log.d("H5视频播放地址", getIntent().getStringExtra(ExtraBigVideo));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			@TargetApi(16)
			public void onPrepared(MediaPlayer mp) {
				// This scaling mode needs API 16, hence the TargetApi annotation.
				mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
				mPlay.setImageResource(R.drawable.ic_msg_video_pause);
				// The seek bar max is the duration in milliseconds, so bar progress maps directly
				// to the seekTo position.
				mTotalTime = mVideoView.getDuration();
				mTotalTimeTextView.setText(getTimeString(mTotalTime));
				mSeekBar.setMax(mTotalTime);
				mp.start();
				mp.setLooping(true);
			}

		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean ret = false;
				Toast.makeText(ActivityFridgeMsgVideo.this,
						"what:" + what + ";" + "extra:" + extra,
						Toast.LENGTH_SHORT).show();
				if (errorTime < 6) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							startTest();
						}
					}, 2000);
					// Returning true marks the error as handled, and later errors return false,
					// which leaves them to VideoView's own handling.
					ret = true;
					++errorTime;
				}
				return ret;
			}

		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mVideoView.stopPlayback();
				finish();
			}
		});

		// 设置 播放器点击监听事件
		mPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean playing = mVideoView.isPlaying();
				if (playing) {
					mPlay.setImageResource(R.drawable.ic_msg_video_play);
					mVideoView.pause();
				} else {
					mPlay.setImageResource(R.drawable.ic_msg_video_pause);
					mVideoView.start();
				}
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While this is set, the refresh runnable stops moving the thumb, so a drag is not
				// overwritten every second.
				mIsSeekBarPress = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only when the drag is released, not on every progress change.
				mVideoView.seekTo(seekBar.getProgress());
				mIsSeekBarPress = false;
			}
		});

		// onStart removes any queued copy before posting again, so only one refresh chain runs.
		mHandler.post(mUpdateTimeRunnable);

	}

	/**
	 * Field initializers run before onCreate, so mHandler and mIsSeekBarPress are ready there
	 * despite being declared below it.
	 */
	private Handler mHandler = new Handler();
	private boolean mIsSeekBarPress = false;

	/**
	 * Reposts itself after 1000 ms on both paths, so an exception does not end the loop, which
	 * stops only when onStop removes it.
	 */
	private Runnable mUpdateTimeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				int currentTime = mVideoView.getCurrentPosition();
				mCurTimeTextView.setText(getTimeString(currentTime));
				if (!mIsSeekBarPress) {
					mSeekBar.setProgress(currentTime);
				}
				mHandler.postDelayed(mUpdateTimeRunnable, 1000);

			} catch (Exception e) {
				mHandler.postDelayed(mUpdateTimeRunnable, 1000);
			}
		}

	};

	private void startTest() {
	}

	/**
	 * Treats the milliseconds as an offset in a GMT calendar and formats minute and second. For
	 * example, 125000 ms gives 02:05, and because hours are not shown, 3725000 ms also gives
	 * 02:05.
	 */
	private String getTimeString(int time) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis(time);
		String ret = String.format(MINITE_FORMAT,
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		return ret;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHandler.removeCallbacks(mUpdateTimeRunnable);
		mHandler.post(mUpdateTimeRunnable);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the once-per-second refresh while the page is not visible.
		mHandler.removeCallbacks(mUpdateTimeRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
