/*
 * Shows a dialog with a message and one button that cannot be closed by touching outside it. The
 * button click cancels the auto-dismiss timer, stops any animation handler and reports false to
 * the listener set with setFinish. Text must be stored with setMsg before the first show, because
 * onCreate copies it into the views. show(int) can schedule a dismiss after a number of seconds.
 * On the default layout path the inflated container can take a one-, two- or three-slot image
 * layout through addViewById.
 */
package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

import java.util.Timer;
import java.util.TimerTask;

public class ScanDialog extends Dialog {
    private Button btn1, btn2;
    private String str;
    private String btn;
    OnbtnClickListener lis;
    private boolean backFlag;
    TextView text;
    private Context context;
    public interface OnbtnClickListener {
        public void sendMessage(boolean flag);
    }
    public void setFinish(OnbtnClickListener lis) {
        this.lis = lis;
    }

    private Timer mTimer;
    private LinearLayout mContainer;

    private LinearLayout rightSide;
    private LinearLayout leftSide;
    private Handler handler;
    private Runnable animationRunnable;
    private int[] foodimgs;
    private int animationPosition = -1;

    public ScanDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    // 设置资源文件
    private int layoutId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        getWindow();
        // layoutId starts at -1 and only onCreate assigns it, so this branch runs on first
        // creation and fills mContainer, which addViewById and addView need; the else branch
        // leaves mContainer unset.
        if (layoutId == -1) {
            layoutId = R.layout.dialog_clamp;
            mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_clamp, null);
            setContentView(mContainer);
            addViewById(foodimgs);
        } else {
            setContentView(layoutId);
        }
        // The views must be looked up before init and setMSG, which both write to them.
        text = (TextView) this.findViewById(R.id.food_info);
        init();
        // Copies the strings stored by setMsg into the views; if setMsg was never called they are
        // null.
        setMSG(str, btn);
    }

    // 设置text内容
    public void setMsg(String str, String btn) {
        this.str = str;
        this.btn = btn;
    }

    private void setMSG(String str, String st1) {
        text.setText(str);
        btn1.setText(st1);

    }

    public void init() {
        // Reset on every creation; the click sets it to false before the callback, so the listener
        // always receives false.
        backFlag = true;
        btn1 = (Button) this.findViewById(R.id.walkarround);
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backFlag = false;
                // Cancels the pending auto-dismiss so it cannot fire after the user acted; the
                // click itself leaves the dialog open.
                resetTimer();
                resetAnimation();
                if (lis != null) {
                    lis.sendMessage(backFlag);
                }
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * delay is in seconds and -1 means no auto-dismiss. An earlier timer is cancelled first, so
     * only the newest call's schedule survives; for example show(3) dismisses after 3000 ms if the
     * dialog is still showing.
     */
    public void show(int delay) {
        show();
        resetTimer();
        if (delay == -1)
            return;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
                // Runs on the Timer thread after the single scheduled run and releases the timer.
                ScanDialog.this.resetTimer();

            }
        }, delay * 1000);

    }

    private void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Removes pending posts and drops the handler, so a second call does nothing.
     */
    private void resetAnimation() {
        if (handler != null) {
            if (animationRunnable != null)
                handler.removeCallbacks(animationRunnable);
            animationRunnable = null;
            handler = null;
        }
    }

    /**
     * Only arrays of length 1 to 3 pick a container layout; null or any other length adds nothing.
     * The container goes at the end of the default layout, so the dialog must have been shown.
     */
    public void addViewById(int[] foodimgs) {

        if (foodimgs == null)
            return;
        View view;
        int layoutResID;
        // The array length picks the layout, for example two entries inflate
        // dialog_img_container_two; the ids themselves are not read here.
        switch (foodimgs.length) {
            case 1:
                layoutResID = R.layout.dialog_img_container_one;
                break;
            case 2:
                layoutResID = R.layout.dialog_img_container_two;
                break;
            case 3:
                layoutResID = R.layout.dialog_img_container_three;
                break;
            default:
                return;
        }
        view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        mContainer.setVisibility(View.VISIBLE);
        addView(view);

    }

    public void addView(View view) {
        mContainer.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

    }
}
