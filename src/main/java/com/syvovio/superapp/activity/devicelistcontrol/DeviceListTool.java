/*
 * Refines a device's category from its model string for the device-list rebuild, changing the
 * passed device and returning that same object. The fridge helper also overwrites the model for
 * certain serial numbers.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import com.syvovio.superapp.activity.Device;
import com.pelmevia.device.DeviceCategory;

public class DeviceListTool {

    /**
     * 冰箱类设备分类，并按Sn修正型号；传入的设备对象会被修改
     */
    public static Device replaceFridgeDeviceACmode(Device device) {

        // Checks run in order and the first match wins; getAcmodel must be non-null. iBOX and
        // HEALTH_BOX devices are forced online whatever status was reported.
        if (device.getAcmodel().startsWith("XYJ")) {
            device.setType(DeviceCategory.WASHER);
        } else if (device.getAcmodel().equalsIgnoreCase("ML-iBOX")) {
            device.setType(DeviceCategory.iBOX);
            device.setOnLine(true);
        } else if (device.getAcmodel().equalsIgnoreCase("ML-iTMS")) {
            device.setType(DeviceCategory.HEALTH_BOX);
            device.setOnLine(true);
        } else {
            device.setType(DeviceCategory.FRIDGE);
        }

        // Takes the seven characters at indexes 3 to 9, so the SN must have at least 10 characters
        // or substring throws StringIndexOutOfBoundsException. For example, an SN whose indexes 3
        // to 9 read "9009349" gets model "BCD-301WIPB"; unmatched SNs keep their model. The type
        // was already chosen from the original model, so this rewrite leaves the category
        // unchanged.
        String acSn = device.getSn().substring(3, 10);
        if (acSn.equals("9011395") || acSn.equals("9012559")) {
            device.setAcmodel("BCD-430WUP9B");
        } else if (acSn.equals("9009349")) {
            device.setAcmodel("BCD-301WIPB");
        } else if (acSn.equals("9012574")) {
            device.setAcmodel("BCD-278WUP3BD");
        } else if (acSn.equals("9009347")) {
            device.setAcmodel("BCD-248WIP3BK");
        } else if (acSn.equals("9009348")) {
            device.setAcmodel("BCD-278WIP3BK");
        } else if (acSn.equals("9009117") || acSn.equals("9011549")) {
            device.setAcmodel("BCD-238ZIP3CK");
        } else if (acSn.equals("9009116")) {
            device.setAcmodel("BCD-218ZIP3CK");
        } else if (acSn.equals("9011684")) {
            device.setAcmodel("BCD-639WUP9B");
        } else if (acSn.equals("9011655")) {
            device.setAcmodel("BCD-560WUPBY");
        } else if (acSn.equals("9015121")) {
            device.setAcmodel("BCD-560WUX");
        }

        return device;
    }

    /**
     * 空调、空调伴侣类设备分类；传入的设备对象会被修改
     */
    public static Device replaceAireDeviceACmode(Device device) {
        // Prefixes are tested in order and the first match wins; a model matching none, such as
        // "XYZ", still becomes AIRCONDITION, the same result as the KF branch. getAcmodel must be
        // non-null.
        if (device.getAcmodel().startsWith("KKCZ")) {
            device.setType(DeviceCategory.SMARTSOCKET);
        } else if (device.getAcmodel().startsWith("KF")) {
            device.setType(DeviceCategory.AIRCONDITION);
        } else if (device.getAcmodel().startsWith("KC1")) {
            device.setType(DeviceCategory.AIRCONDITION_CONTROL);
        } else if (device.getAcmodel().startsWith("KJ") || device.getAcmodel().startsWith("AIR-CLEAN")) {
            device.setType(DeviceCategory.AIRCLEANER);
        } else {
            device.setType(DeviceCategory.AIRCONDITION);
        }

        return device;
    }

}
