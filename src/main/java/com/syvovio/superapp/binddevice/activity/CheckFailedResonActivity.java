/*
 * Shows a solution text for a failed check that is fetched from the server, with an underlined
 * link to the contact-support screen. initData sets the title, underlines the link and calls
 * getReason, which posts textType "1" and puts the returned data.text into the reason view. A
 * network failure shows the network error state, any other error shows its message, and reTry
 * repeats the same request.
 */
package com.syvovio.superapp.binddevice.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;

import org.json.JSONObject;

public class CheckFailedResonActivity extends BaseActivity {

    @BindView(R.id.failedreason_tv)
    TextView FailedReasonTv;
    @BindView(R.id.callserver_tv)
    TextView CallServerTv;

    private static final int GETERRORREASON = 0x01;

    @Override
    public void bindEvent() {
        loadingComplete();
        // Opens ContactSupportActivity each time the underlined text is tapped.
        CallServerTv.setOnClickListener(v -> startActivity(new Intent(CheckFailedResonActivity.this, ContactSupportActivity.class)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_failed_reson;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.solution));
        // The underline flag is added to the existing paint flags.
        CallServerTv.getPaint().setFlags(CallServerTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        getReason();
    }

    /**
     * On success the text comes from resp.data.text, and loadingComplete is called only after it
     * is set.
     */
    private void getReason(){
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "textType", "1");
        String url = "https://api.example/security/saserver/newNetwork/queryText";
        HttpNetWork
             .getInstance()
             .post(url, params, new HttpNetWork.SuccessLisenter() {
                 @Override
                 public void success(ResponseBean response, JSONObject resp) {
                     JSONObject data = JsonUtil.getJsonObjFromJsonObj(resp, "data");
                     FailedReasonTv.setText(JsonUtil.getString(data, "text"));
                     loadingComplete();
                 }
             }, new HttpNetWork.ErrorLisenter() {
                 @Override
                 public void error(int code, String msg) {
                     // Code -1 selects the network error view; any other code shows the server
                     // message instead.
                     if (code == -1){
                         showNetError();
                     } else{
                         showError(msg);
                     }
                 }
             }, this);
    }

    /**
     * Repeats the same request, so a retry after an error fetches the text again.
     */
    @Override
    public void reTry() {
        getReason();
    }

}
