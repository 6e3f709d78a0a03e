/*
 * Finishes binding a central panel. It reads the bound device from SharedPref, reports the bind to
 * the gateway, and offers renaming or going home. The status post runs in the background and its
 * answer is only logged, so the screen never waits on it. The done button and the back key both
 * lead to ActivityUtils.backHome, never back to the earlier bind screens.
 */
package com.syvovio.superapp.binddevice.activity.xdlbind;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.ralrazo.bean.DeviceInfo;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.xdlbind.widget.XdlModifyNamePopupWindow;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import org.json.JSONObject;

/**
 * The central panel (ZKXDL) has been bound. Marks its pre-bind as done on the gateway, then lets
 * the user name it and choose its room, or go back home.
 */
public class XdlBindActivity extends BaseActivity {
    private static final String TAG = "XdlBindActivity";
    private DeviceInfo mDeviceInfo;
    private XdlModifyNamePopupWindow mModifyNamePopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_xdl_bind;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(R.string.xdl_bind_title);
        // The device record must already have been stored by the earlier bind step. Its name and
        // SN are read from that record.
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        TextView tvName = findViewById(R.id.tv_xdl_name);
        tvName.setText(mDeviceInfo.getDm_name());
        findViewById(R.id.bt_xdl_set_name).setOnClickListener(v -> showModifyName());
        findViewById(R.id.bt_xdl_done).setOnClickListener(v -> ActivityUtils.backHome());
        updatePreBindStatus();
        loadingComplete();
    }

    /** Tells the gateway that the pre-bound panel is now bound. */
    private void updatePreBindStatus() {
        JSONObject json = JsonUtil.getJsonObject();
        JsonUtil.put(json, "sn", mDeviceInfo.getSn());
        JsonUtil.put(json, "status", "1");
        // Success and failure are both only logged. A failed update is not retried and the user is
        // not told.
        HttpNetWork.getInstance().post(Service.UPDATE_ZKXDL_STATUS, json,
                (bean, result) -> HmLogUtil.d(TAG, "updatePreBindStatus", result.toString()),
                new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMsg) {
                        HmLogUtil.d(TAG, "updatePreBindStatus error " + errorCode + "," + errorMsg);
                    }
                });
    }

    private void showModifyName() {
        // The popup is built once per screen and then reused, so its name and devId are set only
        // the first time it opens.
        if (mModifyNamePopup == null) {
            mModifyNamePopup = new XdlModifyNamePopupWindow(this);
            mModifyNamePopup.setDevName(mDeviceInfo.getDm_name());
            // the panel's id as the gateway's check gave it (MatchDeviceUtil keeps that answer)
            mModifyNamePopup.setDevId(JsonUtil.getInt(JsonUtil.getJsonObject(SharedPref.getInstance().getString("XDL_CAT1_INFO", "{}")), "devId"));
        }
        mModifyNamePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.backHome();
    }
}
