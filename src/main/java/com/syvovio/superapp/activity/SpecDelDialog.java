/*
 * Confirmation dialog for deleting a product, showing text given by the caller. Touches outside do
 * not close it. Cancel dismisses the dialog, while confirm only calls EnsureListener.delSpec and
 * leaves closing the dialog to the listener, so setListener must be called before confirm is
 * tapped.
 */
package com.syvovio.superapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * Description：删除产品的提示
 */
public class SpecDelDialog extends Dialog {
    private TextView tv_hint_content;
    private TextView tv_cancel;
    private TextView tv_ensure;
    /**
     * Passed in the constructor and applied to tv_hint_content in onCreate, once the layout
     * exists.
     */
    private String hintContent;

    EnsureListener ensureListener;

    public void setListener(EnsureListener ensureListener) {
        this.ensureListener = ensureListener;
    }

    public SpecDelDialog(Context context, String hintContent) {
        super(context, R.style.LoginDialog);
        this.hintContent = hintContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_del_spec);

        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        tv_hint_content.setText(hintContent);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_ensure = (TextView) findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureListener.delSpec();

            }
        });
    }

    /**
     * Receives the user's confirmation.
     */
    public interface EnsureListener{
        void delSpec();
    }
}
