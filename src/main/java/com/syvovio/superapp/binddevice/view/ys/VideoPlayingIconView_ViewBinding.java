/*
 * Fills VideoPlayingIconView's three bar fields by looking up their ids in a source view, and
 * unbind sets them back to null; calling unbind on an already cleared binding throws
 * IllegalStateException.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class VideoPlayingIconView_ViewBinding implements Unbinder {
    private VideoPlayingIconView target;

    public VideoPlayingIconView_ViewBinding(VideoPlayingIconView target) {
        // The view itself is the source for the lookups.
        this(target, target);
    }

    public VideoPlayingIconView_ViewBinding(VideoPlayingIconView target, View source) {
        this.target = target;

        target.v_block1 = Utils.findRequiredView(source, R.id.v_block1, "field 'v_block1'");
        target.v_block2 = Utils.findRequiredView(source, R.id.v_block2, "field 'v_block2'");
        target.v_block3 = Utils.findRequiredView(source, R.id.v_block3, "field 'v_block3'");
    }

    @Override
    public void unbind() {
        VideoPlayingIconView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind hits the check above.
        this.target = null;

        target.v_block1 = null;
        target.v_block2 = null;
        target.v_block3 = null;
    }
}
