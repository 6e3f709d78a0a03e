/*
 * Shows a fixed common-questions screen whose feedback link opens ContactSupportActivity; initData
 * only sets the title and ends the loading state at once, since nothing is fetched.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ContactSupportActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.router.Router;

public class CommonTipActivity extends BaseActivity {


    @BindView(R.id.tv_feedback)
    TextView mTvFeedback;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_tip;
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        setTitle("常见问题");
        loadingComplete();
    }


    /**
     * Reached through the binding class's debounced listener on tv_feedback, which calls it with
     * no argument.
     */
    @OnClick(R.id.tv_feedback)
    public void onViewClicked() {
        Router.newIntent(this).to(ContactSupportActivity.class).launch();
    }

}
