/*
 * Shows a dialog with a title, a message and up to two buttons, all taken from the constructor and
 * applied only when onCreate builds the layout. Each button appears only when its text is non-null
 * and non-empty; otherwise it is set to GONE so it takes no room. A click runs that button's
 * listener, if one was given, and then dismisses the dialog, so the listener runs while the dialog
 * is still open.
 */
package com.syvovio.superapp.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.upgrade.UpdateService;

public class DeviceOffLineDialog extends Dialog {
    TextView titleText;
    TextView contentText;
    private Button btn1, btn2;
    private String title;
    private String content;
    private String button1Text;
    private String button2Text;
    private UpdateService.OnDialogClickListener button1Listener;
    private UpdateService.OnDialogClickListener button2Listener;

    public DeviceOffLineDialog(Context context, int theme, String title, String content, String button1Text, String button2Text, UpdateService.OnDialogClickListener button1Listener, UpdateService.OnDialogClickListener button2Listener) {
        super(context, theme);
        this.title = title;
        this.content = content;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.button1Listener = button1Listener;
        this.button2Listener = button2Listener;
    }

    /**
     * Leaves the title, the content and both button texts null, so the dialog shows empty text
     * views and hides both buttons.
     */
    public DeviceOffLineDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close the dialog; the back key still can unless the caller
        // makes it not cancelable.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_device_offline);
        titleText = (TextView) findViewById(R.id.title);
        contentText = (TextView) findViewById(R.id.info);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);

        titleText.setText(title);
        contentText.setText(content);

        if (button1Text != null && !button1Text.equals("")) {
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(button1Text);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (button1Listener != null) {
                        button1Listener.onClick();
                    }
                    // The dialog is dismissed after the listener returns, and also when no
                    // listener was given.
                    DeviceOffLineDialog.this.dismiss();
                }
            });
        } else {
            btn1.setVisibility(View.GONE);
        }
        if (button2Text != null && !button2Text.equals("")) {
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(button2Text);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (button2Listener != null) {
                        button2Listener.onClick();
                    }
                    DeviceOffLineDialog.this.dismiss();
                }
            });
        } else {
            btn2.setVisibility(View.GONE);
        }
    }
}
