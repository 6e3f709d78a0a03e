/*
 * Connects ChildDevAddSucSetActivity's image, name field and room label to views found in the
 * layout. Clicks on the back button, the room row and the finish button go to onViewClicked
 * through debouncing listeners. The one-argument constructor uses the window's decor view as the
 * root. unbind clears the activity's view fields and the three listeners, and it works only once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ChildDevAddSucSetActivity_ViewBinding implements Unbinder {
  private ChildDevAddSucSetActivity target;

  /**
   * Kept so that unbind can detach the listener; the activity holds no field for this view.
   */
  private View viewIbBack;

  private View viewRlLocation;

  private View viewBtnFinish;

  public ChildDevAddSucSetActivity_ViewBinding(ChildDevAddSucSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChildDevAddSucSetActivity_ViewBinding(final ChildDevAddSucSetActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type throws, and the quoted text names the field in
    // the message.
    target.netImgDev = Utils.findRequiredViewAsType(source, R.id.net_img_dev, "field 'netImgDev'", ImageView.class);
    target.etDevName = Utils.findRequiredViewAsType(source, R.id.et_dev_name, "field 'etDevName'", EditText.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tvRoom'", TextView.class);
    // All three clickable views call the same method, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    viewIbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location, "method 'onViewClicked'");
    viewRlLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onViewClicked'");
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ChildDevAddSucSetActivity target = this.target;
    // target is cleared before anything else, so a second unbind call throws instead of repeating
    // the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.netImgDev = null;
    target.etDevName = null;
    target.tvRoom = null;

    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
    viewRlLocation.setOnClickListener(null);
    viewRlLocation = null;
    viewBtnFinish.setOnClickListener(null);
    viewBtnFinish = null;
  }
}
