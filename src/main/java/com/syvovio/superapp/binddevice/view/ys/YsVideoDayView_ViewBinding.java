/*
 * Looks up four child views of a YsVideoDayView by id and stores them in its package-visible
 * fields. Clicks on the cl_day_content view go to the view's viewClick method through
 * ButterKnife's debouncing listener. unbind reverses this once, nulling those fields and detaching
 * the listener, and a second call throws.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsVideoDayView_ViewBinding implements Unbinder {
  private YsVideoDayView target;

  /**
   * Kept only so unbind can remove the click listener it set on cl_day_content.
   */
  private View clDayContentView;

  public YsVideoDayView_ViewBinding(YsVideoDayView target) {
    // Uses the target itself as the tree to search, so every id looked up must be in the day
    // view's own hierarchy.
    this(target, target);
  }

  public YsVideoDayView_ViewBinding(final YsVideoDayView target, View source) {
    this.target = target;

    View view;
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.ll_7days = Utils.findRequiredViewAsType(source, R.id.ll_7days, "field 'll_7days'", LinearLayout.class);
    target.iv_triangle = Utils.findRequiredViewAsType(source, R.id.iv_triangle, "field 'iv_triangle'", ImageView.class);
    target.tv_7days_tips = Utils.findRequiredViewAsType(source, R.id.tv_7days_tips, "field 'tv_7days_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_day_content, "method 'viewClick'");
    clDayContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    YsVideoDayView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes any later unbind fail with the exception
    // above.
    this.target = null;

    target.tv_month = null;
    target.ll_7days = null;
    target.iv_triangle = null;
    target.tv_7days_tips = null;

    clDayContentView.setOnClickListener(null);
    clDayContentView = null;
  }
}
