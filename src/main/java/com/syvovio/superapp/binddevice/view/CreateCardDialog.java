/*
 * A dialog with a close button and a create-card button. The layout and views are set up in
 * onCreate, so the button fields stay null until the dialog is first shown. Close only dismisses.
 * Create hands the positive-button event to the listener given at construction.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvovio.ssc.cookbook.R;

public class CreateCardDialog extends Dialog {
    Button closeBtn;
    Button createCardBtn;

    DialogInterface.OnClickListener ok;

    public CreateCardDialog(Context context, DialogInterface.OnClickListener ok) {
        super(context, R.style.loading_dialog);
        this.ok = ok;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_guarantee_card);

        closeBtn = findViewById(R.id.close_btn);
        createCardBtn = findViewById(R.id.create_card);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        createCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this dialog as the DialogInterface and does not dismiss, so the listener
                // decides whether to close it.
                ok.onClick(CreateCardDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }
}
