/*
 * Watches location-provider, Bluetooth and Wi‑Fi switch broadcasts and reports each as a single
 * on/off boolean to one StatusListener. The constructor registers the receiver on the given
 * context right away; onDestroy unregisters it and drops the context, so it is meant to run once
 * per instance. Bluetooth and Wi‑Fi take their state from the broadcast extra and ignore
 * turning-on and turning-off states. Location state is instead read from WifiGlobalManager, and
 * the listener cannot tell which switch changed.
 */
package com.syvovio.superapp.binddevice.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

/**
 * 监听wifi、蓝牙、定位开关状态
 */
public class PhoneStatusManager {

    private Context mContext;
    private StatusListener listener;
    private String GPS_ACTION = LocationManager.PROVIDERS_CHANGED_ACTION;

    public PhoneStatusManager(Context context, StatusListener listener) {
        mContext = context;
        this.listener = listener;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GPS_ACTION);  //GPS开关切换
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);  //蓝牙开关切换
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // mReceiver is declared below, but field initializers run before the constructor body, so
        // it is already set when registered here.
        context.registerReceiver(mReceiver, intentFilter);
    }

    public void onDestroy() {
        if (null != mReceiver) {
            mContext.unregisterReceiver(mReceiver);
        }

        if (mContext != null) {
            mContext = null;
        }
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Nothing is reported without an action or a listener.
            if (action == null || listener == null) return;

            if (action.matches(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                //判断蓝牙广播
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // A missing extra reads as 0, which matches no Bluetooth state constant, so
                // nothing is reported.
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON: //手机蓝牙正在开启时
                        break;
                    case BluetoothAdapter.STATE_ON: //手机蓝牙已开启
                        listener.gpsOrWifiOrBluSwitchStateChange(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF: //手机蓝牙正在关闭时
                        break;
                    case BluetoothAdapter.STATE_OFF: //手机蓝牙已关闭
                        listener.gpsOrWifiOrBluSwitchStateChange(false);
                        break;
                }
            } else if (action.matches(GPS_ACTION)) {
                // 判断GPS状态变化广播
                listener.gpsOrWifiOrBluSwitchStateChange(WifiGlobalManager.getInstance().getGpsIsOpen());
            } else if (action.matches(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // 判断wifi状态变化广播
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                // A missing extra reads as 0, which equals WIFI_STATE_DISABLING and so falls into
                // an ignored case.
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        listener.gpsOrWifiOrBluSwitchStateChange(false);
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        listener.gpsOrWifiOrBluSwitchStateChange(true);
                        break;
                }
            }
        }
    };

    /**
     * isOpen is true when Bluetooth reports on or Wi‑Fi reports enabled, or, for location, when
     * getGpsIsOpen() returns true at the time of the broadcast.
     */
    public interface StatusListener {
        void gpsOrWifiOrBluSwitchStateChange(boolean isOpen);
    }
}
