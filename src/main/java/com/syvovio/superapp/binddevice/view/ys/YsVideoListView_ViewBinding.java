/*
 * Binds the video list screen's views to fields of a YsVideoListView and routes clicks on seven of
 * them to its single viewClick method, which must tell them apart by the clicked view.
 * Display-only views are found and cast in one call. Clickable ones are found, cast, stored here
 * and given a debouncing listener. The date filter row is clickable but has no field on the
 * target. unbind may run once and undoes both the target's seventeen fields and every listener set
 * here.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsVideoListView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private YsVideoListView target;

  /**
   * Each view field holds one clicked view only so unbind can clear its listener; none of them is
   * read anywhere else.
   */
  private View view2131296408;

  private View view2131296407;

  private View view2131297775;

  private View view2131296904;

  private View view2131296987;

  private View view2131296968;

  private View view2131296958;

  /**
   * Looks up views under the target itself, so the target must contain every bound id among its
   * descendants.
   */
  public YsVideoListView_ViewBinding(YsVideoListView target) {
    this(target, target);
  }

  public YsVideoListView_ViewBinding(final YsVideoListView target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the layout lacks this id or holds another
    // class under it; the same check applies to every lookup below.
    target.ys_video_day_view = Utils.findRequiredViewAsType(source, R.id.ys_video_day_view, "field 'ys_video_day_view'", YsVideoDayView.class);
    view = Utils.findRequiredView(source, R.id.bt_see_prev_day, "field 'bt_see_prev_day' and method 'viewClick'");
    target.bt_see_prev_day = Utils.castView(view, R.id.bt_see_prev_day, "field 'bt_see_prev_day'", TextView.class);
    view2131296408 = view;
    // The debouncing listener drops a click arriving while an earlier debounced click is pending,
    // so rapid taps call viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_see_next_day, "field 'bt_see_next_day' and method 'viewClick'");
    target.bt_see_next_day = Utils.castView(view, R.id.bt_see_next_day, "field 'bt_see_next_day'", TextView.class);
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.ys_video_event_view = Utils.findRequiredViewAsType(source, R.id.ys_video_event_view, "field 'ys_video_event_view'", YsVideoEventView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_event = Utils.findRequiredViewAsType(source, R.id.tv_event, "field 'tv_event'", TextView.class);
    target.lv_video_list = Utils.findRequiredViewAsType(source, R.id.lv_video_list, "field 'lv_video_list'", ListView.class);
    // The loading view is clickable as well, so taps on it also reach viewClick and must be
    // handled there.
    view = Utils.findRequiredView(source, R.id.ys_loading, "field 'ys_loading' and method 'viewClick'");
    target.ys_loading = Utils.castView(view, R.id.ys_loading, "field 'ys_loading'", YsLoadingView.class);
    view2131297775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'iv_switch' and method 'viewClick'");
    target.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
    view2131296904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.cl_no_video = Utils.findRequiredViewAsType(source, R.id.cl_no_video, "field 'cl_no_video'", ConstraintLayout.class);
    target.sr_layout = Utils.findRequiredViewAsType(source, R.id.sr_layout, "field 'sr_layout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_no_sd_card, "field 'll_no_sd_card' and method 'viewClick'");
    target.ll_no_sd_card = Utils.castView(view, R.id.ll_no_sd_card, "field 'll_no_sd_card'", LinearLayout.class);
    view2131296987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.tv_no_sd_card_tips = Utils.findRequiredViewAsType(source, R.id.tv_no_sd_card_tips, "field 'tv_no_sd_card_tips'", TextView.class);
    // Bound as a plain View without a cast, so any view class under this id is accepted.
    target.vertical_divide = Utils.findRequiredView(source, R.id.vertical_divide, "field 'vertical_divide'");
    view = Utils.findRequiredView(source, R.id.ll_event_filter, "field 'll_event_filter' and method 'viewClick'");
    target.ll_event_filter = Utils.castView(view, R.id.ll_event_filter, "field 'll_event_filter'", LinearLayout.class);
    view2131296968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.ll_filter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    target.tv_no_video = Utils.findRequiredViewAsType(source, R.id.tv_no_video, "field 'tv_no_video'", TextView.class);
    // No field on the target receives this row, so the stored view field is the only reference
    // kept, and it is used just to remove the listener.
    view = Utils.findRequiredView(source, R.id.ll_date_filter, "method 'viewClick'");
    view2131296958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    YsVideoListView target = this.target;
    // The first call nulls target, so any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ys_video_day_view = null;
    target.bt_see_prev_day = null;
    target.bt_see_next_day = null;
    target.ys_video_event_view = null;
    target.tv_date = null;
    target.tv_event = null;
    target.lv_video_list = null;
    target.ys_loading = null;
    target.iv_switch = null;
    target.cl_no_video = null;
    target.sr_layout = null;
    target.ll_no_sd_card = null;
    target.tv_no_sd_card_tips = null;
    target.vertical_divide = null;
    target.ll_event_filter = null;
    target.ll_filter = null;
    target.tv_no_video = null;

    // Clearing all seven listeners releases the anonymous classes' hold on target, so the views
    // stop calling into a released list view.
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131297775.setOnClickListener(null);
    view2131297775 = null;
    view2131296904.setOnClickListener(null);
    view2131296904 = null;
    view2131296987.setOnClickListener(null);
    view2131296987 = null;
    view2131296968.setOnClickListener(null);
    view2131296968 = null;
    view2131296958.setOnClickListener(null);
    view2131296958 = null;
  }
}
