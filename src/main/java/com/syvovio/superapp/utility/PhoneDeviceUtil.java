/*
 * Reads and changes the phone's GPS, Wi-Fi and Bluetooth switches through the platform services,
 * and opens the matching system settings page where a switch is not changed directly. Each method
 * is static and keeps no state between calls.
 */
package com.syvovio.superapp.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class PhoneDeviceUtil {

    public static boolean isGpsSwitchOpen(final Context mContext) {

        LocationManager locationManager 
                                = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 获取GPS信息
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    public static boolean isWifiSwitchOpen(final Context mContext) {
        // The Wi-Fi manager is fetched from the application context rather than the given one, so
        // the system service is not tied to an activity's lifetime.
        final WifiManager wifi_service =
                (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        return wifi_service.isWifiEnabled();
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, so this method, like
     * openBluetooth, needs hardware that has Bluetooth.
     */
    public static boolean isBluetoothSwitchOpen() {
        // 获取蓝牙适配器
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 设备是否开启蓝牙
        return mBluetoothAdapter.isEnabled();
    }

    public static void gotoGpsSettings(final Context mContext) {
        // 打开系统位置设置页Intent
        final String LOCATION_SETTINGS_ACTION = "android.settings.LOCATION_SOURCE_SETTINGS";
        try {
            Intent intent = new Intent(LOCATION_SETTINGS_ACTION);
            // NEW_TASK lets the settings screen start even when the context is not an activity;
            // any failure to launch, such as no activity handling the action, is swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        } catch (Exception e) {
        }
    }

    public static void openWifi(final Context mContext) {

        final WifiManager wifi_service =
                (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // setWifiEnabled returns false when the change is refused, and then the user is sent to
        // the Wi-Fi settings page to switch it on by hand.
        boolean b = wifi_service.setWifiEnabled(true);
        if (!b) {
            // 无法直接打开时跳转到WiFi设置页
            Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
            mContext.startActivity(i);
        }

    }

    /* 要求：带有蓝牙的设备 */
    public static boolean openBluetooth() {
        // 获取BluetoothAdapter
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 打开蓝牙
        return mBluetoothAdapter.enable();

    }

}
