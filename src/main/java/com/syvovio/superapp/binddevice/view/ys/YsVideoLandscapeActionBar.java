/*
 * Draws the landscape player's row of action buttons and turns their taps into numeric action
 * codes for an OnActionClickListener. The caller pushes state in through setters. setPlayStatus
 * stores a status number that both sets the buttons' alpha and decides which taps viewClick
 * forwards. setAlarmStep swaps the static alarm icon for the blinking YsAlarmIconView and back.
 * mIsCatEye, set by setIsCatEye, is shared with setAlarmStep so the static alarm icon stays hidden
 * in cat eye mode.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.Kits;

public class YsVideoLandscapeActionBar extends ConstraintLayout {
    /**
     * Steps accepted by setAlarmStep; STEP_STARTING leaves both alarm icons as they are.
     */
    public static final int STEP_STARTING = 0;
    public static final int STEP_STARTED = 1;
    public static final int STEP_STOP = 2;
    /**
     * Starts at 0, so until setPlayStatus is called every tap except fullscreen is ignored.
     */
    private int mPlayStatus = 0;
    @BindView(R.id.iv_play_or_pause)
    ImageView iv_play_or_pause;
    @BindView(R.id.iv_alarm)
    ImageView iv_alarm;
    @BindView(R.id.iv_speak)
    ImageView iv_speak;
    @BindView(R.id.iv_capture)
    ImageView iv_capture;
    @BindView(R.id.iv_record)
    ImageView iv_record;
    @BindView(R.id.iv_audio)
    ImageView iv_audio;
    @BindView(R.id.tv_definition)
    TextView tv_definition;
    @BindView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;
    @BindView(R.id.ys_alarm_icon)
    YsAlarmIconView ys_alarm_icon;
    private OnActionClickListener mOnActionClickListener;
    private boolean mIsCatEye;

    public YsVideoLandscapeActionBar(Context context) {
        this(context, null);
    }

    public YsVideoLandscapeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_landscape_action_bar, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * setAlarmStep also changes iv_alarm visibility; STEP_STOP keeps it hidden in cat eye
     * mode.
     */
    public void setIsCatEye(boolean isCatEye) {
        // Showing iv_alarm here does not check the alarm step, so calling this with false after
        // setAlarmStep(STEP_STARTED) makes both alarm icons visible.
        this.mIsCatEye = isCatEye;
        if (isCatEye) {
            iv_alarm.setVisibility(View.GONE);
        } else {
            iv_alarm.setVisibility(VISIBLE);
        }
    }

    public void setSpeakIcon(int resId) {
        // The cast relies on iv_speak sitting directly in a ConstraintLayout. ic_talking makes it
        // 36 dp square and ic_talk_full 24 dp, and both stop any running animation. ic_ys_loading
        // starts the step_waiting animation at the current size, and any other drawable only
        // replaces the image.
        if (resId == R.drawable.ic_talking) {
            iv_speak.clearAnimation();
            LayoutParams layoutParams = (LayoutParams) iv_speak.getLayoutParams();
            layoutParams.width = layoutParams.height= Kits.Dimens.dpToPxInt(getContext(), 36);
            iv_speak.setLayoutParams(layoutParams);
        } else if(resId == R.drawable.ic_talk_full){
            LayoutParams layoutParams = (LayoutParams) iv_speak.getLayoutParams();
            layoutParams.width = layoutParams.height= Kits.Dimens.dpToPxInt(getContext(), 24);
            iv_speak.setLayoutParams(layoutParams);
            iv_speak.clearAnimation();
        } else if(resId == R.drawable.ic_ys_loading){
            iv_speak.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.step_waiting));
        }
        iv_speak.setImageResource(resId);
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

    public void setDefinition(String name) {
        tv_definition.setText(name);
    }

    /**
     * A disabled iv_audio no longer performs clicks, so viewClick gets no audio tap; the 0.6 alpha
     * marks it dimmed. setPlayStatus and setEnabled later reset this alpha without touching the
     * enabled flag.
     */
    public void setAudioEnabled(boolean enabled) {
        iv_audio.setEnabled(enabled);
        if (enabled) {
            iv_audio.setAlpha(1f);
        } else {
            iv_audio.setAlpha(0.6f);
        }
    }

    public void setAlarmStep(int step) {
        switch (step) {
            case STEP_STARTING:
                break;
            case STEP_STARTED:
                ys_alarm_icon.setVisibility(VISIBLE);
                ys_alarm_icon.setBlinking(true);
                iv_alarm.setVisibility(GONE);
                break;
            case STEP_STOP:
                ys_alarm_icon.setVisibility(GONE);
                ys_alarm_icon.setBlinking(false);
                iv_alarm.setVisibility(mIsCatEye ? GONE : VISIBLE);
                break;
        }
        // Redraws even for STEP_STARTING or an unknown step, which change no views.
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            iv_play_or_pause.setAlpha(1f);
            iv_alarm.setAlpha(1f);
            iv_speak.setAlpha(1f);
            iv_capture.setAlpha(1f);
            iv_record.setAlpha(1f);
            iv_audio.setAlpha(1f);
            tv_definition.setAlpha(1f);
        } else {
            iv_play_or_pause.setAlpha(0.6f);
            iv_alarm.setAlpha(0.6f);
            iv_speak.setAlpha(0.6f);
            iv_capture.setAlpha(0.6f);
            iv_record.setAlpha(0.6f);
            iv_audio.setAlpha(0.6f);
            tv_definition.setAlpha(0.6f);
        }
    }

    public void setPlayStatus(int status) {
        // Stored before the alpha switch because viewClick reads it. Status 3 brightens every
        // control, and any value other than 1, 3 or 4, e.g. 0 or 2, dims them all.
        this.mPlayStatus = status;
        switch (status) {
            case 1:
            case 4:
                // capture and record stay dimmed
                iv_play_or_pause.setAlpha(1f);
                iv_alarm.setAlpha(1f);
                iv_speak.setAlpha(1f);
                iv_capture.setAlpha(0.6f);
                iv_record.setAlpha(0.6f);
                iv_audio.setAlpha(1f);
                tv_definition.setAlpha(1f);
                break;
            case 3:
                iv_play_or_pause.setAlpha(1f);
                iv_alarm.setAlpha(1f);
                iv_speak.setAlpha(1f);
                iv_capture.setAlpha(1f);
                iv_record.setAlpha(1f);
                iv_audio.setAlpha(1f);
                tv_definition.setAlpha(1f);
                break;
            default:
                iv_play_or_pause.setAlpha(0.6f);
                iv_alarm.setAlpha(0.6f);
                iv_speak.setAlpha(0.6f);
                iv_capture.setAlpha(0.6f);
                iv_record.setAlpha(0.6f);
                iv_audio.setAlpha(0.6f);
                tv_definition.setAlpha(0.6f);
                break;
        }
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.mOnActionClickListener = onActionClickListener;
    }


    @OnClick({R.id.iv_play_or_pause, R.id.iv_alarm, R.id.ys_alarm_icon, R.id.iv_speak, R.id.iv_capture, R.id.iv_record, R.id.iv_audio, R.id.iv_fullscreen, R.id.tv_definition})
    public void viewClick(View view) {
        // Without a listener every tap is dropped, including fullscreen, which needs no particular
        // status.
        if (mOnActionClickListener == null) {
            return;
        }
        // Codes sent are 0 alarm (either icon), 1 speak, 2 play or pause, 3 audio, 4 definition, 5
        // capture, 6 record and 7 fullscreen. Statuses 0 and 2 block all but fullscreen, and
        // capture and record need exactly status 3.
        switch (view.getId()) {
            case R.id.iv_play_or_pause:
                if (mPlayStatus != 0 && mPlayStatus != 2) {
                    mOnActionClickListener.click(2);
                }
                break;
            case R.id.iv_speak:
                if(mPlayStatus!=0&&mPlayStatus!=2) {
                    mOnActionClickListener.click(1);
                }
                break;
            case R.id.iv_alarm:
            case R.id.ys_alarm_icon:
                if(mPlayStatus!=0&&mPlayStatus!=2) {
                    mOnActionClickListener.click(0);
                }
                break;
            case R.id.iv_capture:
                if (mPlayStatus == 3){
                    mOnActionClickListener.click(5);
                }
                break;
            case R.id.iv_record:
                if (mPlayStatus == 3){
                    mOnActionClickListener.click(6);
                }
                break;
            case R.id.iv_audio:
                if (mPlayStatus!=0&&mPlayStatus!=2){
                    mOnActionClickListener.click(3);
                }
                break;
            case R.id.iv_fullscreen:
                mOnActionClickListener.click(7);
                break;
            case R.id.tv_definition:
                if (mPlayStatus!=0&&mPlayStatus!=2){
                    mOnActionClickListener.click(4);
                }
                break;
        }
    }

    /**
     * actionType is one of the codes 0 to 7 chosen in viewClick.
     */
    public interface OnActionClickListener {
        void click(int actionType);
    }
}
