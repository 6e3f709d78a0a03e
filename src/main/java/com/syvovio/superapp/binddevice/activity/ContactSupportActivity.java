/*
 * Lets the user type a problem description, sends it with the signed-in user's phone and name to a
 * feedback endpoint, and on success switches the same screen to a finished state. Views are
 * injected into the annotated fields before bindEvent and initData use them. The shared text
 * watcher keeps a live length counter for the description. The submit button does two jobs: it
 * validates and sends while the input area is showing, and it closes the screen once the success
 * text is visible.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactSupportActivity extends BaseActivity {

    private static final String TAG = "ContactSupportActivity";
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_email_address)
    EditText etEmailAddress;
    @BindView(R.id.et_qq)
    EditText etQq;
    @BindView(R.id.et_problem_describe)
    EditText etProblemDescribe;
    @BindView(R.id.btn_submit_now)
    Button btnSubmitNow;
    @BindView(R.id.et_describe)
    EditText etDescribe;
    @BindView(R.id.tv_describe_length)
    TextView tvDescribeLength;
    @BindView(R.id.rl_input_area)
    RelativeLayout rlInputArea;
    @BindView(R.id.tv_describe_suc)
    TextView tvDescribeSuc;

    /**
     * Filled in initData from shared preferences; each defaults to an empty string rather than
     * null when its key is missing.
     */
    String bindErrorSN;
    String bindErrorCode;
    String bindErrorMsg;

    @Override
    public void bindEvent() {
        super.bindEvent();

        // One watcher instance serves all five fields, so typing in any of them refreshes the
        // counter, but the count shown is always the description's length, not the length of the
        // field being edited.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the character count of the description text, e.g. "ab c" shows 4.
                tvDescribeLength.setText("" + etDescribe.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        etPhoneNumber.addTextChangedListener(textWatcher);
        etEmailAddress.addTextChangedListener(textWatcher);
        etQq.addTextChangedListener(textWatcher);
        etProblemDescribe.addTextChangedListener(textWatcher);
        etDescribe.addTextChangedListener(textWatcher);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_support;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.contact_support));


        // Read once at start-up, so values stored after this screen opens are not picked up.
        bindErrorSN = SharedPref.getInstance().getString("BIND_ERROR_SN", "");
        bindErrorCode = SharedPref.getInstance().getString("BIND_ERROR_CODE", "");
        bindErrorMsg = SharedPref.getInstance().getString("BIND_ERROR_MSG", "");

        // Ends the base activity's loading state; nothing here is fetched, so it runs right after
        // the stored values are read.
        loadingComplete();
    }

    private void submitMsg(String email, String phone, String remark, String qq) {
        showLoadingDialog("提交信息中...");
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("sn", bindErrorSN);
            params.put("code", bindErrorCode);
            params.put("msg", bindErrorMsg);
            params.put("email", email);
            params.put("phone", phone);
            params.put("remark", remark);
            params.put("qq", qq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpNetWork.getInstance().post("https://api.example/security/saserver/newNetwork/saveHelpInfo", params, new HttpNetWork.SuccessLisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject response) {
                try {
                    String code = response.getString("code");
                    if (!TextUtils.isEmpty(code) && code.equals("1000")) {
                        Router.newIntent(ContactSupportActivity.this).to(ContactSupportSucActivity.class).launch();
                        finish();
                    } else {
                        dissmissLoadingDialog();
                        showToast("提交失败，请重试");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int errorCode, String msg) {
                dissmissLoadingDialog();
                showToast("提交失败，请重试");
            }
        }, this);
    }

    @OnClick(R.id.btn_submit_now)
    public void onViewClicked() {
        // The success text only becomes visible after a successful submit, so this is how the
        // button switches from "send" to "close".
        if (tvDescribeSuc.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            // Trimming means input made only of spaces, e.g. "   ", counts as empty and is
            // rejected with a toast, so no request is made.
            String desc = etDescribe.getText().toString().trim();
            if (TextUtils.isEmpty(desc)) {
                showToast("请输入问题描述");
                return;
            }

            submitMsg(desc);
        }
    }

    /**
     * The phone and name come from the current user center profile, not from the phone and email
     * fields on screen, which are only observed by the length watcher.
     */
    private void submitMsg(String desc) {
        showLoadingDialog("提交信息中...");
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "phone", UserCenter.getInstance().getUserInfo().getPhone());
        JsonUtil.put(params, "name", UserCenter.getInstance().getUserInfo().getUserName());
        JsonUtil.put(params, "content", desc);

        HmLogUtil.d(TAG, "submitMsg params: " + params.toString());

        HttpNetWork.getInstance().post("https://api.example/security/saserver/customermanage/advicemanage/addadvice", params,
                (responseBean, response) -> {
                    // Dismissed before the code is checked, so the dialog closes on both the
                    // success and the failure branch.
                    dissmissLoadingDialog();
                    String code = JsonUtil.getString(response, "code");
                    // Only the exact string "1000" counts as success; a missing or different code
                    // shows the failure toast and leaves the form editable for a retry.
                    if (!TextUtils.isEmpty(code) && code.equals("1000")) {
                        // Hiding the input and relabelling the button puts the screen in the state
                        // that the next click in onViewClicked treats as "finish".
                        rlInputArea.setVisibility(View.GONE);
                        tvDescribeSuc.setVisibility(View.VISIBLE);
                        btnSubmitNow.setText(getString(R.string.finish));
                    } else {
                        showToast("提交失败");
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String msg) {
                        dissmissLoadingDialog();
                        showToast("提交失败");
                    }
                });
    }
}
