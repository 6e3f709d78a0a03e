/*
 * Wires a ShowBindedActivity to its views. The constructor looks up the rebind and tip text views
 * by id, stores them in the activity's fields and routes rebind clicks to onViewClicked through a
 * debouncing listener. unbind reverses this, and may be called only once.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ShowBindedActivity_ViewBinding implements Unbinder {
    private ShowBindedActivity target;
    private View view7f0800a6;

    public ShowBindedActivity_ViewBinding(ShowBindedActivity target) {
        // Searches from the window's decor view, so the ids are found anywhere in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public ShowBindedActivity_ViewBinding(final ShowBindedActivity target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.tv_rebind, "field 'mTvRebind' and method 'onViewClicked'");
        target.mTvRebind = Utils.castView(view, R.id.tv_rebind, "field 'mTvRebind'", TextView.class);
        // Kept so unbind can detach the click listener.
        view7f0800a6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    }

    @Override
    public void unbind() {
        ShowBindedActivity target = this.target;
        // A second unbind fails here instead of reaching the nulled view reference below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvRebind = null;
        target.mTvTip = null;

        view7f0800a6.setOnClickListener(null);
        view7f0800a6 = null;
    }
}
