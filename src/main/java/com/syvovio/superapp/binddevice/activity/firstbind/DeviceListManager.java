/*
 * Keeps the process-wide list of the user's bound devices and tells registered listeners when it
 * changes. After initRegisterListener has run, the list is rebuilt from JSON that MqttManager
 * delivers, online flags follow MQTT online and offline events, unbind events are passed on, and
 * logout through UserCenter empties the list. The list is static and every compound read or write
 * synchronizes on it. Listeners sit in a copy-on-write list, so they can join or leave during a
 * notification.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.text.TextUtils;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.devcontrol.bean.DeviceAll;
import com.syvovio.superapp.devcontrol.service.AntiLostService;
import com.syvovio.superapp.usercenter.UserCenter;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class DeviceListManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static DeviceListManager instance;
    /**
     * Collections.synchronizedList locks on the wrapper itself, so the synchronized (deviceList)
     * blocks below share one lock with the wrapper's own methods.
     */
    private static final List<Device> deviceList = Collections.synchronizedList(new ArrayList<Device>());

    public void registerListener(DeviceListStatusLisener lisener) {
        // Duplicate registrations are ignored. The listener list is copy-on-write, so
        // registering or unregistering from inside a callback or another thread does not
        // disturb an iteration in progress.
        if (!deviceListStatusLiseners.contains(lisener))
            deviceListStatusLiseners.add(lisener);
    }

    public void unRegisterListener(DeviceListStatusLisener lisener) {
        deviceListStatusLiseners.remove(lisener);
    }

    /**
     * Listeners are notified in registration order, and each notification loop walks a snapshot.
     */
    private final List<DeviceListStatusLisener> deviceListStatusLiseners = new CopyOnWriteArrayList<>();

    public static DeviceListManager getInstance() {
        if (instance == null) {
            instance = new DeviceListManager();
        }
        return instance;
    }

    /**
     * Until this runs, nothing feeds the list; calling it again registers fresh callback objects.
     */
    public void initRegisterListener() {
        UserCenter.getInstance().registerLoginListener(status -> {
            if (status == UserCenter.STATUS.OFF_LINE) {
                // Listeners are told only when logout actually removes devices, so an already
                // empty list produces no event.
                if (!deviceList.isEmpty()) {
                    deviceList.clear();
                    deviceListChange();
                }
            }
        });
        MqttManager.getMqttManager().registerDevOnOfflineListener(new OnDeviceOnlineListener() {
            @Override
            public void onDeviceOnLine(String sn) {
                setDeviceStatus(sn, true);
            }

            @Override
            public void onDeviceOffLine(String sn) {
                setDeviceStatus(sn, false);
            }

            @Override
            public void onDeviceUnbind(String sn) {
                onDeviceUnbindChange(sn);

                // 如果解绑以后，直接停止防丢器服务
                String bopLostSN = (String) AntiLostService.getInstance().getLocalStorage("BopLostSN");
                if (!TextUtils.isEmpty(bopLostSN) && bopLostSN.equals(sn)) {
                    AntiLostService.getInstance().onDestroy();
                }
            }

            @Override
            public void onUpDeiceList(String result) {
                // Rebuilding under the list lock keeps readers that also lock from seeing a
                // half-filled list; listeners are notified while the lock is still held.
                synchronized (deviceList) {
                    buildDeviceList(result);
                }
            }
        });
    }

    /**
     * 设备列表发生改变
     */
    private void deviceListChange() {
        // Listeners receive the shared list itself, not a copy, so they must lock it while
        // iterating.
        for (DeviceListStatusLisener lisener : deviceListStatusLiseners) {
            lisener.onDeviceListChange(deviceList);
        }
    }

    /**
     * 设备解绑的时候
     */
    private void onDeviceUnbindChange(String sn) {
        for (DeviceListStatusLisener lisener : deviceListStatusLiseners) {
            lisener.onDeviceUnbind(sn);
        }

    }


    /**
     * 1.设置设备状态的动作
     *
     * @param sn           设备编号
     */
    private void setDeviceStatus(String sn, boolean status) {
        synchronized (deviceList) {
            Device device = getDeviceBySn(sn);
            // An unknown serial gets a throwaway Device with only its id and online flag set. It
            // is not added to the list, yet listeners still receive it.
            if (device == null) {
                device = new Device();
                device.setId(sn);
                device.setOnLine(status);
            }

            // A device found in the list is changed in place, so the list entry itself reflects
            // the new status.
            device.setOnLine(status);
            for (DeviceListStatusLisener lisener : deviceListStatusLiseners) {
                lisener.onDeviceOnLineStatusChange(device);
            }
        }
    }

    /**
     * 生成设备列表数据
     */
    private void buildDeviceList(String result) {
        // The list is emptied before parsing, so unparseable JSON leaves it empty and returns
        // without notifying listeners.
        deviceList.clear();
        JSONArray array = JsonUtil.getJsonArray(result);
        if (array == null)
            return;
        for (int j = 0; j < array.length(); j++) {
            Device device = new Device();
            DeviceAll deviceAll = JsonUtil.fromJson(JsonUtil.getJsonObjectFromJsonArray(array, j).toString(),
                    DeviceAll.class);
            device.setSn(deviceAll.getSn());
            device.setDeviceID(deviceAll.getDevid());
            device.setId(deviceAll.getDevid());
            device.setSecret(deviceAll.getSecret());
            device.setMac(deviceAll.getMac());
            device.setSoc(deviceAll.getSoc());
            device.setNetwork(deviceAll.getNetwork());
            device.setAcmodel(deviceAll.getModel());
            // Only the status string "1" marks a device online; any other value means offline.
            device.setOnLine(deviceAll.getStatus().equals("1"));
            device.setIsIntegration(deviceAll.getIsIntegration());
            device.setStatusCommond(deviceAll.getStatusCommond());
            device.setName("");
            if (deviceAll.getNick() != null) {
                // Backslashes become slashes and single quotes are dropped, e.g. a nick of a\b'c
                // becomes a/bc.
                device.setName(deviceAll.getNick().replace("\\", "/").replace("'", ""));
            }
            device.setCategoryId(deviceAll.getCategory());
            // The server category picks the type. AIRCONDITION and FRIDGE defer to DeviceListTool,
            // which decides from the model, and unknown categories become BIG_CATEGORY.
            switch (deviceAll.getCategory()) {
                case "WALLHUNGGASBOILERS":
                    device.setType(DeviceCategory.WALLHUNGGASBOILERS);
                    deviceList.add(device);
                    break;
                case "WASHER":
                    device.setType(DeviceCategory.WASHER);
                    deviceList.add(device);
                    break;
                case "SWEEPER":
                    device.setType(DeviceCategory.SWEEPER);
                    deviceList.add(device);
                    break;
                case "WATERPURIFIER":
                    device.setType(DeviceCategory.WATERPURIFIER);
                    deviceList.add(device);
                    break;
                case "HW_LIGHT":
                    device.setType(DeviceCategory.HW_LIGHT);
                    // Light bulbs and TVs always get isIntegration 1, overriding the server value
                    // set above.
                    device.setIsIntegration(1);// 灯泡
                    deviceList.add(device);
                    break;
                case "AIRCLEANER":
                    device.setType(DeviceCategory.AIRCLEANER);
                    deviceList.add(device);
                    break;
                case "TV":
                    device.setType(DeviceCategory.TV);
                    device.setIsIntegration(1);// 电视
                    deviceList.add(device);
                    break;
                case "MESHTEST":
                    device.setType(DeviceCategory.MESHTEST);
                    deviceList.add(device);
                    // Mesh test devices take their online flag from MqttManager rather than from
                    // the server status field.
                    device.setOnLine(MqttManager.getMqttManager().isDeviceOnline(device.getSn()));
                    break;
                case "AIRCONDITION":
                    deviceList.add(DeviceListTool.replaceAireDeviceACmode(device));
                    break;
                case "DISHWASHER":
                    device.setType(DeviceCategory.DISHWASHER);
                    deviceList.add(device);
                    break;
                case "LIGHTGATEWAY":
                    device.setType(DeviceCategory.LIGHTGATEWAY);
                    deviceList.add(device);
                    break;
                case "EGGBOX":
                    // This replaces the name cleaned above with the raw nick re-decoded as UTF-8,
                    // so the slash and quote substitution does not apply to egg boxes.
                    if (deviceAll.getNick() != null)
                        device.setName(new String(deviceAll.getNick().getBytes(), StandardCharsets.UTF_8));
                    device.setType(DeviceCategory.EGGBOX);
                    deviceList.add(device);
                    break;
                case "FRIDGE":
                    deviceList.add(DeviceListTool.replaceFridgeDeviceACmode(device));
                    break;
                case "SMARTCOOKER":
                    device.setType(DeviceCategory.SMARTCOOKER);
                    deviceList.add(device);
                    break;
                case "HEATER":
                    device.setType(DeviceCategory.HEATER);
                    deviceList.add(device);
                    break;
                default:
                    device.setType(DeviceCategory.BIG_CATEGORY);
                    deviceList.add(device);
                    break;
            }
        }
        // One notification is sent after the whole list is rebuilt, not one per device.
        deviceListChange();
    }

    /**
     * Empties the list without notifying anyone and drops every listener, so later events reach
     * nobody until listeners register again.
     */
    public void clearDeviceListener() {
        if (!deviceList.isEmpty()) {
            deviceList.clear();
        }
        deviceListStatusLiseners.clear();
    }

    /**
     * Returns a new list holding only FRIDGE and iBOX devices. The loop holds the list
     * lock.
     */
    public static List<Device> getFoodDeviceList() {
        List<Device> deviceList = new ArrayList<>();
        synchronized (DeviceListManager.deviceList) {
            for (Device device : DeviceListManager.deviceList) {
                switch (device.getType()) {
                    case FRIDGE:
                        deviceList.add(device);
                        break;
                    case iBOX:
                        deviceList.add(device);
                        break;
                }
            }
        }
        return deviceList;
    }

    /**
     * Matches the serial case-insensitively; the first match wins, and null means no device has
     * that serial.
     */
    public static Device getDeviceBySn(String sn) {
        synchronized (deviceList) {
            for (Device device : deviceList) {
                if (device.getSn().equalsIgnoreCase(sn))
                    return device;
            }
        }
        return null;
    }
    /**
     * Exact match on id, which buildDeviceList sets to the server's devid.
     */
    public static Device getDeviceByID(String id) {
        synchronized (deviceList) {
            for (Device device : deviceList) {
                if (device.getId().equals(id))
                    return device;
            }
        }
        return null;
    }

    /**
     * Returns the live shared list, so callers see later rebuilds and must lock it while
     * iterating.
     */
    public static List<Device> getDevicelist() {
        return deviceList;
    }

    /**
     * The devices of one category, e.g. the air conditioners whose faults the message centre asks for.
     */
    public static List<Device> getDeviceList(DeviceCategory category) {
        List<Device> list = new ArrayList<>();
        synchronized (deviceList) {
            for (Device device : deviceList) {
                // Calling equals on the argument means devices with a null type are simply
                // skipped; the category itself must not be null.
                if (category.equals(device.getType())) {
                    list.add(device);
                }
            }
        }
        return list;
    }
}
