/*
 * Connects DeviceResetActivity to its layout views and sends next-button clicks to onViewClicked.
 * The constructor finds and casts each view into the activity's fields and attaches a debouncing
 * listener. unbind() clears those fields and the listener, and it can run only once.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class DeviceResetActivity_ViewBinding implements Unbinder {
    private DeviceResetActivity target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View nextButtonView;

    public DeviceResetActivity_ViewBinding(DeviceResetActivity activity) {
        // Uses the window's decor view as the root for all view lookups.
        this(activity, activity.getWindow().getDecorView());
    }

    public DeviceResetActivity_ViewBinding(final DeviceResetActivity target, View source) {
        this.target = target;
        target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", ImageView.class);
        target.mTvResetInfo = Utils.findRequiredViewAsType(source, R.id.tv_reset_info, "field 'mTvResetInfo'", TextView.class);
        target.mReadCheckbox = Utils.findRequiredViewAsType(source, R.id.read_checkbox, "field 'mReadCheckbox'", CheckBox.class);
        // Looked up as a plain view first, because it serves both as the field and as the click
        // source.
        View nextButton = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
        target.mBtNext = Utils.castView(nextButton, R.id.bt_next, "field 'mBtNext'", Button.class);
        this.nextButtonView = nextButton;
        nextButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    public void unbind() {
        DeviceResetActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mIvDevice = null;
            target.mTvResetInfo = null;
            target.mReadCheckbox = null;
            target.mBtNext = null;
            this.nextButtonView.setOnClickListener(null);
            this.nextButtonView = null;
        }
    }
}
