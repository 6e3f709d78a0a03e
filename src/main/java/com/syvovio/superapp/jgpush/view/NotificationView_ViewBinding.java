/*
 * Connects NotificationView's fields and click handling to the views under a source view. Seven
 * fields are filled. Four views get DebouncingOnClickListener instances that forward to
 * onViewClicked: the cancel icon, the fault-cancel text, and the invite cancel and look texts.
 * unbind is one-shot: it nulls the target and its fields and removes the four listeners, and a
 * second call throws IllegalStateException.
 */
package com.syvovio.superapp.jgpush.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class NotificationView_ViewBinding implements Unbinder {
  private NotificationView target;

  /**
   * Click views are held here so unbind can remove their listeners.
   */
  private View view7f090216;
  private View view7f090523;
  private View view7f090520;
  private View view7f090524;

  public NotificationView_ViewBinding(NotificationView target) {
    // The view is its own search root because NotificationView inflates view_notification into
    // itself.
    this(target, target);
  }

  public NotificationView_ViewBinding(final NotificationView target, View source) {
    this.target = target;

    target.img_notification_type = Utils.findRequiredViewAsType(source, R.id.img_notification_type, "field 'img_notification_type'", ImageView.class);
    target.img_notification_type_food = Utils.findRequiredViewAsType(source, R.id.img_notification_type_food, "field 'img_notification_type_food'", ImageView.class);
    // The cancel icon is both a field and a click target, so one lookup is cast and reused for
    // both.
    view7f090216 = Utils.findRequiredView(source, R.id.img_notification_cancel, "field 'img_notification_cancel' and method 'onViewClicked'");
    target.img_notification_cancel = Utils.castView(view7f090216, R.id.img_notification_cancel, "field 'img_notification_cancel'", ImageView.class);
    view7f090216.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain fields with no click handler are found and cast in one call.
    target.tv_notification_content = Utils.findRequiredViewAsType(source, R.id.tv_notification_content, "field 'tv_notification_content'", TextView.class);
    target.tv_notification_countdown = Utils.findRequiredViewAsType(source, R.id.tv_notification_countdown, "field 'tv_notification_countdown'", TextView.class);
    view7f090523 = Utils.findRequiredView(source, R.id.tv_notification_fault_cancel, "field 'tv_notification_fault_cancel' and method 'onViewClicked'");
    target.tv_notification_fault_cancel = Utils.castView(view7f090523, R.id.tv_notification_fault_cancel, "field 'tv_notification_fault_cancel'", TextView.class);
    view7f090523.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_notification_bottom = Utils.findRequiredViewAsType(source, R.id.ll_notification_bottom, "field 'll_notification_bottom'", LinearLayout.class);
    // The invite cancel and look texts are not fields of the target; only these references keep
    // them for unbind.
    view7f090520 = Utils.findRequiredView(source, R.id.tv_notification_cancel, "method 'onViewClicked'");
    view7f090520.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f090524 = Utils.findRequiredView(source, R.id.tv_notification_look, "method 'onViewClicked'");
    view7f090524.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationView target = this.target;
    // The guard makes a second unbind fail loudly instead of acting on nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_notification_type = null;
    target.img_notification_type_food = null;
    target.img_notification_cancel = null;
    target.tv_notification_content = null;
    target.tv_notification_countdown = null;
    target.tv_notification_fault_cancel = null;
    target.ll_notification_bottom = null;

    // The anonymous listeners capture target, so removing them lets the view's children stop
    // referencing it.
    view7f090216.setOnClickListener(null);
    view7f090216 = null;
    view7f090523.setOnClickListener(null);
    view7f090523 = null;
    view7f090520.setOnClickListener(null);
    view7f090520 = null;
    view7f090524.setOnClickListener(null);
    view7f090524 = null;
  }
}
