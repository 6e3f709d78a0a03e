/*
 * Connects DevSearchActivity to its layout. It assigns the five view fields and attaches click
 * listeners to four views, all of which call onViewClicked, which switches on the view id. The
 * clicked views are kept in their own fields so unbind can detach their listeners. unbind then
 * nulls every field, which is the case the null checks in searchResult handle. ButterKnife's
 * DebouncingOnClickListener suppresses a click that repeats right after another.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class DevSearchActivity_ViewBinding implements Unbinder {
    private DevSearchActivity target;

    /**
     * These four references are held only so unbind can remove their click listeners.
     */
    private View llClearView;
    private View ibBackView;
    private View tvSearchView;
    private View ibClearView;

    public DevSearchActivity_ViewBinding(DevSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DevSearchActivity_ViewBinding(final DevSearchActivity target, View source) {
        this.target = target;

        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.lvSearch = Utils.findRequiredViewAsType(source, R.id.lv_search, "field 'lvSearch'", ListView.class);

        View view;
        // ll_clear is both a bound field and a click target, so it is found once, then cast for
        // the field and given a listener.
        view = Utils.findRequiredView(source, R.id.ll_clear, "field 'llClear' and method 'onViewClicked'");
        target.llClear = Utils.castView(view, R.id.ll_clear, "field 'llClear'", LinearLayout.class);
        llClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llNoResult = Utils.findRequiredViewAsType(source, R.id.ll_no_result, "field 'llNoResult'", LinearLayout.class);
        target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);

        // ib_back, tv_search and ib_clear are click targets only, with no matching field in the
        // activity.
        view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
        ibBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        tvSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_clear, "method 'onViewClicked'");
        ibClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DevSearchActivity target = this.target;
        // A second unbind throws, because the first one has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.lvSearch = null;
        target.llClear = null;
        target.llNoResult = null;
        target.tvNoResult = null;

        // Detaching the listeners drops their references to the activity, which would otherwise
        // stay reachable through the views after unbind.
        llClearView.setOnClickListener(null);
        llClearView = null;
        ibBackView.setOnClickListener(null);
        ibBackView = null;
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;
        ibClearView.setOnClickListener(null);
        ibClearView = null;
    }
}
