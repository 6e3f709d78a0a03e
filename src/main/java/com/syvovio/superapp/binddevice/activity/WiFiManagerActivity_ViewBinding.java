/*
 * Connects WiFiManagerActivity to its layout. It fills the hint text and swipe list fields from
 * the given root view and routes clicks on the add button to onViewClicked. unbind reverses this,
 * clearing the fields and the click listener.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class WiFiManagerActivity_ViewBinding implements Unbinder {
  private WiFiManagerActivity target;

  private View tvAddWifiView;

  public WiFiManagerActivity_ViewBinding(WiFiManagerActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public WiFiManagerActivity_ViewBinding(final WiFiManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mTvAddWifiHint = Utils.findRequiredViewAsType(source, R.id.tv_add_wifi_hint, "field 'mTvAddWifiHint'", TextView.class);
    target.mSwipeRv = Utils.findRequiredViewAsType(source, R.id.swipe_rv, "field 'mSwipeRv'", SwipeRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_wifi, "method 'onViewClicked'");
    tvAddWifiView = view;
    // The debouncing listener ignores a repeat click made before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    WiFiManagerActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAddWifiHint = null;
    target.mSwipeRv = null;

    tvAddWifiView.setOnClickListener(null);
    tvAddWifiView = null;
  }
}
