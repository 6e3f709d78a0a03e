/*
 * Connects BindActivity's annotated fields to views under a root view and wires the retry and help
 * views to onViewClicked; unbind reverses both. The one-argument constructor uses the window's
 * decor view as the root. Each lookup goes through Utils and names the field in its message, so a
 * missing id or wrong type fails while binding. Clicks pass through DebouncingOnClickListener
 * before reaching the activity.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.CircleProgress;

public class BindActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind, which sets it to null to mark the bindings as cleared.
     */
    private BindActivity target;
    /**
     * The two clickable views are kept so that unbind can detach their listeners.
     */
    private View         view2131296406;
    private View         view2131297530;
    
    public BindActivity_ViewBinding(BindActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BindActivity_ViewBinding(final BindActivity target, View source) {
        this.target = target;
        
        View view;
        target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", CircleProgress.class);
        // The retry view is looked up once and used both for the field cast and for the click
        // listener.
        view = Utils.findRequiredView(source, R.id.bt_retry, "field 'mBtRetry' and method 'onViewClicked'");
        target.mBtRetry = Utils.castView(view, R.id.bt_retry, "field 'mBtRetry'", Button.class);
        view2131296406 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_help, "field 'mTvHelp' and method 'onViewClicked'");
        target.mTvHelp = Utils.castView(view, R.id.tv_help, "field 'mTvHelp'", TextView.class);
        view2131297530 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mClAddTop = Utils.findRequiredViewAsType(source, R.id.cl_add_top, "field 'mClAddTop'", ConstraintLayout.class);
        target.mClAddBottom = Utils.findRequiredViewAsType(source, R.id.cl_add_bottom, "field 'mClAddBottom'", ConstraintLayout.class);
        target.mClErrorTop = Utils.findRequiredViewAsType(source, R.id.cl_error_top, "field 'mClErrorTop'", ConstraintLayout.class);
        target.mClErrorBottom = Utils.findRequiredViewAsType(source, R.id.cl_error_bottom, "field 'mClErrorBottom'", ConstraintLayout.class);
        target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'mIvError'", ImageView.class);
        target.mIvAddingAnim = Utils.findRequiredViewAsType(source, R.id.iv_adding_anim, "field 'mIvAddingAnim'", ImageView.class);
        target.mTvErrorCode = Utils.findRequiredViewAsType(source, R.id.tv_error_code, "field 'mTvErrorCode'", TextView.class);
        target.mParent = Utils.findRequiredViewAsType(source, com.syvovio.base.R.id.parent, "field 'mParent'", ConstraintLayout.class);
        target.mIvAddStep = Utils.findRequiredViewAsType(source, R.id.iv_add_step, "field 'mIvAddStep'", ImageView.class);
    }
    
    @Override
    public void unbind() {
        BindActivity target = this.target;
        // A second unbind throws, because the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.mIbBack = null;
        target.mTvTitle = null;
        target.mProgress = null;
        target.mBtRetry = null;
        target.mTvHelp = null;
        target.mClAddTop = null;
        target.mClAddBottom = null;
        target.mClErrorTop = null;
        target.mClErrorBottom = null;
        target.mIvError = null;
        target.mIvAddingAnim = null;
        target.mTvErrorCode = null;
        target.mParent = null;
        target.mIvAddStep = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // click listeners that call target.
        view2131296406.setOnClickListener(null);
        view2131296406 = null;
        view2131297530.setOnClickListener(null);
        view2131297530 = null;
    }
}
