/*
 * Shows a modal message with up to two buttons whose labels and click callbacks come from the full
 * constructor. onCreate inflates dialog_message, puts the text into message_content and hides any
 * button whose label is null or empty. Each visible button runs its listener, when one is set, and
 * then dismisses the dialog.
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

public class MessageDialog extends Dialog {
    /**
     * Text shown in the message_content view as the dialog body.
     */
    private String title;
    private String leftText;
    private String rightText;

    private UpdateService.OnDialogClickListener leftListener;
    private UpdateService.OnDialogClickListener rightListener;

    private Button btn1;
    private Button btn2;
    TextView text;

    /**
     * Stores the labels and callbacks only; the views are looked up later in onCreate, so these
     * values are fixed before the dialog is first shown.
     */
    public MessageDialog(Context context, int theme, String title, String leftText, String rightText, UpdateService.OnDialogClickListener leftListener, UpdateService.OnDialogClickListener rightListener) {
        super(context, theme);
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = leftListener;
        this.rightListener = rightListener;

    }

    /**
     * Leaves every label and listener null, so onCreate hides both buttons and shows empty text;
     * no setter exists to fill them in later.
     */
    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not close it, so the user has to choose a button.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_message);

        text = (TextView) findViewById(R.id.message_content);
        btn1 = (Button) findViewById(R.id.leftbtn);
        btn2 = (Button) findViewById(R.id.rightbtn);

        text.setText(title);

        // An empty label counts the same as null, so leftText "" hides btn1 with GONE rather than
        // showing a blank button.
        if (leftText != null && !leftText.equals("")) {
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(leftText);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        leftListener.onClick();
                    }

                    // Dismiss runs after the callback, so the listener still sees the dialog
                    // showing.
                    MessageDialog.this.dismiss();
                }
            });
        } else {
            btn1.setVisibility(View.GONE);
        }

        if (rightText != null && !rightText.equals("")) {
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(rightText);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick();
                    }

                    MessageDialog.this.dismiss();
                }
            });
        } else {
            btn2.setVisibility(View.GONE);
        }
    }
}
