/*
 * A cooker device that stores each incoming message as the latest state for its sender before the
 * common handling runs, and serves that state back through getDeviceCache.
 */
package com.pelmevia.device.smartcooker;

import com.pelmevia.device.CommonDevice;
import com.pelmevia.device.DeviceCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * A smart cooker. It keeps the last state each cooker reported, so a page can show it at once.
 */
public class Smartcooker extends CommonDevice {
    /**
     * Static, so cached states are shared by all cooker instances and outlive any one of them.
     */
    private static final Map<String, String> deviceCache = new HashMap<>();

    public Smartcooker(DeviceCategory category, boolean isIntegration, String statusCommand) {
        super(category, isIntegration, statusCommand);
    }

    @Override
    public void AnalyzeReceivedMsg(String message, String from) {
        // A message with no sender is filed under this instance's own SN; null messages are never
        // stored.
        String key = from == null ? sn : from;
        if (key != null && message != null) {
            synchronized (deviceCache) {
                deviceCache.put(key, message);
            }
        }
        super.AnalyzeReceivedMsg(message, from);
    }

    public String getDeviceCache(String sn) {
        synchronized (deviceCache) {
            String cache = deviceCache.get(sn);
            // Returns an empty string, never null, when nothing is cached for the SN.
            return cache == null ? "" : cache;
        }
    }
}
