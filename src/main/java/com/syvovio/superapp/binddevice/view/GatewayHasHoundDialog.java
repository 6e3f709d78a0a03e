/*
 * A dialog that shows a given error message and closes when the user taps the acknowledge view.
 * Touches outside the dialog do not close it, but the back key is not blocked here. The window
 * gets a rounded-corner background before the layout is set and bound.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;

public class GatewayHasHoundDialog extends Dialog {
    @BindView(R.id.tv_err_msg)
    TextView tvErrMsg;
    String errMsg;

    public GatewayHasHoundDialog(Context context, String errMsg) {
        super(context, R.style.commentdialog);
        this.errMsg = errMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Setting the window background replaces the dialog style's own frame, so the rounded
        // drawable defines the dialog's outline.
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.border_radius_12));
        setContentView(R.layout.dialog_gateway_has_bound);
        ButterKnife.bind(this);
        // Runs after bind, since tvErrMsg is null until then. A null message leaves the view
        // empty.
        tvErrMsg.setText(errMsg);
    }

    @OnClick({R.id.tv_i_know})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_i_know:
                dismiss();
                break;
        }
    }

}
