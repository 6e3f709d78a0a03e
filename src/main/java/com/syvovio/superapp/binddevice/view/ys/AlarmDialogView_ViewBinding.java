/*
 * Connects an AlarmDialogView's four view fields to views in its layout and sends clicks from
 * tv_alarm_action and iv_close_alarm to its onClick. The one-argument constructor searches the
 * view's own children, which matches ButterKnife.bind(this, this) in the view's init. Both
 * clickable views are kept so that unbind can remove their listeners, and a second unbind throws.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class AlarmDialogView_ViewBinding implements Unbinder {
  private AlarmDialogView target;

  private View view2131297454;

  private View view2131296846;

  public AlarmDialogView_ViewBinding(AlarmDialogView target) {
    // The view acts as both the object that receives the bindings and the root that is searched
    // for the ids.
    this(target, target);
  }

  public AlarmDialogView_ViewBinding(final AlarmDialogView target, View source) {
    this.target = target;

    View view;
    target.ys_alarm_icon = Utils.findRequiredViewAsType(source, R.id.ys_alarm_icon, "field 'ys_alarm_icon'", YsAlarmIconView.class);
    target.tv_alarming = Utils.findRequiredViewAsType(source, R.id.tv_alarming, "field 'tv_alarming'", TextView.class);
    target.tv_alarm_title = Utils.findRequiredViewAsType(source, R.id.tv_alarm_title, "field 'tv_alarm_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_alarm_action, "field 'tv_alarm_action' and method 'onClick'");
    target.tv_alarm_action = Utils.castView(view, R.id.tv_alarm_action, "field 'tv_alarm_action'", TextView.class);
    view2131297454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_close_alarm has no field on the view, so it is only found, stored for unbind and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_close_alarm, "method 'onClick'");
    view2131296846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlarmDialogView target = this.target;
    // Nulling target first turns any repeated unbind into an immediate IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ys_alarm_icon = null;
    target.tv_alarming = null;
    target.tv_alarm_title = null;
    target.tv_alarm_action = null;

    // Removing the listeners drops the anonymous classes that capture target, so the child views
    // no longer reference it.
    view2131297454.setOnClickListener(null);
    view2131297454 = null;
    view2131296846.setOnClickListener(null);
    view2131296846 = null;
  }
}
