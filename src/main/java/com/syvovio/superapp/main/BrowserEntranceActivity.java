/*
 * Receives launches from a browser, stores the launching intent on the application object,
 * forwards to MainActivity and then finishes itself. If MainActivity is not running, it is started
 * with the intent's extras; if it is, an ActionViewEvent is posted on the event bus and
 * MainActivity is brought forward with NEW_TASK and SINGLE_TOP. onCreate and onNewIntent both
 * route through resolveIntent.
 */
package com.syvovio.superapp.main;

import android.content.Intent;
import android.os.Bundle;

import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.bean.ActionViewEvent;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.hm.logutil.HmLogUtil;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;


/**
 * 浏览器启动app的入口
 */
public class BrowserEntranceActivity extends RxFragmentActivity{
    private static final String TAG = "BrowserEntranceActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        resolveIntent(intent);
    }

    private void resolveIntent(Intent intent){
        Intent mViewIntent = intent ;
        // Stored before forwarding because putExtras below copies only extras; MainActivity can
        // read the action and data from this saved intent.
        SuperApplictacion.getApplication().mViewIntent = mViewIntent;

        if (!ActivityUtils.isActivityRunning(MainActivity.class)){
            HmLogUtil.d(TAG, "浏览器启动APP，MainActivity不存在");
            Intent it = new Intent(BrowserEntranceActivity.this, MainActivity.class);
            it.putExtras(intent);
            startActivity(it);
        }else{
            HmLogUtil.d(TAG, "浏览器启动APP，MainActivity存在");
            ActionViewEvent event = new ActionViewEvent();
            BusProvider.getBus().post(event);
            Intent it = new Intent(BrowserEntranceActivity.this, MainActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(it);
        }
       finish();
    }
}
