/*
 * Shows the outcome of adding a child device, choosing the success or failure layout from the
 * addResult boolean extra. On failure, a non-empty errCode extra is written into the error text.
 * Back and log-out return home, retry closes this screen, and finished opens
 * ChildDevAddSucSetActivity before closing this one.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.utility.router.Router;

public class ChildDevAddResultActivity extends BaseActivity {

  @BindView(R.id.ll_add_success)
  LinearLayout llAddSuccess;
  @BindView(R.id.ll_add_failed)
  LinearLayout llAddFailed;
  @BindView(R.id.tv_error)
  TextView tvError;
  /**
   * The default is overwritten in initData with the extra, and a missing extra counts as failure.
   */
  boolean addSuccess = true;
  String errorCode = "";

  public final static String ADD_RESULT = "addResult";
  public final static String ERR_CODE = "errCode";

  @Override
  public int getLayoutId() {
    return R.layout.activity_bluetooth_add_result;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    setTitle("添加状态");

    loadingComplete();

    addSuccess = getIntent().getBooleanExtra(ADD_RESULT, false);

    if (addSuccess){
      llAddFailed.setVisibility(View.GONE);
      llAddSuccess.setVisibility(View.VISIBLE);
    } else {



      // A missing or empty code leaves the error text as the layout defines it.
      errorCode = getIntent().getStringExtra(ERR_CODE);
      if (!TextUtils.isEmpty(errorCode)){
        // The code is substituted into the errorcode string resource, e.g. code "E12" fills that
        // resource's placeholder.
        tvError.setText(String.format(getResources().getString(R.string.errorcode), errorCode));
      }
      llAddFailed.setVisibility(View.VISIBLE);
      llAddSuccess.setVisibility(View.GONE);
    }
  }
  /**
   * One handler serves all four buttons and picks the action by the clicked view's id.
   */
  @OnClick({R.id.ib_back, R.id.btn_retry, R.id.btn_finished, R.id.btn_logout})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ib_back:
        ActivityUtils.backHome();
        break;
      case R.id.btn_retry:
        // Finishing returns to the screen that started this one, so the add can be tried again
        // there.
        finish();
        break;
      case R.id.btn_finished:

        // The settings screen is launched before finish, so it replaces this screen on the back
        // stack.
        Router.newIntent(this).to(ChildDevAddSucSetActivity.class).launch();

        finish();
        break;
      case R.id.btn_logout:
        ActivityUtils.backHome();
        break;
      default:
        break;
    }
  }
}
