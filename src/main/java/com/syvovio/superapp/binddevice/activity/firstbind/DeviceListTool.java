/*
 * Refines devices whose server category is FRIDGE or AIRCONDITION by looking at the model string,
 * and for fridges also at the serial. Each method changes the device it is given and returns that
 * same object, so the caller can add it to the list directly.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import com.syvovio.superapp.devcontrol.bean.Device;
import com.pelmevia.device.DeviceCategory;

public class DeviceListTool {

    public static Device replaceFridgeDeviceACmode(Device device) {
        // Model prefixes are tested in order and the first match wins. iBOX and health-box units
        // are also forced online, and any other model stays a fridge.
        if (device.getAcmodel().startsWith("XYJ")) {
            device.setType(DeviceCategory.WASHER);
        } else if (device.getAcmodel().equalsIgnoreCase("ML-iBOX")) {
            device.setType(DeviceCategory.iBOX);
            device.setOnLine(true);
        } else if (device.getAcmodel().equalsIgnoreCase("ML-iTMS")) {
            // 健管家
            device.setType(DeviceCategory.HEALTH_BOX);
            device.setOnLine(true);
        }
        else {
            device.setType(DeviceCategory.FRIDGE);
        }

        // Characters 3 to 9 of the serial form a seven-character tag, so the serial must be at
        // least ten characters long; e.g. a serial with 9011395 at that position gets model
        // BCD-430WUP9B. The tag check runs whatever type was chosen above, and unknown tags keep
        // the server model.
        String tag = device.getSn().substring(3, 10);
        if (tag.equals("9011395") || tag.equals("9012559")) {
            device.setAcmodel("BCD-430WUP9B");
        } else if (tag.equals("9009349")) {
            device.setAcmodel("BCD-301WIPB");
        } else if (tag.equals("9012574")) {
            device.setAcmodel("BCD-278WUP3BD");
        } else if (tag.equals("9009347")) {
            device.setAcmodel("BCD-248WIP3BK");
        } else if (tag.equals("9009348")) {
            device.setAcmodel("BCD-278WIP3BK");
        } else if (tag.equals("9009117") || tag.equals("9011549")) {
            device.setAcmodel("BCD-238ZIP3CK");
        } else if (tag.equals("9009116")) {
            device.setAcmodel("BCD-218ZIP3CK");
        } else if (tag.equals("9011684")) {
            device.setAcmodel("BCD-639WUP9B");
        } else if (tag.equals("9011655")) {
            device.setAcmodel("BCD-560WUPBY");
        } else if (tag.equals("9015121")) {
            device.setAcmodel("BCD-560WUX");
        }

        return device;
    }

    public static Device replaceAireDeviceACmode(Device device) {
        // Prefixes are tried in order, e.g. KF35 becomes an air conditioner and KJ200 an air
        // cleaner; an unmatched model defaults to air conditioner.
        if (device.getAcmodel().startsWith("KKCZ")) {
            //插座
            device.setType(DeviceCategory.SMARTSOCKET);
        } else if (device.getAcmodel().startsWith("KF")) {
            //空调
            device.setType(DeviceCategory.AIRCONDITION);
        } else if (device.getAcmodel().startsWith("KC1")) {
            //空调控制器
            device.setType(DeviceCategory.AIRCONDITION_CONTROL);
        } else if (device.getAcmodel().startsWith("KJ") || device.getAcmodel().startsWith("AIR-CLEAN")) {
            //空气净化器
            device.setType(DeviceCategory.AIRCLEANER);
        } else {
            //暂时默认空调
            device.setType(DeviceCategory.AIRCONDITION);
        }
        return device;
    }

}
