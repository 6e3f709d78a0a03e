/*
 * Binds AddOnlineDeviceSuccessActivity's back image button and next button to its fields, sends
 * next-button taps to onViewClicked, and undoes both in unbind.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class AddOnlineDeviceSuccessActivity_ViewBinding implements Unbinder {
  private AddOnlineDeviceSuccessActivity target;

  private View view2131296403;

  /**
   * Looks views up in the window's decor view, so it needs the content view already set.
   */
  public AddOnlineDeviceSuccessActivity_ViewBinding(AddOnlineDeviceSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddOnlineDeviceSuccessActivity_ViewBinding(final AddOnlineDeviceSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    view2131296403 = view;
    // The debouncing listener ignores further clicks until a re-enable posted by the first click
    // runs, so a double tap doesn't start goToNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddOnlineDeviceSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and the listener leaves no reference from the activity to its views, and
    // none from the button back to the activity.
    target.mIbBack = null;
    target.mBtNext = null;

    view2131296403.setOnClickListener(null);
    view2131296403 = null;
  }
}
