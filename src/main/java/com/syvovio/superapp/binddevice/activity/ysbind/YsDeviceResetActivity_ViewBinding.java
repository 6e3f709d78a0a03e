/*
 * Finds the reset activity's seven views by id and sends taps on the next button to onViewClicked
 * through a debouncing listener. btNextView keeps that button so unbind can remove the listener
 * later. unbind nulls every bound field, so the activity must not touch its views after it.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsDeviceResetActivity_ViewBinding implements Unbinder {
    private YsDeviceResetActivity target;

    /**
     * Kept only so unbind can remove the click listener set in the constructor.
     */
    private View btNextView;

    public YsDeviceResetActivity_ViewBinding(YsDeviceResetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public YsDeviceResetActivity_ViewBinding(final YsDeviceResetActivity target, View source) {
        this.target = target;

        View view;
        target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
        // Looked up once as a plain View so the same reference fills mBtNext and receives the
        // listener; the description names both uses for the error thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
        target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
        btNextView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
        // double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", ImageView.class);
        target.mTvResetInfo = Utils.findRequiredViewAsType(source, R.id.tv_reset_info, "field 'mTvResetInfo'", TextView.class);
        target.mTvCompleteText = Utils.findRequiredViewAsType(source, R.id.tv_complete_text, "field 'mTvCompleteText'", TextView.class);
        target.mReadCheckbox =  Utils.findRequiredViewAsType(source, R.id.read_checkbox, "field 'mReadCheckbox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        YsDeviceResetActivity target = this.target;
        // target is cleared on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIbBack = null;
        target.mBtNext = null;
        target.mTvTitle = null;
        target.mIvDevice = null;
        target.mTvResetInfo = null;
        target.mTvCompleteText = null;
        target.mReadCheckbox = null;

        // Removing the listener drops the anonymous class's captured reference to the activity.
        btNextView.setOnClickListener(null);
        btNextView = null;
    }
}
