/*
 * Fills the view fields of QrCodeLocationActivity by looking each id up under a root view and
 * casting it, and clears those fields again on unbind. A binding must be built before the fields
 * are read, and it can be unbound only once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class QrCodeLocationActivity_ViewBinding implements Unbinder {
  private QrCodeLocationActivity target;

  public QrCodeLocationActivity_ViewBinding(QrCodeLocationActivity target) {
    // Uses the activity window's decor view as the root, so every id must be present somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public QrCodeLocationActivity_ViewBinding(QrCodeLocationActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field given in the quoted text, when the id is absent or the
    // view has a different type.
    target.mLlImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'mLlImage'", LinearLayout.class);
    target.mRgCategory = Utils.findRequiredViewAsType(source, R.id.rg_category, "field 'mRgCategory'", RadioGroup.class);
    target.mCbKnow = Utils.findRequiredViewAsType(source, R.id.cb_know, "field 'mCbKnow'", CheckBox.class);
    target.mBtNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'mBtNext'", Button.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mParent = Utils.findRequiredViewAsType(source, com.syvovio.base.R.id.parent, "field 'mParent'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, com.baidu.location.R.id.scrollView, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    QrCodeLocationActivity target = this.target;
    // A second unbind finds the target already cleared and throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlImage = null;
    target.mRgCategory = null;
    target.mCbKnow = null;
    target.mBtNext = null;
    target.mTvType = null;
    target.mLlBottom = null;
    target.mParent = null;
    target.mScrollView = null;
  }
}
