/*
 * The ButterKnife binding for the action bar. ButterKnife.bind finds this class by its name. The
 * constructor looks up the four required child views, stores them in the target's fields, and
 * gives each one a debouncing click listener that forwards to viewClick. It also keeps its own
 * reference to each view, so unbind can detach the listeners and clear every field.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsVideoPortraitActionBar_ViewBinding implements Unbinder {
    private YsVideoPortraitActionBar target;

    private View audioClickView;
    private View definitionClickView;
    private View captureClickView;
    private View recordClickView;

    public YsVideoPortraitActionBar_ViewBinding(YsVideoPortraitActionBar target) {
        // Uses the bar itself as the root to search, because the bar inflated its layout into
        // itself.
        this(target, target);
    }

    public YsVideoPortraitActionBar_ViewBinding(final YsVideoPortraitActionBar target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing. The description string only appears in that error message.
        view = Utils.findRequiredView(source, R.id.iv_audio, "field 'iv_audio' and method 'viewClick'");
        // Throws if the view found is not an ImageView, so a type change in the layout must be
        // matched here.
        target.iv_audio = Utils.castView(view, R.id.iv_audio, "field 'iv_audio'", ImageView.class);
        audioClickView = view;
        // The debouncing listener drops rapid repeat taps before calling viewClick, which then
        // decides what to report based on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_definition, "field 'tv_definition' and method 'viewClick'");
        target.tv_definition = Utils.castView(view, R.id.tv_definition, "field 'tv_definition'", TextView.class);
        definitionClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_capture, "field 'iv_capture' and method 'viewClick'");
        target.iv_capture = Utils.castView(view, R.id.iv_capture, "field 'iv_capture'", ImageView.class);
        captureClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_record, "field 'iv_record' and method 'viewClick'");
        target.iv_record = Utils.castView(view, R.id.iv_record, "field 'iv_record'", ImageView.class);
        recordClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        YsVideoPortraitActionBar target = this.target;
        // Clearing target first makes a second unbind throw instead of running the cleanup twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the bar's setters and setPlayStatus would dereference null fields, so unbind
        // must come after the last use of the bar.
        target.iv_audio = null;
        target.tv_definition = null;
        target.iv_capture = null;
        target.iv_record = null;

        // Removing the listeners drops the anonymous classes' reference to the bar.
        audioClickView.setOnClickListener(null);
        audioClickView = null;
        definitionClickView.setOnClickListener(null);
        definitionClickView = null;
        captureClickView.setOnClickListener(null);
        captureClickView = null;
        recordClickView.setOnClickListener(null);
        recordClickView = null;
    }
}
