/*
 * Plays the video whose path comes in the ExtraBigVideo intent extra, full screen with its own
 * play/pause button, seek bar and time labels instead of the system controls. When the player is
 * prepared, the total time and seek bar range are set from the duration in milliseconds, and
 * looping playback starts. A handler task runs once a second to copy the current position into the
 * time label and the seek bar. On a player error it schedules up to five delayed retries before
 * giving the error back to the framework. Closing the screen or reaching completion stops playback
 * and finishes the activity.
 */
package com.syvovio.superapp.devcontrol;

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
import com.syvovio.superapp.main.BaseActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class FridgeMsgVideoActivity extends BaseActivity {
    public static final String ExtraBigVideo = "extra_big_video";
    private VideoView mVideoView;
    private ImageView mClose,mPlay;
    private TextView mCurTimeTextView,mTotalTimeTextView;
    private SeekBar mSeekBar;
    /**
     * Duration in milliseconds, read when the player is prepared; it is also the seek bar's
     * maximum, so progress and position share one unit.
     */
    private int mTotalTime;//视频总时长
    private static final String MINITE_FORMAT = "%02d:%02d";

    //播放出错后的重试次数
    int errorTime = 1;

    private Handler mHandler = new Handler();
    /**
     * True while the user drags the seek bar, so the once-a-second update does not move the thumb
     * under the finger.
     */
    private boolean mIsSeekBarPress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fridge_msg_video_p);

        mClose = findViewById(R.id.close);
        mPlay = findViewById(R.id.playBtn);
        mCurTimeTextView = findViewById(R.id.curTime);
        mTotalTimeTextView = findViewById(R.id.totalTime);
        mSeekBar = findViewById(R.id.seekBar);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoView.stopPlayback();
                finish();
            }
        });
        mVideoView = (VideoView) findViewById(R.id.videoView);
        //不用系统的播放控制条
        mVideoView.setMediaController(null);
        // The path comes straight from the launching intent; nothing here checks it for null.
        mVideoView.setVideoPath(getIntent().getStringExtra(ExtraBigVideo));
        Log.d("H5视频播放地址",getIntent().getStringExtra(ExtraBigVideo));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Scales the video to fill the view, cropping the edges rather than leaving bars.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mPlay.setImageResource(R.drawable.ic_msg_video_pause);
                mTotalTime = mVideoView.getDuration();
                mTotalTimeTextView.setText(getTimeString(mTotalTime));
                mSeekBar.setMax(mTotalTime);
                mp.start();
                // With looping on, normal playback keeps repeating, so the completion listener
                // below closes the screen only when the player reports completion anyway.
                mp.setLooping(true);
            }
        });

        //播放失败回调
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(FridgeMsgVideoActivity.this, "what:"+what+";extra:"+extra, Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled. Once five retries have been used,
                // returning false leaves it unhandled, and MediaPlayer then calls the completion
                // listener, which stops playback and finishes.
                if (errorTime < 6) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startTest();
                        }
                    }, 2000);
                    errorTime++;
                    return true;
                }
                return false;
            }
        });
        //播放完成回调
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.stopPlayback();
                finish();
            }
        });


        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mVideoView.isPlaying()){
                    mPlay.setImageResource(R.drawable.ic_msg_video_play);
                    mVideoView.pause();
                }else{
                    mPlay.setImageResource(R.drawable.ic_msg_video_pause);
                    mVideoView.start();
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsSeekBarPress = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only on release, using the progress value, which is already in
                // milliseconds because the max was set to the duration.
                mVideoView.seekTo(seekBar.getProgress());
                mIsSeekBarPress = false;
            }
        });

        mHandler.post(mUpdateTimeRunnable);
    }

    /**
     * Reads milliseconds through a GMT calendar so no zone offset is added, and keeps only minutes
     * and seconds. For example, 75000 gives "01:15", while 3725000 (1 h 2 min 5 s) gives "02:05"
     * because hours are dropped.
     */
    private String getTimeString(int time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(time);
        return String.format(MINITE_FORMAT,
                calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
    }

    private Runnable mUpdateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // getCurrentPosition can throw if the player is not in a valid state; both
                // branches repost the task, so the loop keeps running either way.
                int curTime = mVideoView.getCurrentPosition();
                mCurTimeTextView.setText(getTimeString(curTime));

                if (!mIsSeekBarPress)
                mSeekBar.setProgress(curTime);
                mHandler.postDelayed(mUpdateTimeRunnable, 1000);
            } catch (Exception e) {
                mHandler.postDelayed(mUpdateTimeRunnable, 1000);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the once-a-second loop. onCreate posts it and onRestart posts it again.
        mHandler.removeCallbacks(mUpdateTimeRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Removing any pending copy first keeps only one update loop queued after the screen comes
        // back.
        mHandler.removeCallbacks(mUpdateTimeRunnable);
        mHandler.post(mUpdateTimeRunnable);
    }

    private void startTest() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
