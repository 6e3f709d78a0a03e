/*
 * Keeps the app-wide list of bound devices in one static synchronized list and tells registered
 * DeviceListStatusLisener objects when that list, or a device's online state, changes. init
 * creates the singleton and initRegisterListener hooks it to login and MQTT events. After that, an
 * MQTT device-list message rebuilds the list, online and offline messages flip one device's flag,
 * and unbind messages are passed straight on. Logging in loads the device type table once over
 * HTTP and then re-queries each device's type; logging out empties the list. A rebuild notifies
 * listeners only once the type table exists, so the first full notification after login can come
 * from the type-table callback instead.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.DeviceAll;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListManager {
    /**
     * Used for the toast shown when the type table fails to load; it stays referenced for as long
     * as the singleton exists.
     */
    BaseActivity activity;
    /**
     * Created only by init; getInstance returns null until then.
     */
    private static DeviceListManager instance;

    // deviceList的变化通过onDeviceListChange通知各监听者
    private static final List<Device> deviceList = Collections.synchronizedList(new ArrayList<Device>());

    /**
     * Static and built at most once, from the first successful type-list response; later responses
     * do not replace it.
     */
    private static DeviceTypeManager deviceTypeManager;

    /**
     * This is a copy-on-write list, so listeners may register or unregister while others are
     * being notified.
     */
    private final List<DeviceListStatusLisener> deviceListStatusLiseners = new CopyOnWriteArrayList<>();

    private OnLoginLisener loginListener = new OnLoginLisener() {
        @Override
        public void onLoginStatusChange(UserCenter.STATUS status) {
            switch (status) {
            // Notifies only when there was something to clear, so a repeated logout stays silent.
            case OFF_LINE:
                if (!deviceList.isEmpty()) {
                    deviceList.clear();
                    onDeviceListChange();
                }
                break;
            case ON_LIEN:

                loadDeviceTypeList(new onDeviceTypeListLoadingListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("mqtt", "loadDeviceTypeList Success");
                        // 全部更新一遍
                        synchronized (deviceList) {
                            // The list lock is held across the whole loop and the notification, so
                            // an MQTT rebuild cannot replace entries mid-update.
                            if (!deviceList.isEmpty()) {
                                for (Device d : deviceList) {
                                    deviceTypeManager.queryDeviceType(d);
                                }
                                onDeviceListChange();
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A failed type load ends the session and reports it through the activity
                        // passed to init.
                        UserCenter.getInstance().loginOut();
                        activity.showToast("获取设备类型列表失败");
                    }
                });
                break;
            }
        }
    };

    private OnDeviceOnlineListener onDeviceOnlineListener = new OnDeviceOnlineListener() {
        @Override
        public void onDeviceOnLine(String list) {
            setDeviceStatus(list, true);

        }

        @Override
        public void onDeviceOffLine(String list) {
            setDeviceStatus(list, false);
        }

        @Override
        public void onDeviceUnbind(String list) {
            onDeviceUnbindChange(list);
        }

        @Override
        public void onUpDeiceList(String deiceListStr) {
            JSONObject mqttDeviceListJson = null;
            try {
                // Malformed JSON is logged and dropped, leaving the current list unchanged.
                mqttDeviceListJson = new JSONObject(deiceListStr);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            synchronized (deviceList) {
                // The rebuild holds the list lock, so readers that also lock never see the list
                // half-cleared.
                buildDeviceList(mqttDeviceListJson);
            }
        }

    };

    /**
     * The contains check ignores duplicates, so one listener is notified once per event.
     */
    public void registerListener(DeviceListStatusLisener l) {
        synchronized (deviceListStatusLiseners) {
            if (!deviceListStatusLiseners.contains(l)) {
                deviceListStatusLiseners.add(l);
            }
        }
    }

    public void unRegisterListener(DeviceListStatusLisener l) {
        if (deviceListStatusLiseners.contains(l)) {
            deviceListStatusLiseners.remove(l);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static DeviceListManager getInstance() {
        return instance;
    }

    public static void init(BaseActivity activity) {
        // Only the first call creates the instance; later calls keep the first activity.
        if (instance == null)
            instance = new DeviceListManager(activity);
    }

    private DeviceListManager(BaseActivity activity) {
        this.activity = activity;
    }

    public void initRegisterListener() {

        UserCenter.getInstance().registerLoginListener(loginListener);

        MqttManager mqttManager = MqttManager.getMqttManager();
        mqttManager.registerDeviceOnlineListener(onDeviceOnlineListener);
    }

    public interface onDeviceTypeListLoadingListener {
        void onSuccess();

        void onFailed();
    }

    private void loadDeviceTypeList(final onDeviceTypeListLoadingListener listener) {
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);

        requestWrapper.setAction("devModel/get/devModel/v1");

        // When the table already exists and reports itself loaded, repeated logins skip the HTTP
        // call; the request wrapper is built either way but is sent only in the else branch.
        if (null != deviceTypeManager && deviceTypeManager.isDeviceTypeLoaded()) {
            // 类型表已经建好，不用再建了
            listener.onSuccess();
        } else {
            // 调用设备类型接口
            HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
                @Override
                public void onResponse(ResponseWrapper responseWrapper) {
                    Appservice appservice = responseWrapper.getAppservice();
                    // Only code "1000" counts as success; any other code and any network error
                    // both end in onFailed. If a manager already exists, the new list is discarded
                    // but onSuccess still runs.
                    if (appservice.getCode().equals("1000")) {
                        ArrayList<AppData> list = appservice.getDataList();
                        if (null == deviceTypeManager) {
                            deviceTypeManager = new DeviceTypeManager(list);
                        }

                        listener.onSuccess();

                    } else {
                        listener.onFailed();
                    }
                }

                @Override
                public void onErrorResponse() {
                    listener.onFailed();
                }
            });
        }
    }

    /**
     * Hands listeners the live shared list, not a copy; a listener that iterates it must
     * synchronize on it, as Collections.synchronizedList requires.
     */
    private void onDeviceListChange() {
        Log.i("mqtt", "onDeviceListChange--StatusLiseners.size(): " + deviceListStatusLiseners.size());
        for (DeviceListStatusLisener statusLisener : deviceListStatusLiseners) {
            statusLisener.onDeviceListChange(deviceList);
        }
    }

    /**
     * Passes the raw MQTT payload through unparsed and leaves deviceList unchanged.
     */
    private void onDeviceUnbindChange(String list) {
        for (DeviceListStatusLisener statusLisener : deviceListStatusLiseners) {
            statusLisener.onDeviceUnbind(list);
        }
    }

    /**
     * sn is the raw string from the MQTT callback and is matched case-insensitively; an unknown SN
     * is ignored and nobody is notified. Listeners run while the list lock is held.
     */
    private void setDeviceStatus(String sn, boolean isOnLine) {
        synchronized (deviceList) {
            Device device = getDeviceBySn(sn);
            if (null != device) {
                device.setOnLine(isOnLine);
                for (DeviceListStatusLisener statusLisener : deviceListStatusLiseners) {
                    statusLisener.onDeviceOnLineStatusChange(device);
                }
            }
        }
    }

    private void buildDeviceList(JSONObject jsonObject) {

        // Clearing first means any device not in this message drops out of the list.
        deviceList.clear();
        JSONArray jsonArry = JsonUtil.getJsonArrayFromJsonObject(jsonObject, "datalist");

        for (int i = 0; i < jsonArry.length(); i++) {
            Device deviceTem = new Device();
            String jsonText = JsonUtil.getJsonObjectFromJsonArray(jsonArry, i).toString();
            DeviceAll deviceAll = JsonUtil.fromJson(jsonText, DeviceAll.class);
            deviceTem.setSn(deviceAll.getSn());
            deviceTem.setDeviceID(deviceAll.getDevid());
            deviceTem.setId(deviceAll.getDevid());
            deviceTem.setSecret(deviceAll.getSecret());
            deviceTem.setMac(deviceAll.getMac());
            deviceTem.setSoc(deviceAll.getSoc());
            deviceTem.setNetwork(deviceAll.getNetwork());
            // Every device starts offline; only a status of exactly "1" marks it online, so "0" or
            // "2" stay offline. The status must be non-null.
            deviceTem.setOnLine(false);

            if (deviceAll.getStatus().equals("1"))
                deviceTem.setOnLine(true);
            deviceTem.setName("");
            // A missing nick leaves the name empty; backslashes become slashes, so "a\b" shows as
            // "a/b".
            if (deviceAll.getNick() != null)
                deviceTem.setName(deviceAll.getNick().replace("\\", "/"));

            // Skipped until the type table exists; the login success path later re-queries every
            // device.
            if (deviceTypeManager != null) {
                deviceTypeManager.queryDeviceType(deviceTem);
            }
            // getCategory must be non-null, because switching on a null String throws
            // NullPointerException. Unknown categories become BIG_CATEGORY. FRIDGE and
            // AIRCONDITION are refined by model prefix in DeviceListTool, which modifies and
            // returns the same object.
            switch (deviceAll.getCategory()) {
            case "FRIDGE":
                // 冰箱类按型号细分类型
                Device device = DeviceListTool.replaceFridgeDeviceACmode(deviceTem);
                deviceList.add(device);
                break;
            case "AIRCONDITION":

                device = DeviceListTool.replaceAireDeviceACmode(deviceTem);
                deviceList.add(device);
                break;
            case "AIRCLEANER":

                deviceTem.setType(DeviceCategory.AIRCLEANER);
                deviceList.add(deviceTem);
                break;

            case "SMARTCOOKER":
                deviceTem.setType(DeviceCategory.SMARTCOOKER);
                deviceList.add(deviceTem);
                break;

            case "WASHER":
                deviceTem.setType(DeviceCategory.WASHER);
                deviceList.add(deviceTem);
                break;
            case "WATERPURIFIER":
                deviceTem.setType(DeviceCategory.WATERPURIFIER);
                deviceList.add(deviceTem);
                break;
            case "HEATER":
                deviceTem.setType(DeviceCategory.HEATER);
                deviceList.add(deviceTem);
                break;
            case "EGGBOX":
                try {
                    // For EGGBOX the name is reset from the raw nick, re-encoded with the platform
                    // default charset and decoded as UTF-8, which overwrites the backslash
                    // replacement above.
                    if (deviceAll.getNick() != null)
                        deviceTem.setName(new String(deviceAll.getNick().getBytes(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                deviceTem.setType(DeviceCategory.EGGBOX);
                deviceList.add(deviceTem);
                break;
            default:
                deviceTem.setType(DeviceCategory.BIG_CATEGORY);
                deviceList.add(deviceTem);
                break;
            }
        }
        Log.i("mqtt", "buildDeviceList--deviceList.size(): " + deviceList.size());
        // 类型表建立后才通知
        if (deviceTypeManager != null) {
            // Without this check, a list built before the type table loads would be announced
            // before its types were queried; the login success callback sends that notification
            // later instead.
            onDeviceListChange();
        }
    }

    public void changeNickname(String deviceSn, String nickname) {
        // An empty SN or nickname is ignored without notifying anyone.
        if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(nickname)) {
            return;
        }

        Device device = getDeviceBySn(deviceSn);
        if (null != device) {
            device.setName(nickname);
        }

        // Listeners are notified even when no device matched the SN.
        onDeviceListChange();
    }

    /**
     * Empties the list without notifying anyone and drops every listener, so later changes reach
     * no one until listeners register again.
     */
    public void clearDeviceListener() {
        if (!deviceList.isEmpty()) {
            deviceList.clear();
        }
        deviceListStatusLiseners.clear();
    }

    /**
     * Copies matching devices into a new list under the lock, so callers can iterate the result
     * freely; each device must have a non-null type.
     */
    public static List<Device> getDeviceList(DeviceCategory category) {
        List<Device> list = new ArrayList<Device>();
        synchronized (deviceList) {
            for (Device device : deviceList) {
                if (device.getType().equals(category)) {
                    list.add(device);
                }
            }
        }
        return list;
    }

    /**
     * Keeps FRIDGE and iBOX devices; every other type, including HEALTH_BOX, is left out.
     */
    public static List<Device> getFoodDeviceList() {
        List<Device> list = new ArrayList<Device>();
        synchronized (deviceList) {
            for (Device device : deviceList) {
                switch (device.getType()) {
                case FRIDGE:
                    list.add(device);
                    break;
                case iBOX:
                    list.add(device);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 按Sn码查找设备，找不到返回null
     */
    public static Device getDeviceBySn(String sn) {
        // Stops at the first match and returns null when nothing matches, including a null sn,
        // since equalsIgnoreCase(null) is false. Each stored device must have a non-null SN.
        Device rt = null;

        synchronized (deviceList) {
            for (Device tt : deviceList) {
                if (tt.getSn().equalsIgnoreCase(sn)) {
                    rt = tt;
                    break;
                }
            }
        }
        return rt;
    }

    public static Device getDeviceByID(String deviceID) {
        Device rt = null;

        synchronized (deviceList) {
            for (Device tt : deviceList) {
                // Compares against the id field, which buildDeviceList fills from devid; unlike
                // getDeviceBySn, the match is case-sensitive.
                if (tt.getId().equals(deviceID)) {
                    rt = tt;
                    break;
                }
            }
        }
        return rt;
    }

    /**
     * Returns the live shared list itself; callers iterating it must synchronize on it, and any
     * change they make alters the manager's state.
     */
    public static List<Device> getDevicelist() {
        return deviceList;
    }

}
