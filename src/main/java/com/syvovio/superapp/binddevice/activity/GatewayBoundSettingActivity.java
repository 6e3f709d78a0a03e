/*
 * Lets the user rename a family after a gateway is bound, then returns to the home screen with
 * that family selected. initData reads the family from the intent and pre-fills its name; the
 * complete button validates the name and posts it with the family's id, the user's cid and the
 * stored location. Every way out of the screen, whether a successful save, the back arrow or the
 * system back key, goes through goHome.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.FamilyInfo;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.log.XLog;
import com.elvalio.net.HttpNetWork;

import org.json.JSONObject;

public class GatewayBoundSettingActivity extends BaseActivity {

    @BindView(R.id.et_family_name)
    EditText et_family_name;
    @BindView(R.id.btn_complete)
    Button btn_complete;
    FamilyInfo familyInfo;

    @Override
    public void bindEvent() {
        // Checks run in order: an empty trimmed name first, then the character rule, and only a
        // name that passes both triggers the loading dialog and request.
        btn_complete.setOnClickListener(view -> {
            String familyName = et_family_name.getText().toString().trim();
            if (TextUtils.isEmpty(familyName)) {
                showToast("请输入家庭名称");
                return;
            }
            //检测名称
            if (Kits.StringUtil.containSpecialCharactersAndRung(familyName)) {
                showToast("名称只支持中英文、数字及横线");
                return;
            }
            showLoadingDialog("设置家庭中...");
            JSONObject params = JsonUtil.getJsonObject();
            JsonUtil.put(params, "name", familyName);
            // Location and id are copied from the family passed in, so only the name can change on
            // this screen.
            JsonUtil.put(params, "familyId", familyInfo.getId());
            JsonUtil.put(params, "cid", UserCenter.getInstance().getUserInfo().getCid());
            JsonUtil.put(params, "province", familyInfo.getProvince());
            JsonUtil.put(params, "city", familyInfo.getCity());
            JsonUtil.put(params, "district", familyInfo.getDistrict());
            XLog.d("---param---" + params.toString());
            HttpNetWork.getInstance().post("https://api.example/security/saserver/family/updateFamily", params,
                    (responseBean, response) -> {
                        XLog.d("---suc---" + response.toString());
                        dissmissLoadingDialog();
                        //跳转到首页
                        goHome();
                    }, new HttpNetWork.ErrorLisenter() {
                        @Override
                        public void error(int errorCode, String msg) {
                            // On error the screen stays open with the dialog dismissed, so the
                            // user can edit the name and press complete again.
                            super.error(errorCode, msg);
                            XLog.d("---err---" + msg);
                            dissmissLoadingDialog();
                            showToast("设置失败");
                        }
                    });
        });
        // The title bar's back arrow takes the same route as a successful save.
        setBackCallBack(view -> {
            goHome();
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("设置");
        // Requires a "familyInfo" extra; without it the next line throws because familyInfo is
        // null.
        familyInfo = (FamilyInfo) getIntent().getSerializableExtra("familyInfo");
        et_family_name.setText(familyInfo.getName());
        loadingComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gateway_bound_setting;
    }

    /**
     * Builds the event payload from familyInfo's string form plus its id, posts it so the home
     * screen can switch to this family, and then returns home.
     */
    private void goHome() {
        JSONObject jsonObject = JsonUtil.getJsonObject(familyInfo.toString());
        JsonUtil.put(jsonObject, "familyId", familyInfo.getId());
        //回到首页
        Kits.postCommonEvent("switchToAppointFamily", jsonObject);
        ActivityUtils.backHome();
    }

    /**
     * Overridden so the system back key also selects the family and returns home instead of just
     * closing this screen.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }
}
