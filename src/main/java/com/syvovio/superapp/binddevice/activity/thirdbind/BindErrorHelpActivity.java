/*
 * Help screen shown after network setup fails: it posts a text query with textType "1" and shows
 * the returned data.text as the reason. On failure it shows the network-error state for code -1 or
 * an error message otherwise. reTry repeats the query, and tapping the feedback text opens the
 * contact-support screen.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ContactSupportActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.router.Router;
import com.elvalio.net.HttpNetWork;

import org.json.JSONObject;

/**
 * 配网失败：联系客服界面
 *
 */

public class BindErrorHelpActivity extends BaseActivity {


    @BindView(R.id.tv_reason)
    TextView mTvReason;
    @BindView(R.id.tv_feedback)
    TextView mTvFeedback;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_error_help;
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        setTitle("帮助");
        getReason();

    }

    private void getReason() {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject,"textType","1");
        HttpNetWork.getInstance().post("https://superapp.vendor.example/security/saserver/newNetwork/queryText", jsonObject, (bean, jo) -> {
            JSONObject data = JsonUtil.getJsonObjFromJsonObj(jo, "data");
            String text = JsonUtil.getString(data, "text");
            mTvReason.setText(text);
            // loadingComplete runs only on success; the error branches leave the loading state to
            // showNetError or showError.
            loadingComplete();
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String error) {
                // Code -1 is handled as a connectivity failure, separate from server errors that
                // carry a message.
                if(code == -1){
                    showNetError();
                }else{
                    showError(error);
                }
            }
        });
    }

    @Override
    public void reTry() {
        getReason();
    }

    @OnClick(R.id.tv_feedback)
    public void onViewClicked() {
        Router.newIntent(this)
                .to(ContactSupportActivity.class)
                .launch();
    }
}
