/*
 * Builds an update prompt from values given to the constructor and applies them in onCreate.
 * onCreate sets the layout, binds the views and picks one of two button rows by the forced flag.
 * In the forced row, exit dismisses the dialog and finishes the app's activities, and update-now
 * runs the callback. In the normal row, the left button only dismisses and the right one runs the
 * callback. A forced prompt cannot be cancelled with the back key.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovio.ssc.cookbook.R;

/**
 * App update prompt. A forced update shows "exit" and "update now"; a normal one shows "next
 * time" (left button text) and "update" (right button text). Both update buttons run the callback.
 */
public class UpdateTipsDialog extends Dialog {
    /**
     * Decides which button row appears, whether the hint line appears and whether the dialog is
     * cancelable.
     */
    boolean mIsForceUpdate;
    String mTitle, mMessage, mHint, mVersion, mLeftButton, mRightButton;
    EnsureCallback mCallback;

    @BindView(R.id.tv_update_title)
    TextView tv_update_title;
    @BindView(R.id.tv_update_version)
    TextView tv_update_version;
    @BindView(R.id.tv_update_must_tip)
    TextView tv_update_must_tip;
    @BindView(R.id.tv_update_desc)
    TextView tv_update_desc;
    @BindView(R.id.ll_must_update_action)
    LinearLayout ll_must_update_action;
    @BindView(R.id.ll_general_update_action)
    LinearLayout ll_general_update_action;
    @BindView(R.id.bt_exit_app)
    Button bt_exit_app;
    @BindView(R.id.bt_update_now)
    Button bt_update_now;
    @BindView(R.id.bt_update)
    Button bt_update;
    @BindView(R.id.bt_next)
    TextView bt_next;

    public UpdateTipsDialog(@NonNull Context context, boolean isForceUpdate, String title, String message, String hint,
                            String version, String leftButton, String rightButton, EnsureCallback callback) {
        super(context);
        mIsForceUpdate = isForceUpdate;
        mTitle = title;
        mMessage = message;
        mHint = hint;
        mVersion = version;
        mLeftButton = leftButton;
        mRightButton = rightButton;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_radius5_solid_white);
        setContentView(R.layout.dialog_update_tips);
        // A forced update cannot be closed except through its buttons.
        setCancelable(!mIsForceUpdate);
        // Even a normal prompt ignores taps outside it; it can still be closed with back or the
        // left button.
        setCanceledOnTouchOutside(false);
        setWindowSize();
        // Binds the annotated fields and needs the content view set above; every bound field is
        // null until this runs.
        ButterKnife.bind(this);

        // An empty title keeps the layout's own title text.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_update_title.setText(mTitle);
        }
        // Prefixes the version, so "2.3" becomes "V2.3", and a missing version leaves the line
        // blank.
        tv_update_version.setText(TextUtils.isEmpty(mVersion) ? "" : "V" + mVersion);
        tv_update_desc.setText(mMessage);
        tv_update_must_tip.setText(mHint);
        // The hint line is shown for any forced update, even one with an empty hint, and for a
        // normal update only when a hint is given.
        tv_update_must_tip.setVisibility(mIsForceUpdate || !TextUtils.isEmpty(mHint) ? View.VISIBLE : View.GONE);
        ll_must_update_action.setVisibility(mIsForceUpdate ? View.VISIBLE : View.GONE);
        ll_general_update_action.setVisibility(mIsForceUpdate ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mLeftButton)) {
            bt_next.setText(mLeftButton);
        }
        // One text serves both update buttons, since only one row is visible at a time.
        if (!TextUtils.isEmpty(mRightButton)) {
            bt_update.setText(mRightButton);
            bt_update_now.setText(mRightButton);
        }

        bt_next.setOnClickListener(v -> dismiss());
        bt_exit_app.setOnClickListener(v -> {
            dismiss();
            Context context = getContext();
            // finishAffinity closes this activity and those below it in the task; if the context
            // is not an Activity, the button only dismisses.
            if (context instanceof Activity) {
                ((Activity) context).finishAffinity();
            }
        });
        View.OnClickListener update = v -> {
            // Dismisses first so the dialog is gone before the callback runs; with a null callback
            // the button just closes the dialog.
            dismiss();
            if (mCallback != null) {
                mCallback.callback();
            }
        };
        bt_update.setOnClickListener(update);
        bt_update_now.setOnClickListener(update);
    }

    void setWindowSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point point = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        // Sets the width to 80% of the display width, so 1080 px gives 864 px; only the width is
        // changed here.
        params.width = (int) (point.x * 0.8);
        // Dims the screen behind the dialog by 60%.
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
    }

    public interface EnsureCallback {
        void callback();
    }
}
