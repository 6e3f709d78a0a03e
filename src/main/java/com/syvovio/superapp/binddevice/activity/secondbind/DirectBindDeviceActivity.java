/*
 * Shows the device saved in SharedPref and, when the button is tapped, binds it to the current
 * user along a path chosen by its big code. BEAUTYBOX and BOPLOST devices are bound by one HTTP
 * post. Every other device goes through BindUtils.commonBind: afterwards control pads get user
 * info resent every 3 seconds by MyHandler, and MESHTEST devices get user info over MQTT. For
 * MESHTEST and control pads, an 18-second TimerUtil watchdog sends an unbind request unless
 * received() has first seen an MQTT reply confirming the bind for this user's cid. onDestroy stops
 * the resend loop and the timer, and detaches the MQTT listener.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONException;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.DeviceOptionActivity;
import com.syvovio.superapp.binddevice.activity.xdlbind.XdlBindActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.binddevice.utils.TimerUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.pelmevia.device.MqttManager;

import org.json.JSONObject;

/**
 * 绑定设备页面
 */
public class DirectBindDeviceActivity extends BaseActivity implements MqttManager.CommandReceived {
    /**
     * Log tag for the HmLogUtil calls.
     */
    private static final String TAG = "DirectBindDeviceActivity";
    @BindView(R.id.directbinddevice_imgview)
    ImageView mDirectBindDeviceImgView;
    @BindView(R.id.directbinddevice_btn)
    Button mDirectBinddDeviceBtn;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_model)
    TextView tv_model;

    /**
     * The string fields stay empty when no DeviceInfo was stored; an empty SN makes the button
     * show an error toast and stop.
     */
    String SN = "";
    String Vercode = "";
    String Pass ="";
    String devicenickname ="";
    String deviceimgurl ="";
    String devicetypename ="";
    String ErrorCode = "";
    /**
     * Kept so the anonymous listeners can pass the activity to Router, since inside them "this" is
     * the listener.
     */
    DirectBindDeviceActivity activity = this;
    /**
     * True between onResume and onStop; received() and sendUserInfoMsg() do nothing while it is
     * false, so a late reply does not open the result page from the background.
     */
    private boolean isVisible = true;
    /**
     * Intent extra key for the verification code that is passed to commonBind.
     */
    public static final String GET_VERCODE = "GetVercode";

    /**
     * Set when the watchdog is armed and cleared when it fires; MESHTEST user info is only sent
     * while it is true.
     */
    boolean isCurrentUserBind = false;
    DeviceInfo mDeviceInfo;
    /**
     * Set to true only by received() on a confirmed reply; the watchdog reads it to decide whether
     * to unbind.
     */
    boolean isBindSuccess;
    TimerUtil timer;

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper.
     */
    MyHandler myHandler = new MyHandler();

    @Override
    public void initData(Bundle savedInstanceState) {

        // May be null; SN then stays empty, and the SN check in the click handler stops before
        // mDeviceInfo is used.
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        // Null when the extra is absent.
        Vercode = getIntent().getStringExtra(GET_VERCODE);
        if (mDeviceInfo != null) {
            devicenickname = mDeviceInfo.getDy_big_name();
            deviceimgurl = mDeviceInfo.getDiagram_url();
            devicetypename = mDeviceInfo.getDm_code();
            SN = mDeviceInfo.getSn();
            Pass = mDeviceInfo.getHotspot();
        }
        setTitle("添加设备");
        loadingComplete();
        // The image load is skipped when no diagram URL is set.
        if (!TextUtils.isEmpty(deviceimgurl)) {
            Glide.with(this).load(deviceimgurl).into(mDirectBindDeviceImgView);
        }
        tv_name.setText(devicenickname);
        tv_model.setText(devicetypename);

        timer = new TimerUtil();
        // Registers for received() and onDeviceAdded(); onDestroy unregisters.
        MqttManager.getMqttManager().setCommListener(this);
    }

    @Override
    public void bindEvent() {
        mDirectBinddDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any watchdog left from an earlier tap, so at most one countdown can
                // fire.
                if(timer != null){
                    timer.cancel();
                }
                if (TextUtils.isEmpty(SN)) {
                    showToast("信息获取失败，请退出重试");
                    return;
                }
                showLoadingDialog("设备绑定中...");
                // MESHTEST and control pads confirm the bind later over MQTT, so they arm the
                // watchdog and then still run commonBind below.
                if (mDeviceInfo.getDy_big_code().equals("MESHTEST")
                        || GatewayUtils.isCtrlPad(mDeviceInfo.getDy_big_code())) {
                    isCurrentUserBind = true;
                    // 18秒超时后仍未绑定成功，则发送解绑请求
                    timer.timerSeconds(18, aLong -> {
                        HmLogUtil.d(TAG,"bindEvent Mesh bind over time, 18 seconds over");
                        myHandler.removeMessages(0);
                        if(!isBindSuccess){
                            // Read once, so the toast shown now and the one in the unbind callback
                            // rest on the same value.
                            final boolean deviceOnline = MqttManager.getMqttManager().isDeviceOnline(mDeviceInfo.getSn());
                            // 设备在线说明可以连接云平台，但是无法绑定成功
                            if (!deviceOnline){
                                if (GatewayUtils.isCtrlPad(mDeviceInfo.getDy_big_code())){
                                    showToast(getResources().getString(R.string.ctrl_pad_net_error));
                                }else {
                                    showToast(getResources().getString(R.string.connect_net_first));
                                }
                            }
                            // Cleared so a later onDeviceAdded no longer sends user info.
                            isCurrentUserBind = false;

                            // Request body is {"phone": {"sn": SN, "vcode": ""}}.
                            JSONObject params = JsonUtil.getJsonObject();
                            JsonUtil.put(params, "sn", SN);
                            JsonUtil.put(params, "vcode", "");
                            JSONObject bodyParams = JsonUtil.getJsonObject();
                            JsonUtil.put(bodyParams, "phone", params);
                            HttpNetWork.getInstance().requestDataWithToken("https://dcenter.service.example/security/cdc-whitegoods/user/newUnbind",
                                    bodyParams, new HttpNetWork.Lisenter() {
                                        @Override
                                        public void success(ResponseBean bean, JSONObject jsonObject) {
                                            dissmissLoadingDialog();
                                            // An offline device already got its toast before the
                                            // request; an online one hears here that the bind
                                            // failed.
                                            if (deviceOnline) {
                                                if (GatewayUtils.isCtrlPad(mDeviceInfo.getDy_big_code())) {
                                                    showToast(getResources().getText(R.string.ctrl_pad_net_error));
                                                    ActivityUtils.backHome();
                                                } else {
                                                    showToast(getResources().getText(R.string.binding_fail));
                                                }
                                            }
                                            HmLogUtil.d(TAG, "Unbind success: " + bean.getMsg());
                                        }

                                        @Override
                                        public void error(VolleyError volleyError) {
                                            dissmissLoadingDialog();
                                            showToast(getResources().getText(R.string.binding_fail) + volleyError.toString());
                                            HmLogUtil.d(TAG, "Unbind failed: " + volleyError.getMessage());
                                        }
                                    });
                        }
                    });
                }
                // These two device types bypass commonBind and finish inside their own methods.
                if (mDeviceInfo.getDy_big_code().equals("BEAUTYBOX")){
                    bindBeautyBox();
                    return;
                }
                if (mDeviceInfo.getDy_big_code().equals("BOPLOST")){
                    BindBopLost();
                    return;
                }
                new BindUtils().commonBind(SN, Vercode, Pass, new BindUtils.BindLisenter() {
                    @Override
                    public void success(int familyid) {
                        // Control pad: the stored pad token is cleared, user info is sent once,
                        // and MyHandler resends it from 1 second on; the page stays open until
                        // received() or the watchdog ends it.
                        if (GatewayUtils.isCtrlPad(mDeviceInfo.getDy_big_code())) {
                            // 控制板绑定需清空AuthToken
                            SharedPref.getInstance().putString("CTRL_PAD_AUTH_TOKEN", "");
                            GatewayUtils.sendUserInfoMsg(mDeviceInfo.getSn(), true);
                            myHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                        else if (mDeviceInfo.getDy_big_code().equals("ZKXDL")) {
                            Router.newIntent(activity).to(XdlBindActivity.class).launch();
                            finish();
                        }
                        else if (!mDeviceInfo.getDy_big_code().equals("MESHTEST")) {
                            dissmissLoadingDialog();
                            if (mDeviceInfo.getIs_new_network().equals("1"))
                                Router.newIntent(activity).to(BindDeviceResultActivity.class).putBoolean("bindresult", true).launch();
                            else
                                Router.newIntent(activity).to(DeviceOptionActivity.class).launch();
                            finish();
                        } else if (isCurrentUserBind) {
                            sendUserInfoMsg();
                        }
                    }
                    @Override
                    public void error(int familyid, int resultcode, String errormessage) {
                        dissmissLoadingDialog();
                        // A result code of -1 is treated as a network failure and only shown as a
                        // toast.
                        if(resultcode == -1){
                            showToast("网络不佳,请重试");
                        } else {
                            ErrorCode = Integer.toString(resultcode);
                            // Code 3064 opens the expired share code page instead of the failure
                            // result.
                            if (ErrorCode.equals("3064")){
                                Router.newIntent(activity)
                                        .to(ShareCodeExpiredActivity.class).launch();
                            } else{
                                isBindSuccess = false;
                                Router router =Router.newIntent(activity).to(BindDeviceResultActivity.class).putBoolean("bindresult", false).putString("errorcode", ErrorCode);
                                // 区分是否为Zigbee设备
                                if(getIntent().hasExtra(DeviceResetActivity.IS_ZIGBEE_DEVICE)){
                                    router.putBoolean(DeviceResetActivity.IS_ZIGBEE_DEVICE, true);
                                    router.launch();
                                    // Zigbee设备此处不取消定时器
                                }else {
                                    router.launch();
                                    if(timer != null){
                                        timer.cancel();
                                    }
                                }
                            }
                        }
                        // Runs in every error branch, -1 included, so the page always closes on
                        // failure.
                        finish();
                    }
                });
            }
        });

    }

    // 蓝牙防丢器绑定
    final void BindBopLost(){
        // Family id saved in SharedPref, or -1 when unset; it is sent as is.
        int familyid = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", -1);
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "sn", mDeviceInfo.getSn());
        JsonUtil.put(params, "devName", "蓝牙防丢器");
        JsonUtil.put(params, "familyId", familyid);
        HttpNetWork.getInstance().post("https://superapp.service.example/security/saserver/coldWarmBox/bind", params,
                (bean,data)->{
                    dissmissLoadingDialog();
                    BthBindEvent event = new BthBindEvent();
                    event.setSn(mDeviceInfo.getSn());
                    BusProvider.getBus().post(event);
                    ToastUtils.show("绑定成功");
                    Router.newIntent(this).to(BoundSuccessActivity.class)
                            .launch();
                    finish();
                },new HttpNetWork.ErrorLisenter(){

                    @Override
                    public void error(int code, String msg) {
                        // Code 2010 shows the message and returns home; other codes close the
                        // dialog and leave the user on this page to retry.
                        if (code == 2010){
                            ToastUtils.show(msg);
                            ActivityUtils.backHome();
                        }else {
                            dissmissLoadingDialog();
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    // 美豆幻彩盒绑定
    final void bindBeautyBox(){
        // Same request as BindBopLost under another devName; on success the event carries no SN
        // and no success page is shown.
        int familyid = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", -1);
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "sn", mDeviceInfo.getSn());
        JsonUtil.put(params, "devName", "美豆幻彩盒");
        JsonUtil.put(params, "familyId", familyid);
        HttpNetWork.getInstance().post("https://superapp.service.example/security/saserver/coldWarmBox/bind", params,
                (bean,data)->{
                    dissmissLoadingDialog();
                    BthBindEvent event = new BthBindEvent();
                    BusProvider.getBus().post(event);
                    ToastUtils.show("绑定成功");
                    finish();
                },new HttpNetWork.ErrorLisenter(){

                    @Override
                    public void error(int code, String msg) {
                        if (code == 2010){
                            ToastUtils.show(msg);
                            ActivityUtils.backHome();
                        }else {
                            dissmissLoadingDialog();
                            ToastUtils.show(msg);
                        }

                    }
                });
    }

    // MQTT 指令回调
    @Override
    public void received(String sn, String recmsg) {
        Log.d("BTDMCS", recmsg);
        try {
            JSONObject object = JsonUtil.getJsonObject(recmsg);
            String from_type = object.optString("from_type");
            // Only replies sent from the device to the phone are handled.
            if (from_type.equals("control_main_to_phone")) {
                // The dialog closes for any such reply, even one that turns out not to belong to
                // this bind.
                dissmissLoadingDialog();
                //有可能是其他正在绑定的返回，需要进行判断后跳转绑定反馈页
                if (object.optBoolean("bindSuccess") && isVisible && object.optString("cid").equals(UserCenter.getInstance().getUserInfo().getCid())) {
                    // Stops the control pad resend loop and sets isBindSuccess so the watchdog
                    // will not unbind.
                    myHandler.removeMessages(0);
                    isBindSuccess = true;
                    Router.newIntent(activity)
                            .to(BindDeviceResultActivity.class)
                            .putBoolean("bindresult", true)
                            .launch();
                    if(timer != null){
                        timer.cancel();
                    }
                    finish();
                }
            }
        }catch (JSONException e ) {
            // A reply that fails to parse is printed and ignored; the watchdog still decides the
            // outcome.
            e.printStackTrace();
        }
    }

    //设备上线
    @Override
    public void onDeviceAdded(String sn) {
        Log.d("MQTT设备上线", sn + "已上线" + ",isCurrentUserBind:" + isCurrentUserBind);
        // Only MESHTEST devices whose SN matches react, and only while isCurrentUserBind holds.
        if (mDeviceInfo.getDy_big_code().equals("MESHTEST") && sn.equals(mDeviceInfo.getSn())) {
            if (isCurrentUserBind) {
                sendUserInfoMsg();
            }
        }
    }

    /**
     * Sends {"from_type":"phone_to_control_main","cid":...,"familyId":...} to the device over
     * MQTT; familyId is -1 when none was saved.
     */
    final void sendUserInfoMsg() {
        if(!isVisible) return;
        int familyid = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", -1);
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "from_type", "phone_to_control_main");
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(jsonObject, "familyId", familyid);
        HmLogUtil.d(TAG,"sendUserInfoMsg param: " + jsonObject.toString());
        MqttManager.getMqttManager().sendCommand(jsonObject.toString(), mDeviceInfo.getSn());
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        isVisible = true;
        super.onResume();
    }

    /**
     * Message 0 resends user info every 3 seconds, e.g. at 1, 4 and 7 seconds after commonBind
     * succeeds, until received(), the watchdog or onDestroy removes it.
     */
    class MyHandler extends Handler {
        private MyHandler() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                GatewayUtils.sendUserInfoMsg(mDeviceInfo.getSn(), true);
                // Removing before re-posting keeps at most one message 0 pending.
                myHandler.removeMessages(0);
                myHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_direct_bind_device;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeMessages(0);
        if(timer != null){
            timer.cancel();
        }
        // Stops MQTT callbacks from reaching a destroyed activity.
        MqttManager.getMqttManager().setCommListener(null);
    }
}
