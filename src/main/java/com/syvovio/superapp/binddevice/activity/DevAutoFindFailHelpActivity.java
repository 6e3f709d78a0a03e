/*
 * Shows a fixed help article in a web view for when automatic device discovery fails. initData
 * starts one GET request for article 115; on a "1000" reply the article's HTML is loaded into the
 * web view. Either outcome, success or error, ends the loading state, so the screen never stays on
 * its spinner.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import butterknife.BindView;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import org.json.JSONObject;

public class DevAutoFindFailHelpActivity extends BaseActivity {


    private static final String TAG="DevAutoFindFailHelpActivity";

    @BindView(R.id.wv_help)
    WebView mWvHelp;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dev_auto_find_fail_help;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        getContent();
    }

    private void getContent() {
        // The article id is part of the URL, so this screen always shows the same entry.
        HttpNetWork.getInstance().get("https://api.example/security/saserver/customermanage/commonquestion/getdetail?id=115",
                (responseBean, response) -> {
                    // The result code is read from the response bean here, not from the raw JSON;
                    // any other code leaves the web view empty.
                    if ("1000".equals(responseBean.getCode())){
                        JSONObject data = response.getJSONObject("data");

                        // Prefers the HTML body; if it is empty, falls back to the plain "content"
                        // field, which optString returns as an empty string when absent.
                        String content = JsonUtil.getString(data, "htmlContent");
                        if (TextUtils.isEmpty(content)){
                            content = data.optString("content");
                        }

                        //显示在webview
                        mWvHelp.loadDataWithBaseURL("",content,"text/html","utf-8",null);
                    }
                    //消失loading
                    loadingComplete();
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String msg) {
                        //消失loading
                        loadingComplete();
                        // Also hands the error to the default listener behaviour before logging
                        // it.
                        super.error(errorCode, msg);
                        HmLogUtil.d(TAG, "getProblemList error " + errorCode + "," + msg);
                    }
                });
    }
}
