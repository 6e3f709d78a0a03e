/*
 * Receives WeChat's callbacks to the app. onCreate builds the API client for the app id and passes
 * the launching intent to handleIntent, which has the SDK dispatch it to onReq or onResp. Both
 * handlers close the activity, and only a successful SendAuth response hands its authorisation
 * code to LoginManager.
 */
package com.syvovio.ssc.cookbook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hm.logutil.HmLogUtil;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.login.LoginManager;
import com.syvovio.superapp.utility.Constant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to the app (by WeChat's convention <package>.wxapi.WXEntryActivity): an
 * authorisation code goes to LoginManager.onWxAuthResp; shares and mini-program launches just
 * return.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, Constant.WEIXIN_APP_ID, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this callback rather than
        // the intent the activity was first started with.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            // A false result means the SDK did not accept the intent as a WeChat callback, so no
            // handler will run and the activity closes at once.
            if (!mApi.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "handleIntent error:");
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        HmLogUtil.d(TAG, "onResp type=" + baseResp.getType() + ", errCode=" + baseResp.errCode);
        SuperApplictacion app = SuperApplictacion.getApplication();
        if (app != null) {
            // Cleared for any response type or error code, before the response is checked.
            app.isWXActivityCall = false;
        }
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            LoginManager.getInstance().onWxAuthResp(((SendAuth.Resp) baseResp).code);
        }
        finish();
    }
}
