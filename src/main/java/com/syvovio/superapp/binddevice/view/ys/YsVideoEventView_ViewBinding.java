/*
 * Wires a YsVideoEventView to its layout by storing five check images and labels in the view's
 * fields. The four row views ll_event_content, ll_event_all, ll_event_change and ll_event_move
 * each get a debouncing listener. That listener calls viewClick with the tapped view, so viewClick
 * can switch on its id. unbind clears the fields and all four listeners once, and throws if called
 * again.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsVideoEventView_ViewBinding implements Unbinder {
  private YsVideoEventView target;

  /**
   * The four row references are kept only so unbind can detach their listeners.
   */
  private View llEventContentView;

  private View llEventAllView;

  private View llEventChangeView;

  private View llEventMoveView;

  public YsVideoEventView_ViewBinding(YsVideoEventView target) {
    this(target, target);
  }

  public YsVideoEventView_ViewBinding(final YsVideoEventView target, View source) {
    this.target = target;

    // Reused for each row in turn; each result is copied into its own field before the next lookup
    // overwrites it.
    View view;
    // A missing id, or a view of another type, makes ButterKnife throw with the quoted description
    // in the message, so the layout must contain every one of these ids.
    target.iv_event_all = Utils.findRequiredViewAsType(source, R.id.iv_event_all, "field 'iv_event_all'", ImageView.class);
    target.tv_event_change = Utils.findRequiredViewAsType(source, R.id.tv_event_change, "field 'tv_event_change'", TextView.class);
    target.iv_event_change = Utils.findRequiredViewAsType(source, R.id.iv_event_change, "field 'iv_event_change'", ImageView.class);
    target.tv_event_move = Utils.findRequiredViewAsType(source, R.id.tv_event_move, "field 'tv_event_move'", TextView.class);
    target.iv_event_move = Utils.findRequiredViewAsType(source, R.id.iv_event_move, "field 'iv_event_move'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_event_content, "method 'viewClick'");
    llEventContentView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been handled, so a quick second tap on any row is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_event_all, "method 'viewClick'");
    llEventAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_event_change, "method 'viewClick'");
    llEventChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_event_move, "method 'viewClick'");
    llEventMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    YsVideoEventView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second unbind throw above.
    this.target = null;

    target.iv_event_all = null;
    target.tv_event_change = null;
    target.iv_event_change = null;
    target.tv_event_move = null;
    target.iv_event_move = null;

    llEventContentView.setOnClickListener(null);
    llEventContentView = null;
    llEventAllView.setOnClickListener(null);
    llEventAllView = null;
    llEventChangeView.setOnClickListener(null);
    llEventChangeView = null;
    llEventMoveView.setOnClickListener(null);
    llEventMoveView = null;
  }
}
