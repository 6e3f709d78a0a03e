/*
 * Connects the tv_cancel and tv_ensure views of an OpenGpsDialog to its onViewClicked method
 * through debouncing click listeners, which filter rapid repeat clicks. Without an explicit source
 * view, it searches the dialog window's decor view, so the content view must already be set. It
 * keeps both views so that unbind can remove their listeners, and a second unbind throws
 * IllegalStateException.
 */
package com.syvovio.superapp.binddevice.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class OpenGpsDialog_ViewBinding implements Unbinder {
  private OpenGpsDialog target;

  private View view2131297470;

  private View view2131297508;

  @UiThread
  public OpenGpsDialog_ViewBinding(OpenGpsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenGpsDialog_ViewBinding(final OpenGpsDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, and the description string names the bound method in
    // that error.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view2131297470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ensure, "method 'onViewClicked'");
    view2131297508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    target = null;

    view2131297470.setOnClickListener(null);
    view2131297470 = null;
    view2131297508.setOnClickListener(null);
    view2131297508 = null;
  }
}
