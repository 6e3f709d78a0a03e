/*
 * Callbacks from DeviceListManager for three events: the whole list rebuilt or cleared, one serial
 * unbound, and one device's online flag changed.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import com.syvovio.superapp.devcontrol.bean.Device;

import java.util.List;

/**
 * 设备状态变化
 */
public interface DeviceListStatusLisener {

    void onDeviceListChange(List<Device> data);

    void onDeviceUnbind(String sn);

    void onDeviceOnLineStatusChange(Device data);


}
