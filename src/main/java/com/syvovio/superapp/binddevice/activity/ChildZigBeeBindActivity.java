/*
 * Drives the screen that adds a ZigBee child device through a gateway over MQTT and then binds it
 * on the server. initData reads the chosen device from shared preferences and registers
 * commReceived. It then starts cycleOnGateway, which sends the open command and repeats every 2 s
 * until the gateway replies with time 255, while a 60 s timer fails step one if no matching device
 * arrives. Gateway reports fill zbIdArr and zbDevMap, and the first matching info report records
 * the MAC and triggers message 30001, which advances the step view and calls bindZBDevice. Every
 * UI change goes through MyHandler messages, and isRunning decides both whether gateway reports
 * are read and what Back does.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.ChildDeviceInfo;
import com.syvovio.superapp.binddevice.bean.Children;
import com.syvovio.superapp.binddevice.bean.UnCheck;
import com.syvovio.superapp.binddevice.bean.ZigBeeDev;
import com.syvovio.superapp.binddevice.bean.ZigBeeInfo;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.BaiWeiComm;
import com.syvovio.superapp.binddevice.utils.CommonDialog;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.binddevice.view.QuitBindConfirmDialog;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.pelmevia.device.MqttManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description :　子母机方式 　zigbee 绑定
 */

public class ChildZigBeeBindActivity extends BaseActivity {

    @BindView(R.id.tv_status_adding)
    TextView tvStatusAdding;
    @BindView(R.id.rl_status_suc)
    RelativeLayout rlStatusSuc;
    @BindView(R.id.tv_fail_code)
    TextView tvFailCode;
    @BindView(R.id.rl_status_fail)
    RelativeLayout rlStatusFail;
    @BindView(R.id.img_step_1)
    ImageView imgStep1;
    @BindView(R.id.v_step_line)
    View vStepLine;
    @BindView(R.id.img_step_2)
    ImageView imgStep2;
    @BindView(R.id.tv_step_bind)
    TextView tvStepBind;
    @BindView(R.id.tv_check)
    TextView tvCheck;
    @BindView(R.id.btn_quit)
    Button btnQuit;
    @BindView(R.id.btn_retry)
    Button btnRetry;
    @BindView(R.id.ll_fail_bottom)
    LinearLayout llFailBottom;
    @BindView(R.id.btn_next_bottom)
    Button btnNextBottom;
    private Animation animation;
    /**
     * Created when the activity is constructed, so its messages run on that thread; onDestroy sets
     * it to null, which is why the send and remove helpers check it first.
     */
    private MyHandler mHandler = new MyHandler();
    private QuitBindConfirmDialog quitDialog = null;
    /**
     * Info reports grouped by MAC, each group keyed by the report's device id; passed together
     * with zbIdArr to GatewayUtils.bindZigBee.
     */
    Map<String, SparseArray<ZigBeeInfo>> zbDevMap;
    /**
     * Device reports keyed by device id; an info report is accepted only when its device id is
     * already here, so a device_report must come first.
     */
    SparseArray<ZigBeeDev> zbIdArr;
    /**
     * True while binding is in progress; cleared on success, on failure and in onDestroy, after
     * which received drops gateway messages and goBack returns home without asking.
     */
    boolean isRunning = true;
    Device bwGateway;
    Children devInfo;
    ChildDeviceInfo bindDevInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_zigbee;
    }

    /**
     * Status of the last zb_net_open reply, -1 until one arrives, so the message dialog can appear
     * only on the first reply and only if that reply's status is 1.
     */
    private int mBWGateWayStatus = -1;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.add_device));
        // Device picked on an earlier screen, stored as JSON; its key number, name and icon go
        // into the bind request and its type id filters info reports in received.
        devInfo = JSON.parseObject(SharedPref.getInstance().getString("MANUAL_DEV_INFO", ""), Children.class);
        animation = AnimationUtils.loadAnimation(ChildZigBeeBindActivity.this, R.anim.step_waiting);
        imgStep1.startAnimation(animation);
        // Registered before cycleOnGateway sends its first command, so the gateway's reply reaches
        // received.
        MqttManager.getMqttManager().setCommListener(commReceived);
        bwGateway = GatewayUtils.getGateway("FAMILY_BWGATEWAYS");
        zbDevMap = new HashMap<>();
        zbIdArr = new SparseArray<>();
        bindDevInfo = new ChildDeviceInfo();
        bindDevInfo.setKeyNumber(devInfo.getKeyNumber());
        bindDevInfo.setCid(UserCenter.getInstance().getUserInfo().getCid());
        // Falls back to family id 0 when none is stored.
        bindDevInfo.setFamilyId(SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));
        cycleOnGateway();
        // Overall deadline: unless a matching info report removes it, message 30003 fires after 60
        // 000 ms and shows the failure view.
        sendEmptyMessageDelayed(30003, 60 * 1000);
        loadingComplete();
    }

    /**
     * 循环打开 zigbee网关开关
     */
    private void cycleOnGateway() {
        // Re-sent every 2000 ms through message 102 until received sees time 255, or until
        // failView or onDestroy remove the pending message.
        zb_OnOff(255);
        sendEmptyMessageDelayed(102, 2000);
    }

    /**
     * Sends the open command with the given value to the saved gateway; failView and onDestroy
     * send 0. Does nothing when no gateway was found.
     */
    private void zb_OnOff(int onoff) {
        if (bwGateway != null) {
            MqttManager.getMqttManager().sendCommand(BaiWeiComm.zb_net_open(onoff), bwGateway.getSn());
        }
    }

    /**
     * Completes the request with the gateway serial, name and icon, then binds using the collected
     * reports; the outcome comes back as a handler message: 30002 on success, 30005 when the error
     * message equals the fixed text below, 30004 otherwise.
     */
    private void bindZBDevice() {
        showLoadingDialog("\u8bbe\u5907\u7ed1\u5b9a\u4e2d...");
        // Reached only after a report whose serial matched bwGateway, so bwGateway is set here.
        bindDevInfo.setSn(bwGateway.getSn());
        bindDevInfo.setName(devInfo.getName());
        bindDevInfo.setIcon(devInfo.getIcon());
        GatewayUtils.bindZigBee(zbDevMap, zbIdArr, bindDevInfo, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject successJson) {
                sendEmptyMessage(30002);
            }

            @Override
            public void error(VolleyError error) {
                if ("\u8bbe\u5907\u4e0a\u62a5\u6570\u636e\u4e0d\u5168".equals(error.getMessage())) {
                    sendEmptyMessage(30005);
                } else {
                    sendEmptyMessage(30004);
                }
            }
        });
    }

    /**
     * Reports from any other serial, and all reports once binding has ended, are dropped before
     * parsing; the rest is handled on the UI thread, the same thread as MyHandler, so the shared
     * arrays and fields are never touched from two threads.
     */
    MqttManager.CommandReceived commReceived = new MqttManager.CommandReceived() {
        // Keeps at most one message dialog open; its dismiss callback clears the reference.
        CommonDialog mDialog = null;

        @Override
        public void received(String sn, String command) {
            if (!isRunning || bwGateway == null || !sn.equals(bwGateway.getSn())) {
                return;
            }
            JSONObject json = JsonUtil.getJsonObject(command);
            runOnUiThread(() -> {
                String msgName = JsonUtil.getString(json, "msg_name");
                int status = JsonUtil.getInt(json, "status");
                if ("zb_net_open".equals(msgName)) {
                    if (1 == status && mBWGateWayStatus == -1 && mDialog == null) {
                        mDialog = new CommonDialog(mContext, R.layout.dialog_msg, dialog -> mDialog = null);
                        mDialog.show();
                    }
                    mBWGateWayStatus = status;
                    // A reply with time 255 stops the 2 s resend loop.
                    if (255 == JsonUtil.getInt(json, "time")) {
                        ChildZigBeeBindActivity.this.removeMessages(102);
                    }
                } else if ("device_report".equals(msgName)) {
                    String zbStr = JsonUtil.getJsonObjFromJsonObj(json, "device").toString();
                    ZigBeeDev zigBeeDev = JSON.parseObject(zbStr, ZigBeeDev.class);
                    if (zigBeeDev != null) {
                        // A later report with the same device id replaces the earlier one.
                        zbIdArr.put(zigBeeDev.getDevice_id(), zigBeeDev);
                    }
                } else if ("dev_info_report".equals(msgName)) {
                    String zbStr = JsonUtil.getJsonObjFromJsonObj(json, "device").toString();
                    ZigBeeInfo zb_dev_info = JSON.parseObject(zbStr, ZigBeeInfo.class);
                    // Skips reports for device ids not yet seen and reports whose model does not
                    // contain the chosen type id.
                    if (devInfo == null || zb_dev_info == null || zbIdArr.get(zb_dev_info.getDevice_id()) == null
                            || !zb_dev_info.getModel().contains(devInfo.getTypeId())) {
                        return;
                    }
                    // A matching device has answered, so the 60 s timeout is cancelled.
                    removeMessages(30003);
                    SparseArray<ZigBeeInfo> zbDev = zbDevMap.get(zb_dev_info.getMac());
                    if (zbDev == null) {
                        zbDev = new SparseArray<>();

                        // Only the first MAC seen starts a bind; reports for other MACs are still
                        // stored but start nothing.
                        if(TextUtils.isEmpty(bindDevInfo.getMac())){
                            bindDevInfo.setMac(zb_dev_info.getMac());
                            // A device with more than one key waits 1000 ms, so info reports for
                            // its other device ids can reach zbDevMap before binding reads it; a
                            // single-key device binds at once.
                            if (bindDevInfo.getKeyNumber() > 1) {
                                sendEmptyMessageDelayed(30001, 1000);
                            } else {
                                sendEmptyMessage(30001);
                            }
                        }
                    }
                    zbDev.put(zb_dev_info.getDevice_id(), zb_dev_info);
                    // Written back on every report so a newly created group is stored under its
                    // MAC.
                    zbDevMap.put(zb_dev_info.getMac(), zbDev);
                }
            });
        }

        @Override
        public void onDeviceAdded(String sn) {

        }
    };


    /**
     * Shared failure state: stops binding, switches to the fail layout with the message id shown
     * as the code (e.g. 30003 after the timeout), ends the resend loop and sends the open command
     * with 0.
     */
    void failView(int msg) {
        isRunning = false;
        tvStatusAdding.setVisibility(View.GONE);
        rlStatusSuc.setVisibility(View.GONE);
        rlStatusFail.setVisibility(View.VISIBLE);
        btnNextBottom.setVisibility(View.GONE);
        llFailBottom.setVisibility(View.VISIBLE);
        tvFailCode.setText("\u9519\u8bef\u4ee3\u7801 " + msg);
        dismissQuitDialog();
        removeMessages(102);
        zb_OnOff(0);
    }

    // 回收资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        zb_OnOff(0);
        if (mHandler != null) {
            // Drops every pending message, including the 60 s timeout and the resend loop; with
            // the handler null, later bind callbacks go nowhere.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Detaches so MQTT replies no longer reach this activity.
        MqttManager.getMqttManager().unRegisterCommListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the quit dialog is open, Back returns here without reaching super.
            if (quitDialog != null && quitDialog.isShowing()) {
                return false;
            }
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While binding runs, asks for confirmation first; once it has ended, goes home at once.
     */
    private void goBack() {
        if (isRunning) {
            quitDialogShow();
        } else {
            ActivityUtils.backHome();
        }
    }

    /**
     * 退出绑定对话框
     */
    private void quitDialogShow() {
        // The dialog and its listener are built once and reused on later Back presses.
        if (null == quitDialog) {
            quitDialog = new QuitBindConfirmDialog(ChildZigBeeBindActivity.this);
            quitDialog.setListener(() -> {
                quitDialog.dismiss();
                ActivityUtils.backHome();
            });
        }
        quitDialog.show();
    }

    /**
     * 退出绑定对话框
     */
    private void dismissQuitDialog() {
        if (null != quitDialog && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
    }

    @OnClick({R.id.tv_check, R.id.btn_quit, R.id.btn_retry, R.id.btn_next_bottom, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                goBack();
                break;
            case R.id.tv_check:// 检测设备无法添加
                Router.newIntent(ChildZigBeeBindActivity.this)
                        .to(ChildDevNoFoundReasonActivity.class).launch();
                break;
            case R.id.btn_quit: // 返回首页
                ActivityUtils.backHome();
                break;
            case R.id.btn_retry:// 重新绑定
                // Retry closes this screen instead of restarting here; the UnCheck event goes to
                // whatever is subscribed on the bus.
                BusProvider.getBus().post(new UnCheck());
                finish();
                break;
            case R.id.btn_next_bottom:// 下一步
                // Message 30002 enables this button after a successful bind.
                Router.newIntent(ChildZigBeeBindActivity.this).to(ChildDevAddSucSetActivity.class).launch();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs each step on the activity's thread: 30001 marks step one done and starts the bind,
     * 30002 shows success, 30003 fails step one, 30004 and 30005 fail step two, and 102 repeats
     * the gateway open.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 30001:
                    imgStep1.clearAnimation();
                    imgStep1.setImageResource(R.drawable.check_selected);
                    imgStep2.setImageResource(R.drawable.loading2_step);
                    imgStep2.startAnimation(animation);
                    vStepLine.setBackgroundColor(getResources().getColor(R.color.stepLineBlue));
                    tvStepBind.setTextColor(getResources().getColor(R.color.color_333333));
                    bindZBDevice();
                    break;
                case 30002:// 绑定成功
                    isRunning = false;
                    imgStep2.clearAnimation();
                    imgStep2.setImageResource(R.drawable.check_selected);
                    tvStatusAdding.setVisibility(View.GONE);
                    rlStatusFail.setVisibility(View.GONE);
                    rlStatusSuc.setVisibility(View.VISIBLE);
                    btnNextBottom.setTextColor(getResources().getColor(R.color.white));
                    btnNextBottom.setEnabled(true);
                    dismissQuitDialog();
                    dissmissLoadingDialog();
                    break;

                case 30003:
                    imgStep1.clearAnimation();
                    imgStep1.setImageResource(R.drawable.error);
                    // Marks step one as failed, then failView shows 30003 as the code.
                    failView(msg.what);
                    break;

                case 30004:
                case 30005:
                    imgStep2.clearAnimation();
                    imgStep2.setImageResource(R.drawable.error);
                    failView(msg.what);
                    // Hides the loading dialog that bindZBDevice opened.
                    dissmissLoadingDialog();
                    break;
                case 102:
                    cycleOnGateway();
                    break;

            }
        }
    }

    /**
     * After onDestroy these helpers do nothing.
     */
    void sendEmptyMessage(int tag) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(tag);
        }
    }

    void removeMessages(int tag) {
        if (mHandler != null) {
            mHandler.removeMessages(tag);
        }
    }

    void sendEmptyMessageDelayed(int tag, int delayMillis) {
        if (mHandler != null) {
            // Removing first keeps at most one pending message per id; e.g. sending 102 again
            // while one is pending replaces it instead of doubling the resend rate.
            mHandler.removeMessages(tag);
            mHandler.sendEmptyMessageDelayed(tag, delayMillis);
        }
    }
}
