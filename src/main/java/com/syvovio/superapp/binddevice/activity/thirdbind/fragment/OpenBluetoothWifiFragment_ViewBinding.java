/*
 * Attaches an OpenBluetoothWifiFragment to its view. Two text views and three buttons are found by
 * id and stored in the fragment. Each button gets its own debouncing listener calling the shared
 * clickMethod, which tells the buttons apart by view id. The button references are kept so unbind
 * can detach every listener after clearing the fields; a second unbind throws.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class OpenBluetoothWifiFragment_ViewBinding implements Unbinder {
    private OpenBluetoothWifiFragment target;
    private View cancleClickView;
    private View nextClickView;
    private View closeClickView;

    public OpenBluetoothWifiFragment_ViewBinding(final OpenBluetoothWifiFragment target, View source) {
        this.target = target;
        View view;
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mTvTipMoreinfo = Utils.findRequiredViewAsType(source, R.id.tv_tip_moreinfo, "field 'mTvTipMoreinfo'", TextView.class);
        // Each button is looked up as a View, cast to its field type, and the uncast reference is
        // saved for unbind. A missing id or wrong view type makes binding fail with the quoted
        // description.
        view = Utils.findRequiredView(source, R.id.bt_cancle, "field 'mBtCancle' and method 'clickMethod'");
        target.mBtCancle = Utils.castView(view, R.id.bt_cancle, "field 'mBtCancle'", Button.class);
        cancleClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'clickMethod'");
        target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
        nextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_close, "field 'mBtClose' and method 'clickMethod'");
        // The close control is cast to ImageView, so the layout must declare it as one.
        target.mBtClose = Utils.castView(view, R.id.bt_close, "field 'mBtClose'", ImageView.class);
        closeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OpenBluetoothWifiFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTip = null;
        target.mTvTipMoreinfo = null;
        target.mBtCancle = null;
        target.mBtNext = null;
        target.mBtClose = null;

        cancleClickView.setOnClickListener(null);
        cancleClickView = null;
        nextClickView.setOnClickListener(null);
        nextClickView = null;
        closeClickView.setOnClickListener(null);
        closeClickView = null;
    }
}
