/*
 * Places a phone call directly when the SIM reports ready, and otherwise shows a toast.
 */
package com.syvovio.superapp.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class PhoneCallUtils {
    Context mContext;

    public PhoneCallUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * android手机判断手机SIM卡是否可用
     */
    public boolean isSimCanUse() {
        // Any exception while querying telephony yields false.
        boolean iscanUse = false;
        try {
            // TELEPHONY_SERVICE reached through the instance is the static Context constant.
            TelephonyManager telManager = (TelephonyManager) mContext.getApplicationContext().getSystemService(mContext.getApplicationContext().TELEPHONY_SERVICE);
            // Only SIM_STATE_READY counts; absent, locked or unknown states give false.
            iscanUse = TelephonyManager.SIM_STATE_READY == telManager.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
            iscanUse = false;
        }
        return iscanUse;
    }

    public void takeCall(String phone) {
        if (isSimCanUse()) {
            // ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission.
            // NEW_TASK lets a context that is not an activity start it.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "SIM卡不可用", Toast.LENGTH_SHORT).show();
        }
    }

}
