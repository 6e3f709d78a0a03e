/*
 * Connects UseFlowTipFragment to its inflated layout. The constructor looks up the title, info and
 * two button views by id and stores them in the fragment's fields. It makes both buttons call
 * clickMethod through a listener that ignores rapid repeat clicks. unbind reverses all of this so
 * the fragment no longer holds the views, and it may be called only once.
 */
package com.syvovio.superapp.binddevice.activity.ysbind.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class UseFlowTipFragment_ViewBinding implements Unbinder {
    private UseFlowTipFragment target;

    /**
     * These button views are kept here so unbind can still detach their listeners after it has
     * nulled the fragment's fields.
     */
    private View btCancleView;
    private View btNextView;

    public UseFlowTipFragment_ViewBinding(final UseFlowTipFragment target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
        View view;
        // A missing id fails at once with an exception naming the field and method, rather than
        // leaving a null field.
        view = Utils.findRequiredView(source, R.id.bt_cancle, "field 'mBtCancle' and method 'clickMethod'");
        target.mBtCancle = Utils.castView(view, R.id.bt_cancle, "field 'mBtCancle'", Button.class);
        btCancleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'clickMethod'");
        target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
        btNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UseFlowTipFragment target = this.target;
        // Because target is nulled first, a second unbind call throws here instead of clearing the
        // views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvInfo = null;
        target.mBtCancle = null;
        target.mBtNext = null;

        btCancleView.setOnClickListener(null);
        btCancleView = null;
        btNextView.setOnClickListener(null);
        btNextView = null;
    }
}
