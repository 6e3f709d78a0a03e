/*
 * Provides a landscape playback control bar: it inflates its layout, binds the buttons and turns
 * taps into integer action codes for a single listener. setPlayStatus stores a status number and
 * dims controls to 0.6 alpha, and viewClick gates each action on that same stored status. The
 * status starts at 0, so until setPlayStatus is called only the fullscreen button reaches the
 * listener.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;

public class YsVideoBackLandscapeActionBar extends ConstraintLayout {

    @BindView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;
    @BindView(R.id.iv_play_or_pause)
    ImageView iv_play_or_pause;
    @BindView(R.id.tv_definition)
    TextView tv_definition;
    @BindView(R.id.iv_audio)
    ImageView iv_audio;
    @BindView(R.id.iv_capture)
    ImageView iv_capture;
    @BindView(R.id.iv_record)
    ImageView iv_record;
    @BindView(R.id.iv_back_ten_second)
    ImageView iv_back_ten_second;
    private OnActionClickListener mOnActionClickListener;
    /**
     * Also checked by viewClick before it reports action 5.
     */
    private boolean mSpeedEnabled = true; // 是否支持速度切换
    private int mPlayStatus = 0;

    public YsVideoBackLandscapeActionBar(Context context) {
        this(context, null);
    }

    public YsVideoBackLandscapeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_back_landscape_action_bar, this, true);
        ButterKnife.bind(this, this);
    }

    public void setPlayOrPauseIcon(int resId) {
        iv_play_or_pause.setImageResource(resId);
    }

    public void setSoundIcon(int resId) {
        iv_audio.setImageResource(resId);
    }

    public void setRecordIcon(int resId) {
        iv_record.setImageResource(resId);
    }

    public void setDefinition(String definition) {
        tv_definition.setText(definition);
    }

    public void setSpeedEnable(boolean enable) {
        mSpeedEnabled = enable;
        // A later setPlayStatus with status 4, 1 or any other value except 3 sets this alpha back
        // to 0.6.
        tv_definition.setAlpha(enable ? 1 : 0.6f);
    }

    public void setPlayStatus(int status) {
        mPlayStatus = status;
        // Status 3 shows every control at full alpha, 4 dims record and definition, 1 leaves only
        // audio at full alpha, and any other value dims all five.
        switch (status) {
            case 3:
                iv_capture.setAlpha(1f);
                iv_record.setAlpha(1f);
                iv_audio.setAlpha(1f);
                iv_back_ten_second.setAlpha(1f);
                tv_definition.setAlpha(mSpeedEnabled ? 1f : 0.6f);
                break;
            case 4:
                iv_capture.setAlpha(1f);
                iv_record.setAlpha(0.6f);
                iv_audio.setAlpha(1f);
                iv_back_ten_second.setAlpha(1f);
                tv_definition.setAlpha(0.6f);
                break;
            case 1:
                iv_capture.setAlpha(0.6f);
                iv_record.setAlpha(0.6f);
                iv_audio.setAlpha(1f);
                iv_back_ten_second.setAlpha(0.6f);
                tv_definition.setAlpha(0.6f);
                break;
            default:
                iv_capture.setAlpha(0.6f);
                iv_record.setAlpha(0.6f);
                iv_audio.setAlpha(0.6f);
                iv_back_ten_second.setAlpha(0.6f);
                tv_definition.setAlpha(0.6f);
                break;
        }
    }

    /**
     * Codes sent: fullscreen 6, play/pause 0, capture 1, record 2, audio 3, back ten seconds 4,
     * definition 5.
     */
    @OnClick({R.id.iv_fullscreen, R.id.iv_play_or_pause, R.id.iv_audio, R.id.iv_record, R.id.iv_capture, R.id.tv_definition, R.id.iv_back_ten_second})
    public void viewClick(View v) {
        // With no listener set, taps are ignored.
        if (mOnActionClickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_fullscreen:
                mOnActionClickListener.click(6);
                break;
            case R.id.iv_play_or_pause:
                if (mPlayStatus == 0) {
                    return;
                }
                mOnActionClickListener.click(0);
                break;
            case R.id.iv_audio:
                // Audio is reported for every status except 0 and 2, including statuses whose
                // setPlayStatus branch dims the icon.
                if (mPlayStatus != 0 && mPlayStatus != 2) {
                    mOnActionClickListener.click(3);
                }
                break;
            case R.id.iv_record:
                if (mPlayStatus == 3) {
                    mOnActionClickListener.click(2);
                }
                break;
            case R.id.iv_capture:
                // Capture and back ten seconds are allowed only for statuses 3 and 4, and record
                // only for status 3.
                if (mPlayStatus == 3 || mPlayStatus == 4) {
                    mOnActionClickListener.click(1);
                }
                break;
            case R.id.iv_back_ten_second:
                if (mPlayStatus == 3 || mPlayStatus == 4) {
                    mOnActionClickListener.click(4);
                }
                break;
            case R.id.tv_definition:
                // Definition needs both speed switching enabled and status 3.
                if (mSpeedEnabled && mPlayStatus == 3) {
                    mOnActionClickListener.click(5);
                }
                break;
        }
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        mOnActionClickListener = onActionClickListener;
    }

    public interface OnActionClickListener {
        void click(int action);
    }
}
