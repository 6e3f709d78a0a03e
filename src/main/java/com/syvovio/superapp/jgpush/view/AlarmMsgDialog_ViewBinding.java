/*
 * Wires AlarmMsgDialog's count text and list view from the dialog window's decor view. It routes
 * clicks on the cancel and look buttons to onViewClicked through debouncing listeners. unbind may
 * run once: it nulls the fields and detaches both listeners, and a second call throws
 * IllegalStateException.
 */
package com.syvovio.superapp.jgpush.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class AlarmMsgDialog_ViewBinding implements Unbinder {
  private AlarmMsgDialog target;

  /**
   * Kept only so unbind can detach the listeners.
   */
  private View view7f0904ac;
  private View view7f0904ae;

  public AlarmMsgDialog_ViewBinding(AlarmMsgDialog target) {
    // Needs the dialog's window, which a Dialog has from construction.
    this(target, target.getWindow().getDecorView());
  }

  public AlarmMsgDialog_ViewBinding(final AlarmMsgDialog target, View source) {
    this.target = target;

    target.tv_alarm_num = Utils.findRequiredViewAsType(source, R.id.tv_alarm_num, "field 'tv_alarm_num'", TextView.class);
    target.lv_alarm = Utils.findRequiredViewAsType(source, R.id.lv_alarm, "field 'lv_alarm'", ListView.class);
    // findRequiredView throws if the id is absent from the layout.
    view7f0904ac = Utils.findRequiredView(source, R.id.tv_alarm_cancel, "method 'onViewClicked'");
    view7f0904ac.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f0904ae = Utils.findRequiredView(source, R.id.tv_alarm_look, "method 'onViewClicked'");
    view7f0904ae.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlarmMsgDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_alarm_num = null;
    target.lv_alarm = null;

    view7f0904ac.setOnClickListener(null);
    view7f0904ac = null;
    view7f0904ae.setOnClickListener(null);
    view7f0904ae = null;
  }
}
