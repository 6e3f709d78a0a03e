/*
 * Shows the screen that follows a device bind, where the user names the device. On start it reads
 * the cached DeviceInfo, fetches the device's current nickname from the server and fills the edit
 * box with it or a default name. The complete button, the back callback and the back key all
 * validate the typed name. An unchanged name skips the network; any other name is saved through
 * one of two endpoints chosen by the device's big code. A successful save, or an unchanged name,
 * leads to goHome, which hands the sn and name to the control-page event.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.devcontrol.ControlDeviceActivity;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;

import org.json.JSONObject;

public class BoundSuccessActivity extends BaseActivity {


    @BindView(R.id.more_info)
    TextView more;

    @BindView(R.id.device_nick)
    EditText deviceNickName;
    @BindView(R.id.complete)
    TextView complete;


    private String sn;
    /**
     * Name shown in the edit box; it may hold a generated default rather than the server's value.
     */
    private String nickName = "";
    /**
     * Raw server nickname. It stays empty when the fetch fails or returns nothing, and then it can
     * never match a validated input, so a save request is always sent.
     */
    String cloudName = "";
    private DeviceInfo deviceInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_bound;
    }

    @Override
    public void initData(Bundle bundle) {
        setTitle("设置");
        deviceInfo = SharedPref.getInstance().getDeviceInfo();
        // The sn is read once here and reused by every request and by goHome.
        sn = deviceInfo.getSn();
        getDeviceNickName();
        initHintText();
        loadingComplete();
    }

    private void initHintText() {
        String hint = getString(R.string.how_to_share);
        SpannableString spanString = new SpannableString(hint);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
                ds.setUnderlineText(true);
                ds.setTextSize((int) Kits.Dimens.dpToPx(BoundSuccessActivity.this, 14));
            }

            @Override
            public void onClick(View view) {
                Router.newIntent(BoundSuccessActivity.this)
                        .to(DeviceShareGuideActivity.class)
                        .launch();
            }
        };

        // The span covers the whole hint, so a tap anywhere on it opens the share guide.
        spanString.setSpan(span, 0, hint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        more.setText(spanString);
        more.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        more.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shared by the complete button and the back callback, so a valid tap on either blocks both
     * for 1500 ms. For example, a second tap 900 ms after the first returns early and leaves
     * clickTime unchanged.
     */
    private long clickTime;//记录上次有效点击的时间，用于防止重复点击

    @Override
    public void bindEvent() {

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((System.currentTimeMillis() - clickTime) < 1500) {
                    return;
                } else {
                    clickTime = System.currentTimeMillis();
                }
                changeNickName();
            }
        });

        setBackCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((System.currentTimeMillis() - clickTime) < 1500) {
                    return;
                } else {
                    clickTime = System.currentTimeMillis();
                }
                changeNickName();
            }
        });
    }

    /**
     * Checks run in a fixed order: empty after trim, longer than 12 characters, special
     * characters, then unchanged name. For example, "  Kitchen " trims to "Kitchen" (7 characters)
     * and passes the length check, while a 13-character name stops with a toast.
     */
    private void changeNickName() {
        String nickname = deviceNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入设备名称");
            return;
        }

        if (nickname.length() > 12) {
            showToast("请输入12个以内的字符");
            return;
        }

        if (Kits.StringUtil.containSpecialCharacters(nickname)) {
            showToast("名称只支持中英文及数字");
            return;
        }

        // Only a non-empty server name can match here, because an empty input has already
        // returned; a match goes straight to goHome with no save request.
        if (cloudName.equals(nickname)) {
            goHome();
            return;
        }
        if ("BOPLOST".equals(deviceInfo.getDy_big_code())) {
            changeBopLostNickname();
        } else {
            commonChangeDeviceNickName();
        }


    }

    /**
     * 获取设备昵称
     */
    private void getDeviceNickName() {
        showLoading("网络请求中...");
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "sn", sn);
        // familyId defaults to 0 here but to -1 in changeBopLostNickname when the key is absent.
        JsonUtil.put(jsonObject, "familyId", SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));
        JSONObject phone = JsonUtil.getJsonObject();
        // Parameters are wrapped under a "phone" key, giving the body {"phone": {"sn": ...,
        // "familyId": ...}}.
        JsonUtil.put(phone, "phone", jsonObject);
        HttpNetWork.getInstance().requestDataWithToken("https://api.example/security/cdc-whitegoods/user/getnickname", phone, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean result, JSONObject object) {
                if (result.getCode().equals("1000")) {
                    nickName = JsonUtil.getString(object, "nickname");
                    cloudName = object.optString("nickname");//保留下真实的昵称,不做任何特殊处理
                    if (TextUtils.isEmpty(nickName)) {
                        formatNickName();
                    }
                } else {
                    formatNickName();
                }
                // Runs after both a success code and a failure code, so the box gets either the
                // server name or a default.
                deviceNickName.setText(nickName);
                deviceNickName.setSelection(nickName.length());
                loadingComplete();
            }

            @Override
            public void error(VolleyError e) {
                // A tap on the error view leads to reTry, which repeats this request.
                showError("获取昵称失败，点击屏幕重试");
            }
        });
    }

    void formatNickName() {
        if (deviceInfo != null && "BOPLOST".equals(deviceInfo.getDy_big_code())) {
            // substring(20, 24) takes the four characters at indices 20 to 23, so the sn must be
            // at least 24 characters long; for an sn of exactly 24 characters this appends its
            // last four.
            nickName = "蓝牙防丢器" + deviceInfo.getSn().substring(20, 24);
        } else {
            nickName = "我的设备";
        }
    }

    @Override
    public void reTry() {
        getDeviceNickName();
    }

    /**
     * 变更昵称
     */
    private void changeBopLostNickname() {
        showLoadingDialog("设置昵称中...");
        int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", -1);
        JsonUtil.getJsonObject();
        // Unlike the common path, this body is flat: sn, devName and familyId sit at the top
        // level.
        JSONObject jsonObject = new JSONObject();
        JsonUtil.put(jsonObject, "sn", sn);
        JsonUtil.put(jsonObject, "devName", deviceNickName.getText().toString().trim());
        JsonUtil.put(jsonObject, "familyId", familyId);
        HttpNetWork.getInstance().requestDataWithToken("https://app.example/security/saserver/coldWarmBox/setDevName", jsonObject, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean result, JSONObject object) {
                dissmissLoadingDialog();
                if (result.getCode().equals("1000")) {
                    goHome();
                } else if (result.getCode().equals("3001")) {
                    dissmissLoadingDialog();
                    ToastUtils.show("设备昵称已存在，请重新输入");
                } else {
                    // Any other code is routed to the error callback so it shows the same
                    // network-failure toast.
                    error(new VolleyError());
                }
            }

            @Override
            public void error(VolleyError e) {
                showToast("网络请求错误，请稍后重试");
                dissmissLoadingDialog();
            }
        });
    }

    /**
     * 变更昵称
     */
    private void commonChangeDeviceNickName() {
        showLoadingDialog("设置昵称中...");
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JSONObject phone = new JSONObject();
        JsonUtil.put(phone, "sn", sn);
        JsonUtil.put(phone, "nickname", deviceNickName.getText().toString().trim());
        // appType is sent as 0 alongside the sn and the new nickname, all wrapped under "phone".
        JsonUtil.put(phone, "appType", 0);
        JsonUtil.put(jsonObject, "phone", phone);
        HttpNetWork.getInstance().requestDataWithToken("https://api.example/security/cdc-whitegoods/user/modifydevicenickname", jsonObject, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean result, JSONObject object) {
                dissmissLoadingDialog();
                if (result.getCode().equals("1000")) {
                    goHome();
                } else if (result.getCode().equals("3043")) {
                    // Code 3043 shows the server's own message text rather than a fixed one.
                    ToastUtils.show(result.getMsg());
                } else if (result.getCode().equals("3001")) {
                    ToastUtils.show("设备昵称已存在，请重新输入");
                } else {
                    error(new VolleyError());
                }
            }

            @Override
            public void error(VolleyError e) {
                showToast("网络请求错误，请稍后重试");
                dissmissLoadingDialog();
            }
        });
    }

    private void goHome() {

        // The dialog is not dismissed here; control passes to ActivityUtils with the sn and the
        // trimmed name.
        showLoadingDialog("加载中...");
        JSONObject createJson = JsonUtil.getJsonObject();
        JsonUtil.put(createJson, "sn", sn);
        JsonUtil.put(createJson, "name", deviceNickName.getText().toString().trim());
        ActivityUtils.setIntoControlPageEvent(createJson, ControlDeviceActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key runs the validate-and-save path instead of closing
        // the screen, and unlike the back callback it skips the 1500 ms guard.
        changeNickName();
    }

}
