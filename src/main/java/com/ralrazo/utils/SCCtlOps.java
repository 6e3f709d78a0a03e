package com.ralrazo.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the devices that answered a SimpleConfig discovery. An acknowledgement is laid out as:
 * byte 0 flag, bytes 1-2 length, bytes 3-8 MAC, byte 9 status, bytes 10-13 IPv4, then the
 * device name (UTF-8, up to the end or a 0 byte).
 */
public class SCCtlOps {
    private static final List<HashMap<String, Object>> sDevices = new ArrayList<>();

    public static synchronized void handle_discover_ack(byte[] ack) {
        SCParams.DiscoveredNew = false;
        if (ack == null || ack.length < 14) {
            return;
        }
        String mac = String.format(Locale.ROOT, "%02x:%02x:%02x:%02x:%02x:%02x",
                ack[3] & 0xff, ack[4] & 0xff, ack[5] & 0xff, ack[6] & 0xff, ack[7] & 0xff, ack[8] & 0xff);
        String status = (ack[9] & 0xff) == 0 ? "Connected" : "Status " + (ack[9] & 0xff);
        String ip = (ack[10] & 0xff) + "." + (ack[11] & 0xff) + "." + (ack[12] & 0xff) + "." + (ack[13] & 0xff);
        String name = null;
        if (ack.length > 14) {
            int end = 14;
            while (end < ack.length && ack[end] != 0) {
                end++;
            }
            if (end > 14) {
                name = new String(ack, 14, end - 14, java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        for (HashMap<String, Object> dev : sDevices) {
            if (mac.equals(dev.get("MAC"))) {
                dev.put("Status", status);
                dev.put("IP", ip);
                if (name != null) {
                    dev.put("Name", name);
                }
                return;
            }
        }
        HashMap<String, Object> dev = new HashMap<>();
        dev.put("MAC", mac);
        dev.put("Status", status);
        dev.put("IP", ip);
        dev.put("Name", name);
        sDevices.add(dev);
        SCParams.DiscoveredNew = true;
    }

    /** Copies the discovered devices (keys MAC, Status, IP, Name) into list. */
    public static synchronized void rtk_sc_get_discovered_dev_info(List<HashMap<String, Object>> list) {
        for (HashMap<String, Object> dev : sDevices) {
            list.add(new HashMap<>(dev));
        }
    }

    public static synchronized int rtk_sc_get_discovered_dev_num() {
        return sDevices.size();
    }
}
