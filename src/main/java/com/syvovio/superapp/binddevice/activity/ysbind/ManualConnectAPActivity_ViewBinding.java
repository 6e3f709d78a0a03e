/*
 * Connects a ManualConnectAPActivity to its layout. The constructor looks up eight views by
 * resource id into the activity's fields and attaches debounced click listeners to three of them,
 * each forwarding to onViewClicked. The three clickable views are also kept in this object so that
 * unbind can detach their listeners later. Binding must run after the layout is set, and unbind
 * may run at most once, since a second call throws.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ManualConnectAPActivity_ViewBinding implements Unbinder {
    private ManualConnectAPActivity target;

    private View view7f090093;
    private View view7f09025d;
    private View view7f09051f;

    public ManualConnectAPActivity_ViewBinding(ManualConnectAPActivity target) {
        // Uses the window's decor view as the lookup root, so the content view must already be set
        // or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public ManualConnectAPActivity_ViewBinding(final ManualConnectAPActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails, naming the quoted field description, if the id is missing or
        // the view has the wrong type.
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
        target.mTvConnectHint = Utils.findRequiredViewAsType(source, R.id.tv_connect_hint, "field 'mTvConnectHint'", TextView.class);
        target.mTvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'mTvSn'", TextView.class);
        // The bt_next view both fills a field and gets a click listener, so it is found once, cast
        // into the field, then kept for unbind.
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
        target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
        view7f090093 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvSn1 = Utils.findRequiredViewAsType(source, R.id.tv_sn1, "field 'mTvSn1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_help, "field 'mIvHelp' and method 'onViewClicked'");
        target.mIvHelp = Utils.castView(view, R.id.iv_help, "field 'mIvHelp'", ImageView.class);
        view7f09025d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'mTvPwd'", TextView.class);
        // tv_not_find only has a click handler, so it sets no activity field and is held only in
        // view7f09051f.
        view = Utils.findRequiredView(source, R.id.tv_not_find, "method 'onViewClicked'");
        view7f09051f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ManualConnectAPActivity target = this.target;
        // Clearing target before anything else makes any later unbind call hit this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTip = null;
        target.mIvImage = null;
        target.mTvConnectHint = null;
        target.mTvSn = null;
        target.mBtNext = null;
        target.mTvSn1 = null;
        target.mIvHelp = null;
        target.mTvPwd = null;

        view7f090093.setOnClickListener(null);
        view7f090093 = null;
        view7f09025d.setOnClickListener(null);
        view7f09025d = null;
        view7f09051f.setOnClickListener(null);
        view7f09051f = null;
    }
}
