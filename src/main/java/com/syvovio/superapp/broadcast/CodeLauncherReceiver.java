/*
 * Responds to either of two broadcast actions. When the data URI's code equals the fixed constant,
 * it turns on the process-wide log flag, reinitialises the logger with logging on, and starts
 * MainActivity as the root of a fresh task. Any other action or code, or a missing URI, does
 * nothing apart from logging the action.
 */
package com.syvovio.superapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.main.MainActivity;
import com.hm.logutil.HmLogUtil;

public class CodeLauncherReceiver extends BroadcastReceiver {

    private static final String TAG = "CodeLauncherReceiver";

    public static final String SECRET_CODE_ACTION = "android.provider.Telephony.SECRET_CODE";
    public static final String SMART_HOME_CODE_ACTION = "com.syvovio.ssc.cookbook.action.CODE_LAUNCHER";  // 使用代码启动
    public static final String SECRET_CODE = "4000000000";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action  = intent.getAction();
        HmLogUtil.d(TAG, "onReceive action: " + action);
        if(SECRET_CODE_ACTION.equals(action) || SMART_HOME_CODE_ACTION.equals(action)) {
            Uri uri = intent.getData();
            if(uri != null) {
                String specificPart = uri.getSchemeSpecificPart();
                // 去掉开头的 "//"
                String code = specificPart.substring(2);
                if(SECRET_CODE.equals(code)) {
                    // 开启日志
                    SuperApplictacion.sShowLog = true;
                    HmLogUtil.init(context, true);
                    HmLogUtil.d(TAG, "从拨号键盘暗码启动智汇家，开启日志打印", "暗码：" + "*#*#4000000000#*#*");

                    // 启动app
                    Intent startIntent = new Intent(context, MainActivity.class);
                    // A receiver has no activity context, so NEW_TASK is needed to start an
                    // activity. CLEAR_TASK also removes any existing task, so MainActivity becomes
                    // its root.
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startIntent);

                }

            }


        }
    }
}
