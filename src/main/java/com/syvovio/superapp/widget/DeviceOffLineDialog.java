/*
 * Dialog whose title, body text, two button labels and two listeners all come from the constructor
 * and are bound in onCreate. A button is shown only when its label is non-null and non-empty, and
 * clicking it runs its listener, if any, and then dismisses. If a second label is given and the
 * body ends with a specific four-character literal, the second button is hidden instead. Those
 * last four characters then become a styled clickable span that runs the second listener without
 * dismissing.
 */
package com.syvovio.superapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.upgrade.UpdateService;

public class DeviceOffLineDialog extends Dialog {
    TextView titleText;
    TextView contentText;
    private Button btn1;
    private Button btn2;
    private UpdateService.OnDialogClickListener b1Lis;
    private UpdateService.OnDialogClickListener b2Lis;

    private String title;
    private String content;
    private String b1;
    private String b2;

    public DeviceOffLineDialog(Context context, int theme, String title,
                               String cont, String b1, String b2,
                               UpdateService.OnDialogClickListener b1Lis,
                               UpdateService.OnDialogClickListener b2Lis) {
        super(context, theme);
        this.title = title;
        this.content = cont;
        this.b1 = b1;
        this.b2 = b2;
        this.b1Lis = b1Lis;
        this.b2Lis = b2Lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_device_offline);
        // The title and info ids are looked up through butterknife.R, while the buttons use the
        // app's own R.
        titleText = (TextView) findViewById(butterknife.R.id.title);
        contentText = (TextView) findViewById(butterknife.R.id.info);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        titleText.setText(title);
        contentText.setText(content);
        // the last four characters decide whether the content ends with a "reconnect" link
        String suffix = content != null && content.length() >= 4 ? content.substring(content.length() -4) : null;
        // The listener runs before dismiss, so it still sees the dialog as showing.
        if (b1 != null && !b1.equals("")) {
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(b1);
            btn1.setOnClickListener(v -> {
                if (b1Lis != null) {
                    b1Lis.onClick();
                }
                DeviceOffLineDialog.this.dismiss();
            });
        } else {
            btn1.setVisibility(View.GONE);
        }

        if (b2 != null && !b2.equals("")) {
            btn2.setText(b2);
            btn2.setOnClickListener(v -> {
                if (b2Lis != null) {
                    b2Lis.onClick();
                }
                DeviceOffLineDialog.this.dismiss();
            });
            // The suffix is tested only inside this branch, so with no second label the body stays
            // plain text even when it ends with the literal.
            if("\u91cd\u65b0\u8fde\u63a5".equals(suffix)){
                btn2.setVisibility(View.GONE);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(content);
                // content cannot be null here, because a matching suffix needs a non-null content
                // of at least four characters. The span covers the last four characters, for
                // example indices 6 to 10 of a ten-character body.
                spannableStringBuilder.setSpan(new TextClickAble(){
                    @Override
                    public void onClick(View widget) {
                        if (b2Lis != null) {
                            b2Lis.onClick();
                        }
                    }
                }, content.length() - 4, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the TextView would not route taps to the
                // ClickableSpan.
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                contentText.setText(spannableStringBuilder);
            }else{
                btn2.setVisibility(View.VISIBLE);
            }

        } else {
            btn2.setVisibility(View.GONE);
        }
    }
    /**
     * Sets the link style: a fixed colour, an underline and no shadow. Its own onClick is empty,
     * so callers override it to supply behaviour, as onCreate does.
     */
    class TextClickAble extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#28B9F5"));
            ds.setUnderlineText(true);
            ds.clearShadowLayer();
        }

        @Override
        public void onClick(View widget) {

        }
    }
}
