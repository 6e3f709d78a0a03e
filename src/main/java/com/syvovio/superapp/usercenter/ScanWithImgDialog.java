/*
 * Shows a message dialog with up to three food images, one button and an optional blinking side
 * indicator. setMsg, and setAnimationParameter if needed, must be called before the first show.
 * onCreate binds the views once and then applies the stored text, image list and indicator side.
 * The button click dismisses the dialog, and the listener receives false and the stored sn only
 * when the button label equals the details text. show(int) can add a timed auto-dismiss, dismiss
 * cancels it, and onStart and onStop resume and pause the blink loop as the dialog appears and
 * disappears.
 */
package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScanWithImgDialog extends Dialog {
    private Button btn1, btn2;
    private String str;
    private String btn;
    private String sn;
    OnBtnWithImgClickListener lis;
    private boolean backFlag;
    TextView text;
    private Context context;

    public interface OnBtnWithImgClickListener {
        public void sendMessage(boolean flag, String sn);
    }

    public void setFinish(OnBtnWithImgClickListener lis) {
        this.lis = lis;
    }

    private Timer mTimer;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private LinearLayout rightSide;
    private LinearLayout leftSide;
    private Handler handler;
    private Runnable animationRunnable;
    /**
     * Image sources in display order; setMSG reads index 0 without a size check, so the list needs
     * at least one element, and entries are compared with "" and passed to Glide via toString.
     */
    private List url;
    private int animationPosition = -1;

    public ScanWithImgDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_clamp_withimg);
        text = (TextView) this.findViewById(R.id.food_info);
        imageView1 = (ImageView) this.findViewById(R.id.foodImg1);
        imageView2 = (ImageView) this.findViewById(R.id.foodImg2);
        imageView3 = (ImageView) this.findViewById(R.id.foodImg3);
        init();
        setMSG(str, btn);
    }

    // 设置text内容和图片地址
    public void setMsg(String str, String btn, List url, String sn) {
        this.str = str;
        this.btn = btn;
        this.url = url;
        this.sn = sn;
    }

    private void setMSG(String str, String st1) {
        text.setText(str);
        btn1.setText(st1);

        // Only the first slot is made visible unconditionally; slots two and three depend on the
        // list size below.
        imageView1.setVisibility(View.VISIBLE);

        // An empty first entry selects the fridge placeholder, and only this case can start the
        // blink loop.
        if (url.get(0) != null && url.get(0).equals("")) {
            // -1 means no indicator; 1 blinks the left side and any other value blinks the right
            // side.
            if (animationPosition != -1) {
                leftSide = (LinearLayout) this.findViewById(R.id.left_side);
                rightSide = (LinearLayout) this.findViewById(R.id.right_side);
                // Blink the chosen side indicator every 500 ms
                handler = new Handler();
                animationRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (animationPosition == 1) {
                            if (leftSide.getVisibility() == View.INVISIBLE) {
                                leftSide.setVisibility(View.VISIBLE);
                            } else {
                                leftSide.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (rightSide.getVisibility() == View.INVISIBLE) {
                                rightSide.setVisibility(View.VISIBLE);
                            } else {
                                rightSide.setVisibility(View.INVISIBLE);

                            }
                        }
                        // Reposting itself makes the side toggle on each run, for example visible
                        // at 0.5 s, invisible at 1 s, visible at 1.5 s, until onStop removes the
                        // callback.
                        handler.postDelayed(this, 500);
                    }
                };
                handler.postDelayed(animationRunnable, 500);
            }
            imageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.fridge_540));
        } else {
            // A null first entry shows the failure drawable; otherwise the non-empty value is
            // loaded by Glide as a string.
            if (url.get(0) == null) {
                imageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.food_load_fail));
            } else {
                if (url.get(0) != null && !url.get(0).equals("")) {
                    Glide.with(context).load(url.get(0).toString()).into(imageView1);
                } else {
                    imageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.food_load_fail));
                }
            }
        }

        // Slots two and three follow one rule: an empty string gives the fridge placeholder, null
        // gives the failure drawable, and anything else is loaded by Glide. With a two-entry list,
        // imageView3 keeps whatever visibility the layout gave it.
        if (url.size() >= 2) {
            imageView2.setVisibility(View.VISIBLE);
            if (!"".equals(url.get(1))) {
                if (url.get(1) != null) {
                    Glide.with(context).load(url.get(1).toString()).into(imageView2);
                } else {
                    imageView2.setImageDrawable(context.getResources().getDrawable(R.drawable.food_load_fail));
                }
            } else {
                imageView2.setImageDrawable(context.getResources().getDrawable(R.drawable.fridge_540));
            }
        }

        if (url.size() >= 3) {
            imageView3.setVisibility(View.VISIBLE);
            if (!"".equals(url.get(2))) {
                if (url.get(2) != null) {
                    Glide.with(context).load(url.get(2).toString()).into(imageView3);
                } else {
                    imageView3.setImageDrawable(context.getResources().getDrawable(R.drawable.food_load_fail));
                }
            } else {
                imageView3.setImageDrawable(context.getResources().getDrawable(R.drawable.fridge_540));
            }
        }
    }

    public void init() {
        // With no listener set the click does nothing, not even dismiss.
        backFlag = true;
        btn1 = (Button) this.findViewById(R.id.walkarround);
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backFlag = false;
                if (lis != null) {
                    if (btn1.getText().toString().equals("查看详情")) {
                        // Dismissing first cancels the timer and closes the dialog before the
                        // listener runs, so the callback sees it already closed.
                        dismiss();
                        lis.sendMessage(backFlag, sn);
                    }else {
                        dismiss();
                    }
                }
            }
        });


    }

    @Override
    public void dismiss() {
        // Cancelling the timer makes a still-pending timer skip its dismiss call after a manual
        // dismiss.
        resetTimer();
        super.dismiss();
    }

    @Override
    protected void onStart() {
        // Runs again each time the dialog becomes visible; removing first keeps a still-pending
        // post from starting a second, parallel loop.
        super.onStart();
        if (handler != null) {
            handler.removeCallbacks(animationRunnable);
            handler.postDelayed(animationRunnable, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            // Without this the runnable would keep reposting itself while the dialog is hidden.
            handler.removeCallbacks(animationRunnable);
        }
    }

    /**
     * delay is in seconds and -1 means no timer; the task also needs a non-null context before it
     * dismisses.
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
                if (isShowing() && context != null) {
                    dismiss();
                }
                ScanWithImgDialog.this.resetTimer();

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
     * Read only by setMSG during onCreate, so it must be set before the dialog is first shown.
     */
    public void setAnimationParameter(int animationPosition) {
        this.animationPosition = animationPosition;
    }

}
