/*
 * Looks up the avatar image and alarm-time text of a YsVideoItemView by id and stores them in its
 * fields. unbind nulls both, and it throws if the bindings were already cleared.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsVideoItemView_ViewBinding implements Unbinder {
  private YsVideoItemView target;

  public YsVideoItemView_ViewBinding(YsVideoItemView target) {
    this(target, target);
  }

  public YsVideoItemView_ViewBinding(YsVideoItemView target, View source) {
    this.target = target;

    // Throws if either id is missing from the item's layout or names a view of another type.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_alarm_time = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time, "field 'tv_alarm_time'", TextView.class);
  }

  @Override
  public void unbind() {
    YsVideoItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.tv_alarm_time = null;
  }
}
