/*
 * Binds the day cell's two child views and clears them in unbind. The binding must be unbound at
 * most once, because a second call throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsVideoDayItemView_ViewBinding implements Unbinder {
	private YsVideoDayItemView target;

	public YsVideoDayItemView_ViewBinding(YsVideoDayItemView target) {
		this(target, target);
	}

	public YsVideoDayItemView_ViewBinding(YsVideoDayItemView target, View source) {
		this.target = target;

		target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
		// The marker is bound as a plain View, so no cast is needed.
		target.tv_has_video = Utils.findRequiredView(source, R.id.tv_has_video, "field 'tv_has_video'");
	}

	@Override
	public void unbind() {
		YsVideoDayItemView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_day = null;
		target.tv_has_video = null;
	}
}
