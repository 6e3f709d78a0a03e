/*
 * Connects BindDeviceActivity's annotated fields to the views in a layout and sends clicks to its
 * onViewClicked. The constructor looks up each id in the source view: Utils.findRequired* fails
 * when an id is absent or has the wrong type. It keeps the clickable views so unbind can detach
 * their listeners. unbind nulls the activity's view fields and listeners, and it can be called
 * only once.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.RoundProgressBar;

public class BindDeviceActivity_ViewBinding implements Unbinder {
    private BindDeviceActivity target;

    private View viewTvCheck;
    private View viewBtnQuit;
    private View viewBtnRetry;
    private View viewBtnFinish;
    private View viewIbBack;

    public BindDeviceActivity_ViewBinding(BindDeviceActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'roundProgressBar'", RoundProgressBar.class);
        target.rlBindSuccess = Utils.findRequiredViewAsType(source, R.id.rl_bind_success, "field 'rlBindSuccess'", RelativeLayout.class);
        target.tvFailCode = Utils.findRequiredViewAsType(source, R.id.tv_fail_code, "field 'tvFailCode'", TextView.class);
        target.rlBindFail = Utils.findRequiredViewAsType(source, R.id.rl_bind_fail, "field 'rlBindFail'", RelativeLayout.class);
        target.imgStep1 = Utils.findRequiredViewAsType(source, R.id.img_step1, "field 'imgStep1'", ImageView.class);
        target.imgStep2 = Utils.findRequiredViewAsType(source, R.id.img_step2, "field 'imgStep2'", ImageView.class);
        target.imgStep3 = Utils.findRequiredViewAsType(source, R.id.img_step3, "field 'imgStep3'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_check, "field 'tvCheck' and method 'onViewClicked'");
        target.tvCheck = Utils.castView(view, R.id.tv_check, "field 'tvCheck'", TextView.class);
        viewTvCheck = view;
        // DebouncingOnClickListener drops clicks that arrive too close together before passing
        // them to onViewClicked. The same listener is used for all five clickable views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_quit, "field 'btnQuit' and method 'onViewClicked'");
        target.btnQuit = Utils.castView(view, R.id.btn_quit, "field 'btnQuit'", Button.class);
        viewBtnQuit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
        target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
        viewBtnRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llFailBtn = Utils.findRequiredViewAsType(source, R.id.ll_fail_btn, "field 'llFailBtn'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
        target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
        viewBtnFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
        // ib_back has no field in the activity, so only its view is kept here for its click
        // listener.
        view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
        viewIbBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BindDeviceActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running the clean-up again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.roundProgressBar = null;
        target.rlBindSuccess = null;
        target.tvFailCode = null;
        target.rlBindFail = null;
        target.imgStep1 = null;
        target.imgStep2 = null;
        target.imgStep3 = null;
        target.tvCheck = null;
        target.btnQuit = null;
        target.btnRetry = null;
        target.llFailBtn = null;
        target.btnFinish = null;
        target.tvProgress = null;
        target.rlProgress = null;

        // Listeners are removed before the views are released, so clicks no longer reach the
        // unbound activity.
        viewTvCheck.setOnClickListener(null);
        viewTvCheck = null;
        viewBtnQuit.setOnClickListener(null);
        viewBtnQuit = null;
        viewBtnRetry.setOnClickListener(null);
        viewBtnRetry = null;
        viewBtnFinish.setOnClickListener(null);
        viewBtnFinish = null;
        viewIbBack.setOnClickListener(null);
        viewIbBack = null;
    }
}
