/*
 * A portrait-mode control bar with four controls: audio, definition or speed, capture and record.
 * It inflates its layout, binds the controls, and reads one XML attribute once to pick live mode
 * or playback mode. Callers push a numeric play status through setPlayStatus, and that status sets
 * how transparent each control is. On a tap, viewClick reports a type code from 0 to 3 to the
 * listener, but only if the current status and mode allow that control. Until a status is set it
 * stays 0, which dims every control and blocks every click.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.content.res.TypedArray;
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

/**
 * 萤石摄像头，小屏播放控制栏
 */

public class YsVideoPortraitActionBar extends ConstraintLayout {

    @BindView(R.id.iv_audio)
    ImageView iv_audio;

    @BindView(R.id.tv_definition)
    TextView tv_definition;

    @BindView(R.id.iv_capture)
    ImageView iv_capture;

    @BindView(R.id.iv_record)
    ImageView iv_record;

    /**
     * Set only in init and never changed afterwards; it decides whether the definition control
     * means definition (live) or speed (playback).
     */
    private boolean mIsLive;
    private boolean mSpeedEnabled = true;
    private int mPlayStatus = 0;

    private OnActionClickListener mOnActionClickListener;

    public YsVideoPortraitActionBar(Context context) {
        this(context, null);
    }

    public YsVideoPortraitActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The inflated children must exist before ButterKnife.bind, because binding looks them up
        // by id and fails if any are missing.
        LayoutInflater.from(context).inflate(R.layout.view_portrait_action_bar, this, true);
        ButterKnife.bind(this, this);

        // With the one-argument constructor, attrs is null, so mIsLive stays false and the label
        // keeps whatever text the layout gives it.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoActionBar);
            // Reads the first attribute of the styleable. If it is absent, the result is -1, which
            // falls into the else branch, so playback mode is the default.
            int type = ta.getInt(0, -1);
            if (type == 0) {
                mIsLive = true;
                tv_definition.setText(R.string.ys_video_hd);
            } else {
                mIsLive = false;
                tv_definition.setText("1X");
            }
            ta.recycle();
        }
    }

    public void setSoundIcon(int id) {
        iv_audio.setImageResource(id);
    }

    public void setRecordIcon(int id) {
        iv_record.setImageResource(id);
    }

    public void setDefinition(String definition) {
        tv_definition.setText(definition);
    }

    /**
     * Its alpha change can be overwritten by a later setPlayStatus, and the reverse is also true,
     * so the most recent call decides how the audio icon looks.
     */
    public void setAudioEnabled(boolean enabled) {
        iv_audio.setEnabled(enabled);
        if (enabled) {
            iv_audio.setAlpha(1f);
        } else {
            iv_audio.setAlpha(0.6f);
        }
    }

    public void setPlayStatus(int status) {
        mPlayStatus = status;
        switch (status) {
            case 1:
                iv_audio.setAlpha(1f);
                // In status 1 the definition control looks active only in live mode, while capture
                // and record are dimmed in both modes.
                tv_definition.setAlpha(mIsLive ? 1f : 0.6f);
                iv_capture.setAlpha(0.6f);
                iv_record.setAlpha(0.6f);
                break;
            case 3:
                iv_audio.setAlpha(1f);
                // Unlike the click rule, which ignores mSpeedEnabled in live mode, this alpha
                // depends on mSpeedEnabled in both modes.
                tv_definition.setAlpha(mSpeedEnabled?1f:0.6f);
                iv_capture.setAlpha(1f);
                iv_record.setAlpha(1f);
                break;
            case 4:
                iv_audio.setAlpha(1f);
                tv_definition.setAlpha(mIsLive ? 1f : 0.6f);
                // In status 4, capture looks active only in playback mode, which matches the
                // capture rule in viewClick.
                iv_capture.setAlpha(mIsLive ? 0.6f : 1f);
                iv_record.setAlpha(0.6f);
                break;
            // Covers 0, 2 and any value not listed above.
            default:
                iv_audio.setAlpha(0.6f);
                tv_definition.setAlpha(0.6f);
                iv_capture.setAlpha(0.6f);
                iv_record.setAlpha(0.6f);
                break;
        }
    }

    public void setSpeedEnable(boolean enable) {
        mSpeedEnabled = enable;
        // Changes the alpha right away without checking the status, so the next setPlayStatus may
        // override it.
        tv_definition.setAlpha(enable?1f:0.6f);
    }

    @OnClick({R.id.iv_audio, R.id.tv_definition, R.id.iv_capture, R.id.iv_record})
    public void viewClick(View view) {
        if (mOnActionClickListener == null) return;
        switch (view.getId()) {
            case R.id.iv_audio:
                // Any status other than 0 or 2 is passed on, including values setPlayStatus treats
                // as default, such as 5.
                if (mPlayStatus != 0
                        && mPlayStatus != 2) {
                    mOnActionClickListener.click(0);
                }
                break;
            case R.id.tv_definition:
                if (mIsLive) {
                    // In live mode, status 3 or 4 is enough. In playback mode the speed must also
                    // be enabled, and only status 3 counts. For example, status 4 in playback
                    // sends nothing.
                    if (mPlayStatus == 3
                            || mPlayStatus == 4) {
                        mOnActionClickListener.click(1);
                    }
                } else {
                    if (mSpeedEnabled && mPlayStatus == 3) {
                        mOnActionClickListener.click(1);
                    }
                }
                break;
            case R.id.iv_capture:
                // Status 3 in either mode, or status 4 in playback mode only.
                if (mPlayStatus == 3
                        || (!mIsLive && mPlayStatus == 4)) {
                    mOnActionClickListener.click(2);
                }
                break;
            case R.id.iv_record:
                if (mPlayStatus == 3) {
                    mOnActionClickListener.click(3);
                }
                break;
        }
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    public interface OnActionClickListener {
        // type：0 声音，1 清晰度/倍速，2 截图，3 录像
        void click(int type);

    }
}
