/*
 * Assigns the six overlay views of a LoadingView, found by id, to its package-visible fields, and
 * clears them again in unbind. Each lookup throws if the id is missing or the view has the wrong
 * type, and the description string names the field in that error. An instance binds once: calling
 * unbind a second time throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.opensource.svgaplayer.SVGAImageView;

public class LoadingView_ViewBinding implements Unbinder {
  private LoadingView target;

  @UiThread
  public LoadingView_ViewBinding(LoadingView target) {
    // The LoadingView is its own search root, since its layout is inflated directly into it.
    this(target, target);
  }

  @UiThread
  public LoadingView_ViewBinding(LoadingView target, View source) {
    this.target = target;

    target.mTvLoadingText = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mTvLoadingText'", TextView.class);
    target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'mIvError'", ImageView.class);
    target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", SVGAImageView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'mLoadingView'", LinearLayout.class);
    target.mErrorMsg = Utils.findRequiredViewAsType(source, R.id.error_msg, "field 'mErrorMsg'", TextView.class);
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingView target = this.target;
    // The target is nulled first, so any later call fails at this check rather than clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLoadingText = null;
    target.mIvError = null;
    target.mIvLoading = null;
    target.mLoadingView = null;
    target.mErrorMsg = null;
    target.mTvLoading = null;
  }
}
