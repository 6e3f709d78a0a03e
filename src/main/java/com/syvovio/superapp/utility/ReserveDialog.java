/*
 * Asks whether to switch on the air conditioner before arrival and shows a countdown on the
 * confirm button, driven by TimeCountDown. The constructor registers mHandler with the
 * TimeCountDown singleton and copies its starting count. Each SETTIME message lowers the count and
 * relabels btn2; at 1 the dialog dismisses itself without calling either listener. Either button
 * runs its listener, if one is set, and then dismisses the dialog.
 */
package com.syvovio.superapp.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.location.TimeCountDown;
import com.syvovio.superapp.upgrade.UpdateService;

public class ReserveDialog extends Dialog {
    private UpdateService.OnDialogClickListener leftListener;
    private UpdateService.OnDialogClickListener rightListener;

    private Button btn1;
    private Button btn2;
    TextView text;
    TextView tv_second;
    private int countTime;

    /**
     * Only this constructor connects to TimeCountDown; the one-argument constructor leaves
     * countTime at 0 and registers no handler.
     */
    public ReserveDialog(Context context, int theme, UpdateService.OnDialogClickListener leftListener, UpdateService.OnDialogClickListener rightListener) {
        super(context, theme);
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        TimeCountDown.getInstance().setmHandler(mHandler);
        countTime = TimeCountDown.getCountTime();
    }

    public ReserveDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_quit);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        text = (TextView) findViewById(R.id.usernames);

        tv_second = (TextView) findViewById(R.id.tv_second);
        btn1 = (Button) findViewById(R.id.walkarround);
        btn2 = (Button) findViewById(R.id.banddevice);

        text.setText("您大概还有10min到家，是否立即\n开启空调？");
        btn1.setText("不开启");

        // The first label shows the full count read in the constructor.
        btn2.setText("立即开启（"+ countTime + "s）");

        btn1.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick();
                }

                ReserveDialog.this.dismiss();

            }
        });

        btn2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick();
                }

                ReserveDialog.this.dismiss();
            }
        });

    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * dialog, so messages are handled on that thread.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TimeCountDown.SETTIME:
                    // Example: starting from 5, the ticks show 4, 3, 2 and 1, and the next tick
                    // dismisses the dialog, so 0 is never shown.
                    if(countTime == 1){
                        ReserveDialog.this.dismiss();
                    }else {
                        countTime--;
                        btn2.setText("立即开启（"+countTime+"s）");
                    }
                    break;
            }
        }
    };
}
