/*
 * Connects ManualConnectAPActivity's view fields and click handling to its layout, and undoes that
 * in unbind. The constructor looks up each view by id in the source view, casts it to the field's
 * type and stores it on the activity. Four views (next, help, not-find, copy) get listeners that
 * forward to onViewClicked. Their views are kept in private fields so unbind can detach those
 * listeners. unbind works once: it nulls the activity's fields, clears the target and removes
 * every listener.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ManualConnectAPActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null afterward marks the binding as released.
     */
    private ManualConnectAPActivity target;

    private View viewBtNext;

    private View viewIvHelp;

    private View viewTvNotFind;

    /**
     * The copy button has no activity field, so this reference is its only holder for unbinding.
     */
    private View viewBtnCopy;

    public ManualConnectAPActivity_ViewBinding(ManualConnectAPActivity target) {
        // With no explicit source the whole window decor view is searched, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ManualConnectAPActivity_ViewBinding(final ManualConnectAPActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with a message naming the field if the id is absent or the
        // view has another type.
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mTvConnectHint = Utils.findRequiredViewAsType(source, R.id.tv_connect_hint, "field 'mTvConnectHint'", TextView.class);
        target.mTvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'mTvSn'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
        target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
        viewBtNext = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTvSn1 = Utils.findRequiredViewAsType(source, R.id.tv_sn1, "field 'mTvSn1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_help, "field 'mIvHelp' and method 'onViewClicked'");
        target.mIvHelp = Utils.castView(view, R.id.iv_help, "field 'mIvHelp'", ImageView.class);
        viewIvHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'mTvPwd'", TextView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        target.mIvPwd = Utils.findRequiredViewAsType(source, R.id.iv_pwd, "field 'mIvPwd'", ImageView.class);
        target.mLlDevPwd = Utils.findRequiredViewAsType(source, R.id.ll_dev_pwd, "field 'mLlDevPwd'", LinearLayout.class);
        target.mTvUnknownPwdHint = Utils.findRequiredViewAsType(source, R.id.tv_unknown_pwd_hint, "field 'mTvUnknownPwdHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_not_find, "field 'mTvNotFind' and method 'onViewClicked'");
        target.mTvNotFind = Utils.castView(view, R.id.tv_not_find, "field 'mTvNotFind'", TextView.class);
        viewTvNotFind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTvConfirmConnWiFi = Utils.findRequiredViewAsType(source, R.id.tv_confirm_conn_wifi, "field 'mTvConfirmConnWiFi'", TextView.class);
        // Looked up only for its listener; nothing is assigned to the activity.
        view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onViewClicked'");
        viewBtnCopy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ManualConnectAPActivity target = this.target;
        // A second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTip = null;
        target.mTvConnectHint = null;
        target.mTvSn = null;
        target.mBtNext = null;
        target.mTvSn1 = null;
        target.mIvHelp = null;
        target.mTvPwd = null;
        target.mTvTips = null;
        target.mIvPwd = null;
        target.mLlDevPwd = null;
        target.mTvUnknownPwdHint = null;
        target.mTvNotFind = null;
        target.mTvConfirmConnWiFi = null;

        // Removing the listeners drops the references they hold to the activity through target.
        viewBtNext.setOnClickListener(null);
        viewBtNext = null;
        viewIvHelp.setOnClickListener(null);
        viewIvHelp = null;
        viewTvNotFind.setOnClickListener(null);
        viewTvNotFind = null;
        viewBtnCopy.setOnClickListener(null);
        viewBtnCopy = null;
    }
}
