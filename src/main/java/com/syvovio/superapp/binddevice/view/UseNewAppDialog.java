/*
 * Shows a dialog sized to a share of the screen with two buttons. One dismisses it and opens a
 * download page through AppUtil.openApp; the other only dismisses it.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.utility.AppUtil;

public class UseNewAppDialog extends Dialog {
    public UseNewAppDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
        // Back can close the dialog, while onCreate turns off closing by a touch outside it.
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_use_new_app);

        setWindowSize();

        findViewById(R.id.bt_download).setOnClickListener(v -> {
            dismiss();
            AppUtil.openApp(getContext(), "https://app-download.example/app_download/");
        });
        findViewById(R.id.bt_next).setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Sizes the window from the display and runs after setContentView. On a 1080 by 2340 screen
     * the window gets 972 by 1170 pixels behind a 60 percent dim.
     */
    void setWindowSize() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        Point point = new Point();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        display.getSize(point);
        params.width = (int) (point.x * 0.9);
        params.height = (int) (point.y * 0.5);
        //设置背景遮罩
        params.dimAmount = 0.6f;
        dialogWindow.setAttributes(params);
    }

}
