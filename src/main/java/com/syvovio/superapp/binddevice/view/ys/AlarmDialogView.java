/*
 * Implements an alarm panel that moves through three steps: preparation, a three-second countdown,
 * and an active alarm. Each tap on the action text calls action(), which moves from preparation to
 * the countdown, or from the countdown or the active alarm back to preparation. The countdown is
 * an RxJava interval; when it reaches zero the step becomes STEP_ALARM. A registered
 * OnActionClickListener hears about taps and about the step changes to STEP_ALARM and back to
 * STEP_PREPARATION. The close icon only hides the view, while closeAlarm and detaching from the
 * window reset the steps.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class AlarmDialogView extends ConstraintLayout {

  private static final String TAG = AlarmDialogView.class.getSimpleName();
  @BindView(R.id.ys_alarm_icon)
  YsAlarmIconView ys_alarm_icon;

  @BindView(R.id.tv_alarming)
  TextView tv_alarming;

  @BindView(R.id.tv_alarm_title)
  TextView tv_alarm_title;

  @BindView(R.id.tv_alarm_action)
  TextView tv_alarm_action;

  public static final int STEP_PREPARATION = 0;
  public static final int STEP_ALARM_STARTING = 1;
  public static final int STEP_ALARM = 2;

  /**
   * Only action() and the countdown subscriber change this step; mDisposable holds the running
   * countdown so that action() can cancel it.
   */
  private int mStep = STEP_PREPARATION;
  private Disposable mDisposable;

  private OnActionClickListener mOnActionClickListener;

  public AlarmDialogView(Context context) {
    this(context, null);
  }

  public AlarmDialogView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_alarm_dialog,this,true);
    ButterKnife.bind(this,this);
    // Setting even a null listener makes the view clickable, so the panel consumes touches instead
    // of letting them reach views beneath it.
    setOnClickListener(null);
  }

  public void show() {
    setVisibility(VISIBLE);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Leaving the window mid-countdown cancels the interval so that it does not update views after
    // detach; an active alarm is left in STEP_ALARM.
    if (mStep == STEP_ALARM_STARTING) {
      action();
    }
    super.onDetachedFromWindow();
  }

  public boolean isAlarming() {
    return mStep == STEP_ALARM;
  }

  /**
   * Resets any countdown or active alarm first, and only then drops the listener, so that stopping
   * an active alarm still reports STEP_PREPARATION to it.
   */
  public void closeAlarm() {
    if (mStep != STEP_PREPARATION) {
      action();
    }
    mOnActionClickListener = null;
  }

  public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
    mOnActionClickListener = onActionClickListener;
  }

  @OnClick({R.id.tv_alarm_action, R.id.iv_close_alarm})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_close_alarm:
        // Only hides the view; mStep and any running countdown are left as they are.
        setVisibility(GONE);
        break;
      case R.id.tv_alarm_action:
        if (mOnActionClickListener != null) {
          // The listener runs before action(), so isAlarming() called from inside it still reports
          // the step that existed before the tap.
          mOnActionClickListener.actionClick();
        }
        action();
        break;
      default:
        break;
    }
  }

  public void action() {
    switch (mStep) {
      // The countdown is disposed and then control falls through into the STEP_ALARM case, so both
      // steps share the same reset to preparation.
      case STEP_ALARM_STARTING:
        if (mDisposable != null) {
          mDisposable.dispose();
        }
      case STEP_ALARM:
        ys_alarm_icon.setVisibility(VISIBLE);
        ys_alarm_icon.setBlinking(false);
        tv_alarm_title.setText(R.string.ys_manual_alarm);
        tv_alarm_action.setText(R.string.ys_manual_alarm_start);
        tv_alarm_action.setTextColor(getResources().getColor(R.color.c_2B7BED));
        // The listener is told only when a running alarm stops, not when a countdown is cancelled.
        if (mStep == STEP_ALARM) {
          if (mOnActionClickListener != null) {
            mOnActionClickListener.action(STEP_PREPARATION);
          }
        }
        if (tv_alarming.getVisibility() == View.VISIBLE) {
          tv_alarming.setVisibility(GONE);
        }
        mStep = STEP_PREPARATION;
        break;
      case STEP_PREPARATION:
        mStep = STEP_ALARM_STARTING;
        tv_alarm_title.setText(R.string.ys_manual_alarm_starting);
        tv_alarm_action.setText(R.string.ys_manual_alarm_stop);
        tv_alarm_action.setTextColor(getResources().getColor(R.color.c_FF5454));
        ys_alarm_icon.setVisibility(GONE);
        tv_alarming.setVisibility(VISIBLE);
        // interval emits 0, 1, 2, 3 at 0, 1, 2 and 3 seconds, and take(4) stops it after that;
        // subtracting from 3 shows 3, 2, 1, 0. Results are moved to the main thread because they
        // touch views.
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(4)
            .map(aLong -> 3 - aLong)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(time -> {
              tv_alarming.setText(time.toString());
              // The alarm is reached only on the final value 0, about three seconds after the tap.
              if (time == 0) {
                tv_alarming.setVisibility(GONE);
                ys_alarm_icon.setVisibility(VISIBLE);
                ys_alarm_icon.setBlinking(true);
                tv_alarm_title.setText(R.string.ys_manual_alarm_started);
                tv_alarm_action.setText(R.string.ys_manual_alarm_stop);
                tv_alarm_action.setTextColor(getResources().getColor(R.color.c_FF5454));
                if (mOnActionClickListener != null) {
                  mOnActionClickListener.action(STEP_ALARM);
                }
                mStep = STEP_ALARM;
              }
            });
        break;
      default:
    }
  }

  /**
   * actionClick fires on each tap of the action text; action(step) receives the new step,
   * STEP_ALARM when the countdown ends or STEP_PREPARATION when an active alarm is stopped.
   */
  public interface OnActionClickListener {
    void actionClick();

    void action(int step);
  }

}
