/*
 * Confirmation screen shown after a support request is submitted; it sets the title, ends the
 * loading state, and its only button returns to the home screen.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;

import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;

public class ContactSupportSucActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_support_suc;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.contact_support));
        loadingComplete();
    }

    @OnClick(R.id.btn_finished)
    public void onViewClicked() {
        // Leaves through ActivityUtils rather than finish(), so the user returns home instead of
        // stepping back to the form.
        ActivityUtils.backHome();
    }
}
