/*
 * Keeps a local cache of the family's gateways and drives the binding flows for gateways,
 * Bluetooth and ZigBee child devices, and control pads. getFamilyAlldev fetches the family device
 * list and sorts gateways into three SharedPref JSON arrays. getGateway, bwGatewayInFamily,
 * getFamilyHMGatewayList and manualDevClick read those arrays, so they only reflect the last
 * successful fetch. Binding results are written back to SharedPref and announced with a
 * BthBindEvent on the bus before the caller's listener is told. The gateway status query
 * temporarily swaps the single MQTT command listener and restores it through lastReceived.
 */
package com.syvovio.superapp.binddevice.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.ChildDevResetActivity;
import com.syvovio.superapp.binddevice.activity.WiFiManagerActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.activity.secondbind.BindDeviceResultActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.DeviceResetActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyIntentVal;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.CateDevInfo;
import com.syvovio.superapp.binddevice.bean.ChildDeviceInfo;
import com.syvovio.superapp.binddevice.bean.Children;
import com.syvovio.superapp.binddevice.bean.FamilyDevInfo;
import com.syvovio.superapp.binddevice.bean.ZigBeeDev;
import com.syvovio.superapp.binddevice.bean.ZigBeeInfo;
import com.syvovio.superapp.binddevice.view.GatewayDevsFragment;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.syvovio.superapp.widget.DialogUtil;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.pelmevia.device.MqttManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayUtils {
    /**
     * Holds the MQTT command listener that was active before oldBwGateway installed its own, so
     * that either the reply handler or the 5 s timeout can put it back.
     */
    public static MqttManager.CommandReceived lastReceived;
    /**
     * Rebuilds the three gateway caches from the server for one family; devices whose category id
     * lacks "GATEWAY" are dropped.
     */
    public static void getFamilyAlldev(int familyid) {
        JSONObject familyIdObj = JsonUtil.getJsonObject();
        JsonUtil.put(familyIdObj, "familyId", familyid);
        HttpNetWork.getInstance().post("https://api.vendor.example/security/saserver/ewc2/family/getAllDev", familyIdObj,
                (bean, responseObject) -> {
                    // The response's "data" array is turned back into a string and parsed into
                    // FamilyDevInfo beans.
                    List<FamilyDevInfo> familyDev = com.alibaba.fastjson.JSONObject.parseArray(JsonUtil.getJsonArrayFromJsonObject(responseObject, "data").toString(), FamilyDevInfo.class);
                    if (familyDev.size() > 0) {
                        JSONArray light = JsonUtil.getJsonArray();
                        JSONArray bwGate = JsonUtil.getJsonArray();
                        JSONArray hmGate = JsonUtil.getJsonArray();
                        for (int i = 0; i < familyDev.size(); i++) {
                            FamilyDevInfo info = familyDev.get(i);
                            // Partitions gateways: category "LIGHTGATEWAY" goes to the light list,
                            // otherwise the serial number decides between the BW list
                            // (isBWGateway) and the HM list, which takes everything else.
                            if (!TextUtils.isEmpty(info.getCategoryid()) && info.getCategoryid().contains("GATEWAY")) {
                                JSONObject obj = JsonUtil.getJsonObject(info.toString());
                                if ("LIGHTGATEWAY".equals(info.getCategoryid())) {
                                    light.put(obj);
                                } else if (isBWGateway(info.getSn())) {
                                    bwGate.put(obj);
                                } else {
                                    hmGate.put(obj);
                                }
                            }
                        }
                        // All three keys are rewritten even when a list is empty, so a gateway
                        // removed on the server disappears from the cache.
                        SharedPref.getInstance().putString("LIGHT_GATEWAYS", light.toString());
                        SharedPref.getInstance().putString("FAMILY_BWGATEWAYS", bwGate.toString());
                        SharedPref.getInstance().putString("FAMILY_HMGATEWAYS", hmGate.toString());

                    } else {
                        // An empty family clears the keys instead of storing empty arrays; readers
                        // treat both the same way.
                        clearGatewaysSp();
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMessage) {
                        // Only error code 1001 wipes the cache; any other failure leaves the
                        // previous gateway lists in place.
                        if (1001 == errorCode) {
                            clearGatewaysSp();
                        }
                    }
                });
    }

    public static void clearGatewaysSp() {
        SharedPref.getInstance().remove("LIGHT_GATEWAYS");
        SharedPref.getInstance().remove("FAMILY_BWGATEWAYS");
        SharedPref.getInstance().remove("FAMILY_HMGATEWAYS");
    }

    /**
     * Returns null, not an empty list, when nothing is cached, so callers must check for null.
     */
    public static List<FamilyDevInfo> getFamilyHMGatewayList() {
        String gateList = SharedPref.getInstance().getString("FAMILY_HMGATEWAYS", "");
        if (TextUtils.isEmpty(gateList)) return null;
        return JsonUtil.fromJsonArray(gateList, FamilyDevInfo.class);
    }

    /**
     * Picks the gateway device for a cache key by matching cached serial numbers against the
     * user's live device list, preferring an online device.
     */
    public static Device getGateway(String spKey) {
        // The map is used only as a set of serial numbers for containsKey lookups; duplicate
        // serials collapse into one entry.
        Map<String, String> sns = new HashMap<>();
        JSONArray gateways = JsonUtil.getJsonArray(SharedPref.getInstance().getString(spKey, ""));
        if (gateways != null && gateways.length() > 0) {
            for (int i = 0; i < gateways.length(); i++) {
                JSONObject obj = JsonUtil.getJsonObjectFromJsonArray(gateways, i);
                String sn = JsonUtil.getString(obj, "sn");
                sns.put(sn, sn);
            }
            List<Device> offLines = new ArrayList<>();
            List<Device> devs = DeviceListManager.getDevicelist();
            // Scans from the end of the device list, so an online match nearer the end wins over
            // one nearer the start.
            for (int i = devs.size() - 1; i >= 0; i--) {
                Device dev = devs.get(i);
                if (sns.containsKey(dev.getSn())) {
                    if (dev.isOnLine()) {
                        return dev;
                    } else {
                        offLines.add(dev);
                    }
                }
            }
            // With no online match, offLines.get(0) is the offline match closest to the end of the
            // list, because it was added first during the backward scan.
            if (offLines.size() > 0) return offLines.get(0);
        }

        return null;
    }

    /**
     * True when the BW gateway cache holds at least one entry; BWGatewayBind uses this to allow
     * only one such gateway per family.
     */
    public static boolean bwGatewayInFamily() {
        JSONArray gateways = JsonUtil.getJsonArray(SharedPref.getInstance().getString("FAMILY_BWGATEWAYS", ""));
        return (gateways != null && gateways.length() > 0);
    }

    /**
     * sn must not be null, because it is the receiver of equals; a missing cache gives false.
     */
    public static boolean ishHMGatewayInFamily(String sn) {
        List<FamilyDevInfo> gateways = getFamilyHMGatewayList();
        if (gateways != null && gateways.size() > 0) {
            for (FamilyDevInfo gw : gateways) {
                if (sn.equals(gw.getSn())) return true;
            }
        }
        return false;
    }

    /**
     * Matches by substring: returns false as soon as any listed device's serial occurs inside sn,
     * true otherwise, including when the list is empty.
     */
    public static boolean isDevNotAtSelfDevList(String sn) {
        List<Device> devs = DeviceListManager.getDevicelist();
        for (int i = 0; i < devs.size(); i++) {
            if (sn.contains(devs.get(i).getSn())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a loading dialog, binds sn through BindUtils.commonBind and routes to the result or
     * reset screen depending on the outcome.
     */
    public static void bindDevCommon(AddDevActivity context, final String sn) {
        context.showLoadingDialog("设备绑定中...");
        BindUtils bindDevUtil = new BindUtils();
        bindDevUtil.commonBind(sn, "", "", new BindUtils.BindLisenter() {
            @Override
            public void success(int step) {
                context.dissmissLoadingDialog();
                // On success only the serial is stored as the current DeviceInfo, then the result
                // screen opens with bindresult true and the adding activity is finished.
                DeviceInfo info = new DeviceInfo();
                info.setSn(sn);
                SharedPref.getInstance().putDeviceInfo(info);
                Router.newIntent(context)
                        .to(BindDeviceResultActivity.class)
                        .putBoolean("bindresult", true)
                        .launch();
                context.finish();
            }

            @Override
            public void error(int step, int errCode, String errMsg) {
                context.dissmissLoadingDialog();
                // Error -1 is a network failure and only shows a toast; 3013 opens the device
                // reset screen flagged as a ZigBee device; every other code opens the result
                // screen with bindresult false and the code as a string. The activity stays open
                // on every error path.
                if (errCode == -1) {
                    context.showToast("网络不佳,请重试");
                } else if (errCode == 3013) {
                    Router.newIntent(context)
                            .to(DeviceResetActivity.class)
                            .putString(DeviceResetActivity.SN, sn)
                            .putBoolean(DeviceResetActivity.IS_ZIGBEE_DEVICE, true)
                            .launch();
                } else {
                    Router.newIntent(context)
                            .to(BindDeviceResultActivity.class)
                            .putBoolean("bindresult", false)
                            .putString("errorcode", Integer.toString(errCode))
                            .launch();
                }
            }
        });
    }

    /**
     * Saves a Bluetooth child device on the server, fills in its id and name from the reply,
     * caches it, and only then calls the caller's listener.
     */
    public static void bindBth(JSONObject param, ChildDeviceInfo infoObj, HttpNetWork.Lisenter lisenter) {
        HttpNetWork.getInstance().post("https://api.vendor.example/security/saserver/ewc2/btDev/BtDevSaveOrUpdate", param,
                (bean, responseObject) -> {
                    JSONObject data = JsonUtil.getJsonObjFromJsonObj(responseObject, "data");
                    infoObj.setId(JsonUtil.getString(data, "btDevId"));
                    // The per-family count is appended to the name unless it is "0", e.g. name
                    // "Lock" with count "2" becomes "Lock2", while count "0" keeps "Lock".
                    String postfix = JsonUtil.getString(data, "CountByTypeIdInFamily");
                    if ("0".equals(postfix)) postfix = "";
                    infoObj.setName(infoObj.getName() + postfix);
                    SharedPref.getInstance().putString("BLUETOOTH_DEVICE_INFO", infoObj.toString());
                    BthBindEvent event = new BthBindEvent();
                    // The bus event is posted before lisenter.success, so subscribers see the new
                    // cache entry before the caller continues.
                    BusProvider.getBus().post(event);
                    lisenter.success(bean, responseObject);
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMessage) {
                        // Server errors are wrapped in a VolleyError that carries only the
                        // message; the error code is dropped.
                        lisenter.error(new VolleyError(errorMessage));
                    }
                });
    }

    /**
     * Assembles the endpoints of a ZigBee child device from the reports collected in zbDevMap and
     * zbIdArr, then submits them in one batch request after a delay that grows with the key count.
     */
    public static void bindZigBee(Map<String, SparseArray<ZigBeeInfo>> zbDevMap, SparseArray<ZigBeeDev> zbIdArr, ChildDeviceInfo bindDevInfo, HttpNetWork.Lisenter lisenter) {
        // A key count below 1 is raised to 1, which keeps the timer delay at 0 or more and the
        // completeness check meaningful.
        if (bindDevInfo.getKeyNumber() < 1) {
            bindDevInfo.setKeyNumber(1);
        }
        Timer bindWaitTimer = new Timer();
        bindWaitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reports are looked up by the device's MAC; when none exist the previously set
                // devs are kept and only the count check below applies.
                SparseArray<ZigBeeInfo> zbinfoArr = zbDevMap.get(bindDevInfo.getMac());
                if (zbinfoArr != null && zbinfoArr.size() > 0) {
                    List<ZigBeeDev> zbDevs = new ArrayList<>();
                    String typeId = "";
                    for (int i = 0; i < zbinfoArr.size(); i++) {
                        //找到Zigbee设备的综合信息
                        int zb_id = zbinfoArr.keyAt(i);
                        ZigBeeInfo zigBeeInfo = zbinfoArr.get(zb_id);//本次绑定的zgbee设备信息
                        ZigBeeDev zigBeeDev = zbIdArr.get(zb_id);//服务器端返回的zgbee设备信息
                        // Endpoints need both the locally reported info and the server entry for
                        // the same id; ids present in only one array are skipped.
                        if (zigBeeInfo == null || zigBeeDev == null) continue;

                        // Endpoint name is the device name plus the endpoint, and uuid is sn + '_'
                        // + id, e.g. sn "ABC" with id 5 gives "ABC_5".
                        zigBeeDev.setName(bindDevInfo.getName() + zigBeeDev.getEndpoint());
                        zigBeeDev.setUuidValue(bindDevInfo.getSn() + '_' + zb_id);
                        zigBeeDev.setSn(bindDevInfo.getSn());
                        zigBeeDev.setTypeId(zigBeeInfo.getModel());
                        // typeId ends up as the model of the last endpoint processed and becomes
                        // the parent's type.
                        typeId = zigBeeDev.getTypeId();
                        zigBeeDev.setNodeId(zigBeeDev.getNode_id());
                        zigBeeDev.setMac(zigBeeInfo.getMac());
                        zigBeeDev.setVersion(zigBeeInfo.getSoft_ver());
                        zigBeeDev.setSoft_ver(zigBeeInfo.getSoft_ver());
                        zigBeeDev.setHard_ver(zigBeeInfo.getHard_ver());
                        zigBeeDev.setModel(zigBeeInfo.getModel());
                        zigBeeDev.setMacAddr(Integer.toString(zigBeeInfo.getDevice_id()));
                        zigBeeDev.setMac_endpoint(zigBeeInfo.getMac() + '_' + zigBeeDev.getEndpoint());
                        // Two-way flag is 1 only for endpoints whose device_attr is exactly
                        // "OnOffSwitch".
                        zigBeeDev.setTwoWayFlag("OnOffSwitch".equals(zigBeeDev.getDevice_attr()) ? 1 : 0);
                        // Endpoints are de-duplicated by mac_endpoint; a later entry with the same
                        // key replaces the earlier one in place, keeping list order.
                        boolean isfind = false;
                        for (int n = 0; n < zbDevs.size(); n++) {
                            if (zbDevs.get(n).getMac_endpoint().equals(zigBeeDev.getMac_endpoint())) {
                                zbDevs.set(n, zigBeeDev);
                                isfind = true;
                                break;
                            }
                        }
                        if (!isfind) zbDevs.add(zigBeeDev);
                    }

                    bindDevInfo.setTypeId(typeId);
                    // valueAt(0) is the entry with the smallest id, since SparseArray keeps keys
                    // in ascending order; it supplies the parent's uuid and version.
                    bindDevInfo.setUuidValue(bindDevInfo.getSn() + '_' + zbinfoArr.valueAt(0).getDevice_id());
                    bindDevInfo.setVersion(zbinfoArr.valueAt(0).getSoft_ver());
                    bindDevInfo.setDevs(zbDevs);
                }
                JSONObject objparam = JsonUtil.getJsonObject(bindDevInfo.toString());
                HmLogUtil.d("---param---" + objparam.toString());
                // Fewer collected endpoints than keys fails the bind without contacting the
                // server, e.g. 2 reported for a 3-key switch.
                if (bindDevInfo.getDevs().size() < bindDevInfo.getKeyNumber()) {
                    HmLogUtil.d("---绑定失败---设备上报：" + bindDevInfo.getDevs().size() + "---应报：" + bindDevInfo.getKeyNumber());
                    lisenter.error(new VolleyError("设备上报数据不全"));
                    return;
                }
                HttpNetWork.getInstance().post("https://api.vendor.example/security/saserver/ewc2/btDev/batchAdd", objparam, (bean, responseObject) -> {
                            // Only the first element of the reply's data array is read; its
                            // sucessFlag decides success.
                            JSONObject zgDevObj = JsonUtil.getJsonObjectFromJsonArray(
                                    JsonUtil.getJsonArrayFromJsonObject(responseObject, "data"), 0);
                            if (!JsonUtil.getBoolean(zgDevObj, "sucessFlag")) {
                                lisenter.error(new VolleyError("error"));
                            } else {
                                bindDevInfo.setId("" + JsonUtil.getInt(zgDevObj, "id"));
                                bindDevInfo.setName(JsonUtil.getString(zgDevObj, "name"));
                                bindDevInfo.setUuidValue(JsonUtil.getString(zgDevObj, "uuidValue"));
                                JSONArray childs = JsonUtil.getJsonArrayFromJsonObject(zgDevObj, "child");
                                // The parent id is taken from the first child in the reply, if any
                                // child is present.
                                if (childs != null && childs.length() > 0) {
                                    JSONObject child = JsonUtil.getJsonObjectFromJsonArray(childs, 0);
                                    bindDevInfo.setParentId(JsonUtil.getString(child, "parentId"));
                                }
                                SharedPref.getInstance().putString("BLUETOOTH_DEVICE_INFO", bindDevInfo.toString());
                                BthBindEvent event = new BthBindEvent();
                                BusProvider.getBus().post(event);
                                lisenter.success(bean, responseObject);
                            }
                        }, new HttpNetWork.ErrorLisenter() {
                            @Override
                            public void error(int errorCode, String errorMessage) {
                                lisenter.error(new VolleyError(errorMessage));
                            }
                        }
                        , "");
            }
        }, (bindDevInfo.getKeyNumber() - 1) * 1000L);
    }

    /**
     * Needs a 24-character serial; substring(3, 10) takes the seven characters after the first
     * three and compares them with a fixed code.
     */
    public static boolean isBWGateway(String sn) {
        if (!TextUtils.isEmpty(sn) && sn.length() == 24) {
            return "1123710".equals(sn.substring(3, sn.length() - 14));
        } else {
            return false;
        }
    }

    /**
     * Same position check as isBWGateway but against a different seven-character code.
     */
    public static boolean isHMGateway(String sn) {
        if (!TextUtils.isEmpty(sn) && sn.length() == 24) {
            return "9050742".equals(sn.substring(3, sn.length() - 14));
        } else {
            return false;
        }
    }

    /**
     * Handles a tap on a manually chosen device category: Wi-Fi devices set an activity result,
     * while other devices go to the child reset flow once a gateway has been chosen.
     */
    public static void manualDevClick(BaseActivity activity, CateDevInfo info) {
        activity.showLoadingDialog();
        if (info.getDevType() == 1) {//Wi-Fi设备
            if (TextUtils.equals(info.getMaterialCode(), "tuya")) {
                TyIntentVal tyIntentVal = new TyIntentVal(4, info.getDevId(), info.getDevCode(),
                        info.getDevName(), "");
                TyBleManagerUtils.getInstance().setTyIntentVal(tyIntentVal);
                // Both Wi-Fi branches return result code 3; the branch not marked "tuya" passes a
                // string built around the material code instead of a TyIntentVal.
                ActivityUtils.setIntentResult(3);
            } else {
                ActivityUtils.setIntentResult(String.format("***%s**************", info.getMaterialCode()), 3);
            }
            activity.dissmissLoadingDialog();
        } else {//蓝牙或ZigBee设备
            Children btDto = info.getBtDto();
            if ("1123710".equals(info.getMaterialCode())) {//白为网关需先查询升级状态
                // oldBwGateway takes over the loading dialog here and dismisses it on each of its
                // own paths.
                oldBwGateway(activity, btDto);
            } else {//普通需要网关的Zigbee设备
                activity.dissmissLoadingDialog();
                if ("2019514".equals(info.getMaterialCode())) {//不需要网关
                    gotoChildDevResetActivity(activity, btDto);
                } else {//其它zigbee设备
                    List<FamilyDevInfo> hmGws = GatewayUtils.getFamilyHMGatewayList();
                    // For this material code, HM gateways whose category id is contained in the
                    // text "BWGATEWAY" are removed before a gateway is chosen.
                    if ("2024101".equals(info.getMaterialCode()) && hmGws != null) {//排除白为网关
                        List<FamilyDevInfo> nbhmGws = new ArrayList<>();
                        for (FamilyDevInfo dev : hmGws) {
                            if(!"BWGATEWAY".contains(dev.getCategoryid())) nbhmGws.add(dev);
                        }
                        hmGws = nbhmGws;
                    }
                    // No gateway gives a toast; exactly one is used directly only if MQTT reports
                    // it online; with several the user picks one in GatewayDevsFragment, whose
                    // selection is not checked for being online.
                    if (hmGws == null || hmGws.size() == 0) {
                        ToastUtils.show("请先添加智能网关");
                    } else if (hmGws.size() == 1) {
                        FamilyDevInfo gw = hmGws.get(0);
                        if (MqttManager.getMqttManager().isDeviceOnline(gw.getSn())) {
                            btDto.setSn(gw.getSn());
                            btDto.setGatewayName(gw.getName());
                            gotoChildDevResetActivity(activity, btDto);
                        } else ToastUtils.show("网关当前不在线，请稍后重试");
                    } else {
                        new GatewayDevsFragment(activity, hmGws, (selected) -> {
                            btDto.setSn(selected.getSn());
                            btDto.setGatewayName(selected.getName());
                            gotoChildDevResetActivity(activity, btDto);
                        }).show(activity.getSupportFragmentManager(), "show");
                    }
                }
            }
        }

    }

    /**
     * Asks the family's BW gateway for its update state over MQTT before allowing a child device
     * to be added, giving up after 5 seconds.
     */
    private static void oldBwGateway(final BaseActivity activity, Children btDto) {
        Device gateway = GatewayUtils.getGateway("FAMILY_BWGATEWAYS");
        if (gateway == null) {
            activity.dissmissLoadingDialog();
            ToastUtils.show("请先添加智能网关");
        } else {
            // The query is sent only when the phone has some network and the gateway is marked
            // online; otherwise a toast is shown at once.
            if (NetworkStatusManager.getInstance().getNetworkStatus() != NetworkStatus.OFF && gateway.isOnLine) {
                Timer timeoutTimer = new Timer();
                // If no reply arrives within 5000 ms, the timeout dismisses the dialog and puts
                // the saved MQTT listener back.
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        activity.dissmissLoadingDialog();
                        activity.runOnUiThread(() -> {
                            ToastUtils.show("未查询到网关状态，请稍后再试");
                            MqttManager.getMqttManager().setCommListener(lastReceived);
                        });
                    }
                }, 5000);
                // The current listener must be saved before the new one is installed, because both
                // the reply and the timeout restore this saved value.
                lastReceived = MqttManager.getMqttManager().getCommandReceived();
                MqttManager.getMqttManager().setCommListener(new MqttManager.CommandReceived() {
                        @Override
                        public void received(String sn, String message) {
                            // Messages from other devices, and gateway messages with any other
                            // msg_name, are ignored while waiting; the temporary listener stays
                            // installed.
                            if (sn.equals(gateway.getSn())) {
                                JSONObject msgObj = JsonUtil.getJsonObject(message);
                                if (!"request_hub_update".equals(JsonUtil.getString(msgObj, "msg_name"))) return;
                                int state = JsonUtil.getInt(msgObj, "update_state");
                                // The previous listener is restored as soon as the matching reply
                                // arrives, before the UI work is queued.
                                MqttManager.getMqttManager().setCommListener(lastReceived);
                                activity.runOnUiThread(() -> {
                                    activity.dissmissLoadingDialog();
                                    timeoutTimer.cancel();
                                    // State 1001 shows a message dialog whose click handler does
                                    // nothing, so the add flow stops; any other state continues to
                                    // the reset screen.
                                    if (state == 1001) {
                                        new CommonDialog(activity, R.layout.layout_dialog_msg, view -> {
                                    }).show();
                                    } else {
                                        gotoChildDevResetActivity(activity, btDto);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDeviceAdded(String sn) {

                        }
                    });
                // Sent last, so the listener and the timeout are already in place when the reply
                // comes back.
                MqttManager.getMqttManager().sendCommand(BaiWeiComm.updateGateWay(), gateway.getSn());
            } else {
                activity.dissmissLoadingDialog();
                ToastUtils.show("网关当前不在线，请稍后重试");
            }
        }
    }

    /**
     * ChildDevResetActivity receives the device through the "MANUAL_DEV_INFO" SharedPref entry
     * rather than through intent extras.
     */
    private static void gotoChildDevResetActivity(BaseActivity activity, Children btDto) {
        SharedPref.getInstance().putString("MANUAL_DEV_INFO", btDto.toString());
        Router.newIntent(activity)
                .to(ChildDevResetActivity.class)
                .launch();
    }

    /**
     * Checks with the server whether the gateway sn is already installed in a family and either
     * asks for its secret key or binds it as a new gateway.
     */
    public static void BWGatewayBind(AddDevActivity activity, String sn) throws JSONException {
        List<String> snList = new ArrayList<>();
        snList.add(sn);
        Map<String, Object> params = new HashMap<>();
        params.put("sns", snList);
        // Building a JSONObject from the map turns the list into a JSON array, which is then
        // passed as the "sns" parameter.
        JSONObject postParams = new JSONObject(params);
        RequestWrapper wrapper = new RequestWrapper(RequestType.APP_SERVER);
        wrapper.setAction("family/bindWgIsInstallFamily");
        wrapper.setParam("sns", postParams.get("sns"));
        activity.showLoadingDialog("设备信息查询中...");
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                activity.dissmissLoadingDialog();
                JSONObject responseObject = responseWrapper.getJsonObject();
                String code = JsonUtil.getString(responseObject, "code");
                // Only code "1000" counts as success; any other code shows the server's message,
                // and an empty data array ends the flow silently.
                if ("1000".equals(code)) {
                    JSONArray data = JsonUtil.getJsonArrayFromJsonObject(responseObject, "data");
                    if (data != null && data.length() > 0) {
                        JSONObject obj = JsonUtil.getJsonObjectFromJsonArray(data, 0);
                        // The first data object is keyed by the serial itself, with a boolean
                        // telling whether that gateway is installed.
                        boolean isInstall = JsonUtil.getBoolean(obj, sn);//已经安装到家庭
                        if (isInstall) {
                            DialogUtil.showInputSecretKeyDialog(activity, sn);
                        } else {
                            // A new gateway is refused when the BW cache already holds one, so the
                            // cache should have been refreshed by getFamilyAlldev beforehand.
                            if (bwGatewayInFamily()) {
                                ToastUtils.showLong("家庭中只允许添加一个网关");
                            } else {
                                bindDevCommon(activity, sn);
                            }
                        }
                    }
                } else {
                    activity.showToast(JsonUtil.getString(responseObject, "message"));
                }
            }

            @Override
            public void onErrorResponse() {
                activity.dissmissLoadingDialog();
                activity.showToast("网络异常，请重试");
            }
        });
    }

    /**
     * Wires the saved Wi-Fi row to open WiFiManagerActivity; the icon is only switched to the
     * configured drawable and never switched back here.
     */
    public static void initSavedWiFiView(Activity activity, View parent, boolean isConfiged) {
        View wifiView = parent.findViewById(R.id.ll_wifi_layout);
        wifiView.setOnClickListener(view -> {
            Router.newIntent(activity).to(WiFiManagerActivity.class).launch();
        });
        if (isConfiged) {
            ((ImageView) parent.findViewById(R.id.img_wifi)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_w));
        }
    }

    /**
     * Empty or null serials are never control pads; otherwise the serial only has to contain the
     * marker text.
     */
    public static boolean isCtrlPad(final String sn) {
        if(TextUtils.isEmpty(sn))return false;
        return sn.contains("CONTROLSCREEN");
    }
    /**
     * Sends the login tokens to a control pad over MQTT; bind operations also carry the user's
     * cid, phone and the bind family id (0 when none is stored).
     */
    private static void sendUserInfo(String sn, boolean isBindOp, String secat, String secrt, int atExpireTime) {
        JSONObject ctrlObj = JsonUtil.getJsonObject();
        JsonUtil.put(ctrlObj, "from_type", "phone_to_control_main");
        JsonUtil.put(ctrlObj, "sn", sn);
        if (isBindOp) {
            JsonUtil.put(ctrlObj, "cid", UserCenter.getInstance().getUserInfo().getCid());
            JsonUtil.put(ctrlObj, "phone", UserCenter.getInstance().getUserInfo().getPhone());
            JsonUtil.put(ctrlObj, "familyId", SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));
        }
        JsonUtil.put(ctrlObj, "secat", secat);
        JsonUtil.put(ctrlObj, "secrt", secrt);
        JsonUtil.put(ctrlObj, "atExpireTime", atExpireTime);
        JsonUtil.put(ctrlObj, "devToken", UserCenter.getInstance().getUserInfo().getDeviceToken());
        HmLogUtil.d("--CTRLPAD-sendCommand--" + sn);
        MqttManager.getMqttManager().sendCommand(ctrlObj.toString(), sn);
        // Only non-bind calls follow the message with ctrlPadSendToken.
        if(!isBindOp){
            MqttManager.getMqttManager().ctrlPadSendToken();
        }
    }
    /**
     * Picks the token source: a cached token is reused only for bind operations, and every other
     * case fetches a fresh one and caches it under "CTRL_PAD_AUTH_TOKEN".
     */
    private static void getDevAuthToken(final String sn, boolean isBindOp) {
        JSONObject devAuthToken = JsonUtil.getJsonObject();
        JsonUtil.put(devAuthToken, "cid", UserCenter.getInstance().getUserInfo().getCid());//当前手机登录用户cid*（必填）
        JsonUtil.put(devAuthToken, "sn", sn);//当前用户访问的设备sn*（必填）
        JsonUtil.put(devAuthToken, "source", "DEVICE");//客户端标识*（必填）

        String authToken = SharedPref.getInstance().getString("CTRL_PAD_AUTH_TOKEN", "");
        if(!TextUtils.isEmpty(authToken) && isBindOp){
            JSONObject authTokenObj = JsonUtil.getJsonObject(authToken);
            sendUserInfo(sn, isBindOp, authTokenObj.optString("secat"), authTokenObj.optString("secrt"), authTokenObj.optInt("atExpireTime"));
        }else {
            HttpNetWork.getInstance().post("https://api.vendor.example/security/saserver/api/cuc/userSystem/getDeviceAuthToken", devAuthToken, (bean, responseObject) -> {
                JSONObject data = JsonUtil.getJsonObjFromJsonObj(responseObject, "data");
                SharedPref.getInstance().putString("CTRL_PAD_AUTH_TOKEN", data.toString());
                sendUserInfo(sn, isBindOp, data.optString("secat"), data.optString("secrt"), data.optInt("atExpireTime"));
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errCode, String errMsg) {
                    // Code 2010 also sends the user back to the home screen; every error still
                    // sends user info, with the texts "secat" and "secrt" as token values and an
                    // expiry of 0.
                    if (errCode == 2010) {
                        ToastUtils.show(errMsg);
                        ActivityUtils.backHome();
                    } else {
                        ToastUtils.show(errMsg);
                    }
                    sendUserInfo(sn, isBindOp, "secat", "secrt", 0);
                }
            });
        }
    }
    /**
     * Returns true on every path; the result does not tell whether anything was sent.
     */
    public static boolean sendUserInfoMsg(String sn, boolean isBindOp) {
        com.syvovio.smartp.Device device = MqttManager.getMqttManager().getDeviceBySn(sn);
        // A serial unknown to MqttManager sends nothing.
        if(device == null){
            return true;
        }
        if(!isBindOp) {
            DeviceInfo info = SharedPref.getInstance().getDeviceInfo();
            String masterCid = info.getMasterCid();
            // For non-bind operations only the device's master user, by cid, may push tokens;
            // anyone else gets a toast and nothing is sent.
            if (!TextUtils.equals(UserCenter.getInstance().getUserInfo().getCid(), masterCid)) {
                ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.ctrl_pad_bined2));
                return true;
            }
        }
        getDevAuthToken(sn, isBindOp);
        return true;
    }
}
