/*
 * Dialog of three map choice rows plus a cancel row that a subclass completes by implementing
 * PickMapAndJumpTo. onCreate inflates the layout, wires all four rows to onClick and widens the
 * window to the full screen width. A tap on a choice row calls PickMapAndJumpTo with 0, 1 or 2 and
 * then cancels the dialog, while the cancel row only cancels it.
 */
package com.syvovio.superapp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.syvovio.ssc.cookbook.R;

/**
 * 选择地图应用
 */

public abstract class DialogchooseMap extends Dialog implements View.OnClickListener {

    private RelativeLayout PickTenxu;

    private RelativeLayout PickBaidu;


    private RelativeLayout PickGaode;

    private RelativeLayout cancelPick;

    private Activity mActivity;

    /**
     * The Activity is kept for its WindowManager, which setViewLocation reads for the screen
     * height.
     */
    public DialogchooseMap(Activity context) {
        super(context, R.style.ActionSheetDialogStyle);
        mActivity = context;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_choose);
        PickTenxu = (RelativeLayout) findViewById(R.id.picktengxun);
        PickBaidu = (RelativeLayout) findViewById(R.id.pickbaidu);
        PickGaode = (RelativeLayout) findViewById(R.id.pickgaode);
        cancelPick = (RelativeLayout) findViewById(R.id.cancelmap);
        PickTenxu.setOnClickListener(this);
        PickGaode.setOnClickListener(this);
        PickBaidu.setOnClickListener(this);
        cancelPick.setOnClickListener(this);


        setViewLocation();


    }

    private void setViewLocation() {
        DisplayMetrics d = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(d);// 获取屏幕尺寸
        int screenHeight = d.heightPixels;// 屏幕高度

        WindowManager.LayoutParams dialogWindowAttributes = getWindow().getAttributes();
        dialogWindowAttributes.x = 0;
        // The vertical offset is set to the full screen height, e.g. 1920 on a 1080×1920 display,
        // pushing the window down from its gravity position; width spans the screen and height
        // fits the content.
        dialogWindowAttributes.y = screenHeight;
        dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Hands the edited attributes back to the dialog's window.
        onWindowAttributesChanged(dialogWindowAttributes);

    }

    /**
     * Called with 0 for R.id.picktengxun, 1 for pickbaidu and 2 for pickgaode, never for the
     * cancel row.
     */
    public abstract void PickMapAndJumpTo(int flat);


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picktengxun:
                PickMapAndJumpTo(0);
	            // cancel() runs after the subclass callback, so the dialog is still open while
	            // PickMapAndJumpTo works.
	            cancel();
                break;
            case R.id.pickbaidu:
                PickMapAndJumpTo(1);
	            cancel();
                break;
            case R.id.pickgaode:
                PickMapAndJumpTo(2);
	            cancel();
	            break;
            case R.id.cancelmap:
                cancel();
	            break;
	        default:
	        	break;
        }
    }
}
