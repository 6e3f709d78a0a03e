/*
 * Wires the auto-find add-device fragment's views to its fields and its click handler. The
 * constructor looks up each required view under the given root and stores it in one of 28 fragment
 * fields. It also attaches click listeners to ten views, and all ten route to the fragment's
 * single onViewClick method. unbind reverses this exactly once: it clears those 28 fields,
 * detaches the ten listeners and drops its own references. The constructor must run before the
 * fragment touches these fields, and a second unbind call throws.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.AutoFondDevList;

public class AddDevAutoFindFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. unbind sets this to null, which is how a repeated unbind
   * call is detected.
   */
  private AddDevAutoFindFragment target;

  /**
   * Each of these ten View fields keeps one clickable view so unbind can remove its listener. Six
   * of those views (back, help, scan-add, mode-add, Wi-Fi switch and Bluetooth switch) have no
   * field in the fragment at all.
   */
  private View view7f09056d;

  private View view7f09055b;

  private View view7f09055c;

  private View view7f090523;

  private View view7f0901fc;

  private View view7f09025d;

  private View view7f09056a;

  private View view7f090509;

  private View view7f09053f;

  private View view7f09053a;

  /**
   * Every lookup here is required. A layout missing any of these ids makes the constructor fail
   * with an error carrying the quoted field or method text, rather than leaving a null field
   * behind.
   */
  public AddDevAutoFindFragment_ViewBinding(final AddDevAutoFindFragment target, View source) {
    this.target = target;

    // Shared local for views that need both a field and a listener: each is found untyped, cast
    // for the field, kept in a view field, then given its listener.
    View view;
    target.ivScanLarge = Utils.findRequiredViewAsType(source, R.id.iv_scan_large, "field 'ivScanLarge'", ImageView.class);
    target.ivScanSmall = Utils.findRequiredViewAsType(source, R.id.iv_scan_small, "field 'ivScanSmall'", ImageView.class);
    target.tvScanningTitle = Utils.findRequiredViewAsType(source, R.id.tv_scanning_title, "field 'tvScanningTitle'", TextView.class);
    target.tvScanningDesc = Utils.findRequiredViewAsType(source, R.id.tv_scanning_desc, "field 'tvScanningDesc'", TextView.class);
    // Found untyped first because the same view serves both the field and the click method. The
    // cast on the next line fails if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_scanning_not_fond, "field 'tvNotFond' and method 'onViewClick'");
    target.tvNotFond = Utils.castView(view, R.id.tv_scanning_not_fond, "field 'tvNotFond'", TextView.class);
    view7f09056d = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls onViewClick once. Every button shares that one handler,
    // so any branching must use the View argument p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvFondDevTitleLarge = Utils.findRequiredViewAsType(source, R.id.tv_fond_dev_title_large, "field 'tvFondDevTitleLarge'", TextView.class);
    target.tvFondDevTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_fond_dev_title_small, "field 'tvFondDevTitleSmall'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_rescan, "field 'tvRescan' and method 'onViewClick'");
    target.tvRescan = Utils.castView(view, R.id.tv_rescan, "field 'tvRescan'", TextView.class);
    view7f09055b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rescan_small, "field 'tvRescanSmall' and method 'onViewClick'");
    target.tvRescanSmall = Utils.castView(view, R.id.tv_rescan_small, "field 'tvRescanSmall'", TextView.class);
    view7f09055c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tv_find_step = Utils.findRequiredViewAsType(source, R.id.tv_find_step, "field 'tv_find_step'", TextView.class);
    // Typed as the custom list view class; the lookup fails if the view under this id has a
    // different class.
    target.afDevList = Utils.findRequiredViewAsType(source, R.id.af_dev_list, "field 'afDevList'", AutoFondDevList.class);
    target.clNotFondContainer = Utils.findRequiredViewAsType(source, R.id.cl_not_fond_container, "field 'clNotFondContainer'", ConstraintLayout.class);
    target.clScanningContainer = Utils.findRequiredViewAsType(source, R.id.cl_scanning_container, "field 'clScanningContainer'", ConstraintLayout.class);
    target.clScanContainer = Utils.findRequiredViewAsType(source, R.id.cl_scan_container, "field 'clScanContainer'", ConstraintLayout.class);
    target.clScanTopLarge = Utils.findRequiredViewAsType(source, R.id.cl_scan_top_large, "field 'clScanTopLarge'", ConstraintLayout.class);
    target.clScanTopSmall = Utils.findRequiredViewAsType(source, R.id.cl_scan_top_small, "field 'clScanTopSmall'", ConstraintLayout.class);
    target.clAuthContainer = Utils.findRequiredViewAsType(source, R.id.cl_auth_container, "field 'clAuthContainer'", ConstraintLayout.class);
    target.clSwitchContainer = Utils.findRequiredViewAsType(source, R.id.cl_switch_container, "field 'clSwitchContainer'", ConstraintLayout.class);
    target.tvGotoAuthLocation = Utils.findRequiredViewAsType(source, R.id.tv_goto_auth_location, "field 'tvGotoAuthLocation'", TextView.class);
    target.tvOpenStep1 = Utils.findRequiredViewAsType(source, R.id.tv_open_step_1, "field 'tvOpenStep1'", TextView.class);
    target.tvOpenStep2 = Utils.findRequiredViewAsType(source, R.id.tv_open_step_2, "field 'tvOpenStep2'", TextView.class);
    target.ivStep1Done = Utils.findRequiredViewAsType(source, R.id.iv_step_1_done, "field 'ivStep1Done'", ImageView.class);
    target.ivStep2Done = Utils.findRequiredViewAsType(source, R.id.iv_step_2_done, "field 'ivStep2Done'", ImageView.class);
    target.tvOpenSwitchStep = Utils.findRequiredViewAsType(source, R.id.tv_open_switch_step, "field 'tvOpenSwitchStep'", TextView.class);
    target.tvOpenSwitchNow = Utils.findRequiredViewAsType(source, R.id.tv_open_switch_now, "field 'tvOpenSwitchNow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_not_scan_my, "field 'tvNotScanMy' and method 'onViewClick'");
    target.tvNotScanMy = Utils.castView(view, R.id.tv_not_scan_my, "field 'tvNotScanMy'", TextView.class);
    view7f090523 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.llOpenWifiContainer = Utils.findRequiredViewAsType(source, R.id.ll_open_wifi_container, "field 'llOpenWifiContainer'", LinearLayout.class);
    target.llOpenBluetoothContainer = Utils.findRequiredViewAsType(source, R.id.ll_open_bluetooth_container, "field 'llOpenBluetoothContainer'", LinearLayout.class);
    // From here on, views get only a click listener and no fragment field, so each description
    // names only the method.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClick'");
    view7f0901fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onViewClick'");
    view7f09025d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scan_add, "method 'onViewClick'");
    view7f09056a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode_add, "method 'onViewClick'");
    view7f090509 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_switch_wifi, "method 'onViewClick'");
    view7f09053f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_switch_bluetooth, "method 'onViewClick'");
    view7f09053a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local and nulls the field before clearing anything. A second call then
    // hits the null check and throws instead of clearing twice.
    AddDevAutoFindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, in the same order, so the fragment holds no views
    // once its layout is gone.
    target.ivScanLarge = null;
    target.ivScanSmall = null;
    target.tvScanningTitle = null;
    target.tvScanningDesc = null;
    target.tvNotFond = null;
    target.tvFondDevTitleLarge = null;
    target.tvFondDevTitleSmall = null;
    target.tvRescan = null;
    target.tvRescanSmall = null;
    target.tv_find_step = null;
    target.afDevList = null;
    target.clNotFondContainer = null;
    target.clScanningContainer = null;
    target.clScanContainer = null;
    target.clScanTopLarge = null;
    target.clScanTopSmall = null;
    target.clAuthContainer = null;
    target.clSwitchContainer = null;
    target.tvGotoAuthLocation = null;
    target.tvOpenStep1 = null;
    target.tvOpenStep2 = null;
    target.ivStep1Done = null;
    target.ivStep2Done = null;
    target.tvOpenSwitchStep = null;
    target.tvOpenSwitchNow = null;
    target.tvNotScanMy = null;
    target.llOpenWifiContainer = null;
    target.llOpenBluetoothContainer = null;

    // Each anonymous listener captures the fragment. Removing the listeners stops any view that is
    // still referenced elsewhere from keeping the fragment reachable or sending it clicks.
    view7f09056d.setOnClickListener(null);
    view7f09056d = null;
    view7f09055b.setOnClickListener(null);
    view7f09055b = null;
    view7f09055c.setOnClickListener(null);
    view7f09055c = null;
    view7f090523.setOnClickListener(null);
    view7f090523 = null;
    view7f0901fc.setOnClickListener(null);
    view7f0901fc = null;
    view7f09025d.setOnClickListener(null);
    view7f09025d = null;
    view7f09056a.setOnClickListener(null);
    view7f09056a = null;
    view7f090509.setOnClickListener(null);
    view7f090509 = null;
    view7f09053f.setOnClickListener(null);
    view7f09053f = null;
    view7f09053a.setOnClickListener(null);
    view7f09053a = null;
  }
}
