/*
 * Binds the confirmation screen's single button, routing its debounced clicks to the activity's
 * onViewClicked. There are no field bindings, so unbind only has to clear the target and detach
 * the listener.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ContactSupportSucActivity_ViewBinding implements Unbinder {
  private ContactSupportSucActivity target;

  private View view2131296425;

  public ContactSupportSucActivity_ViewBinding(ContactSupportSucActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ContactSupportSucActivity_ViewBinding(final ContactSupportSucActivity target,
      View source) {
    this.target = target;

    View view;
    // Looked up only for its click handler; no activity field stores this view.
    view = Utils.findRequiredView(source, R.id.btn_finished, "method 'onViewClicked'");
    // Held so unbind can remove the listener; the activity has no reference to this view.
    view2131296425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Checks and clears the field directly, since there are no activity fields to null afterwards;
    // a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131296425.setOnClickListener(null);
    view2131296425 = null;
  }
}
