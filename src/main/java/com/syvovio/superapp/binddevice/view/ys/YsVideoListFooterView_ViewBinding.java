/*
 * Binds six child views of YsVideoListFooterView to its fields and sends clicks on the two day
 * buttons to its viewClick method. Display-only views are found and cast in one call. The two
 * clickable ones are also stored here so that unbind can remove their listeners. unbind may run
 * once and clears the fields and both listeners.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsVideoListFooterView_ViewBinding implements Unbinder {
  private YsVideoListFooterView target;

  private View view2131296405;

  private View view2131296404;

  /**
   * Uses the footer as both target and lookup root, the same pair the footer passes to its own
   * bind call.
   */
  public YsVideoListFooterView_ViewBinding(YsVideoListFooterView target) {
    this(target, target);
  }

  public YsVideoListFooterView_ViewBinding(final YsVideoListFooterView target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws IllegalStateException naming the field.
    target.cl_date_action = Utils.findRequiredViewAsType(source, R.id.cl_date_action, "field 'cl_date_action'", ConstraintLayout.class);
    target.cl_load_more = Utils.findRequiredViewAsType(source, R.id.cl_load_more, "field 'cl_load_more'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_pre_day, "field 'bt_pre_day' and method 'viewClick'");
    target.bt_pre_day = Utils.castView(view, R.id.bt_pre_day, "field 'bt_pre_day'", TextView.class);
    view2131296405 = view;
    // Debounced, so a quick double tap on a day button reaches viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next_day, "field 'bt_next_day' and method 'viewClick'");
    target.bt_next_day = Utils.castView(view, R.id.bt_next_day, "field 'bt_next_day'", TextView.class);
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
  }

  @Override
  public void unbind() {
    YsVideoListFooterView target = this.target;
    // A second call throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_date_action = null;
    target.cl_load_more = null;
    target.bt_pre_day = null;
    target.bt_next_day = null;
    target.tv_title = null;
    target.iv_loading = null;

    // Detaching both listeners stops the buttons from calling viewClick on a released footer.
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
  }
}
