/*
 * Reads the text from the form and sends it with the account's cid as a saveCate request. The
 * screen closes only when the server answers with code "1000"; any other answer or a network error
 * keeps the screen and its text, so the user can send again.
 */
package com.syvovio.superapp.healthyrecipes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvalio.net.HttpNetWork;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a dish: the user writes what was cooked and publishes it to the shared dishes list
 * (ShowDelacityDetailActivity), which shows it after a refresh.
 */
public class ShowDelicacyActivity extends BaseActivity implements View.OnClickListener {

    /** Beside URLHelper.getDelecityList (cate/getCates), where the shared dishes are listed. */
    static final String SAVE_CATE_URL = "https://food-service.example/security/saserver/cate/saveCate";

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_delicacy);
        contentEdit = (EditText) findViewById(R.id.delicacy_content);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.publish:
                publish();
                break;
            default:
                break;
        }
    }

    private void publish() {
        // The text is trimmed, so text made only of spaces counts as empty and sends no request.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.delicacy_empty);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // The action name goes into the body as well as into the URL.
            json.put("action", "cate/saveCate");
            json.put("cid", UserCenter.getInstance().getUserInfo().getCid());
            json.put("description", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog stays up until one of the two callbacks below dismisses it, and each of them
        // dismisses it before showing its toast.
        showProgressDialog();
        HttpNetWork.getInstance().requestData(SAVE_CATE_URL, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                // Success is the string "1000" in the code field; optString gives "" when code is
                // absent, which counts as a failure, as does a null response.
                if (response != null && "1000".equals(response.optString("code"))) {
                    showToast(R.string.delicacy_published);
                    // The screen is closed on success only.
                    finish();
                } else {
                    showToast(R.string.requst_data_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showToast(R.string.requst_data_fail);
            }
        });
    }
}
