/*
 * Shows reset instructions for the device being bound and lets the user continue once they confirm
 * they have followed them. On start it asks the server for the device's type record, using the id
 * and code from the shared TyIntentVal. It stores the parsed TyDeviceInfo, writes its detail type
 * back into the shared values, and shows its reset image and text. The next button's tag holds its
 * enabled state, which the confirm checkbox toggles. When the button is enabled, the record's
 * network mode picks the next screen.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.utility.router.Router;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.elvalio.net.HttpNetWork;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class TyDeviceResetActivity extends BaseActivity {
    /**
     * Null until a response with code "1000" is parsed, and set back to null if parsing fails.
     * goToNext and setDeviceResetPic read it.
     */
    private TyDeviceInfo mTyDeviceInfo = null;
    private TyIntentVal mTyIntentVal = null;
    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.read_checkbox)
    CheckBox mReadCheckbox;
    @BindView(R.id.net_img)
    ImageView mNetImg;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_complete_text)
    TextView mTvCompleteText;
    @BindView(R.id.tv_reset_info)
    TextView mTvResetInfo;
    @BindView(R.id.iv_device)
    SVGAImageView mIvDevice;//svga动画图片
    private SVGAParser parser;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_tydevice;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Created once per activity and reused for the SVGA decode in setDeviceResetPic.
        parser = new SVGAParser(this);
        mTyIntentVal = TyBleManagerUtils.getInstance().getTyIntentVal();
        setTitle("重置设备");
        mBtNext.setText("下一步");
        getManualDevType();
    }

    @Override
    public void bindEvent() {
        // Starts disabled whatever the checkbox's initial state. Only a later check change enables
        // it.
        setDisableStyle();
        mReadCheckbox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                setEnableStyle();
            } else {
                setDisableStyle();
            }
        });
    }


    private void setDeviceResetPic() {
        // The choice rests only on the suffix. A reset map ending in ".svga" is decoded and
        // animated in mIvDevice, and anything else, such as a ".png", goes through Glide into
        // mNetImg.
        if (mTyDeviceInfo.getResetMap().endsWith(".svga")){
            //图片为svga动画
            try {
                URL url = new URL(mTyDeviceInfo.getResetMap());
                // Decoding runs asynchronously, so the completion may arrive after the view fields
                // are cleared; hence the null check below.
                parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        try {
                            if (mIvDevice == null)
                                return;
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            mIvDevice.setImageDrawable(drawable);
                            mIvDevice.startAnimation();
                            // The animated view becomes visible only after its drawable is set, so
                            // a failed decode leaves it as the layout defines it.
                            mIvDevice.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Kits.ExceptionUtil.handleException(e);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Kits.ExceptionUtil.handleException(e);
            }

        }else {
            // Loads asynchronously and shows the default background until the image arrives. The
            // view is made visible right away.
            Glide.with(this)
                    .load(mTyDeviceInfo.getResetMap())
                    .placeholder(R.drawable.default_bg)
                    .into(mNetImg);
            mNetImg.setVisibility(View.VISIBLE);
        }
    }

    private synchronized void getManualDevType() {
        JSONObject object = new JSONObject();
        try {
            // A put failure is only printed, and the request is still sent with whatever fields
            // were added.
            object.put("id", mTyIntentVal.getDevId());
            object.put("detailType", mTyIntentVal.getDevCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpNetWork.getInstance().requestData("https://device-gateway.example/gateway/tuya/api/device/devType", object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only code "1000" counts as success. Any other code leaves
                            // mTyDeviceInfo unchanged and never calls loadingComplete.
                            if (TextUtils.equals("1000", response.getString("code"))) {
                                String data = response.getJSONObject("data").toString();
                                XLog.d("jjjjj", "获取到手动配网的devType：" + data);
                                mTyDeviceInfo = new Gson().fromJson(data, TyDeviceInfo.class);
                                // Writes the detail type into the shared TyIntentVal, so later
                                // readers of TyBleManagerUtils see the server's value.
                                TyBleManagerUtils.getInstance().getTyIntentVal().setDetailType(mTyDeviceInfo.getDetailType());
                                setDeviceResetPic();
                                mTvResetInfo.setText(mTyDeviceInfo.getResetIllustration());
                                loadingComplete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while parsing or filling the views discards the record
                            // and shows a toast saying the device info could not be fetched.
                            mTyDeviceInfo = null;
                            ToastUtils.show("获取设备信息失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged, and the screen shows no message.
                        XLog.e("jjjjj", "get dev_type error: " + error.getMessage());
                    }
                });
    }


    private void setDisableStyle() {
        mBtNext.setBackground(getResources().getDrawable(R.drawable.common_button_disable_shape));
        // The tag string, not the enabled flag, carries the state. The button stays clickable so
        // goToNext can tell the user why it refuses.
        mBtNext.setTag("disable");
    }

    private void setEnableStyle() {
        mBtNext.setBackground(getResources().getDrawable(R.drawable.common_shape_button_selecoter));
        mBtNext.setTag("enabled");
    }


    private void goToNext() {
        // While the tag is "disable", the user gets a toast asking them to do the steps and tick
        // the box, and nothing else happens.
        if (mBtNext.getTag().equals("disable")) {
            ToastUtils.show("请执行以上步骤并勾选");
            return;
        }
        // Only an exact "AP" opens the AP-mode manual setup. Every other mode, null included,
        // opens the home Wi-Fi screen.
        if (TextUtils.equals(mTyDeviceInfo.getNetMode(), "AP")) {
            //跳转到手动配网(ap模式)
            Router.newIntent(this)
                    .to(TyManualConnectAPActivity.class)
                    .launch();
        } else {
            //跳转到手动配网(其他模式)
            Router.newIntent(this)
                    .to(TyConnectFamilyWifiActivity.class)
                    .launch();
        }
    }

    /**
     * The only bound click, and it hands off to goToNext.
     */
    @OnClick({R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                goToNext();
                break;
        }


    }

}
