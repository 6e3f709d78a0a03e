/*
 * Switches on, in auto mode, each air conditioner whose serial is queued in ReserveData, then
 * empties that queue.
 */
package com.syvovio.superapp.devcontrol.location;

import android.util.Log;

import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.MqttManager;

import java.util.List;

public class AcPowerRunnable implements Runnable {
    @Override
    synchronized public void run() {
        List<String> snList = ReserveData.getInstance().getAcReserveList();
        for (String sn : snList) {
            Log.v("ReserveService LH", "开启空调");
            // The serial's device-list entry supplies the integration flag and status command that
            // MqttManager needs with the category.
            DeviceInterface device = MqttManager.getMqttManager().getDevice(DeviceCategory.AIRCONDITION, DeviceListManager.getDeviceBySn(sn).isIntegration(), DeviceListManager.getDeviceBySn(sn).getStatusCommond());
            device.setDeviceSN(sn);
            device.setPower(1);
            device.setAutoMode(1);
        }

        // The queue is cleared only after every queued unit got its commands.
        ReserveData.getInstance().removeAllAcReserve();
    }
}
