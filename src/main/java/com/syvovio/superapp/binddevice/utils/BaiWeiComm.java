/*
 * Builds text commands for a Zigbee gateway as JSON objects with a common header (api_version,
 * empty from/to, msg_id, msg_class, msg_name, msg_type). Each builder frames the JSON as the
 * four-character prefix, a four-digit hex length from getLength, and the JSON text. It passes the
 * frame through zb_CommParse and then returns it, so a body that cannot be parsed throws instead
 * of being returned.
 */
package com.syvovio.superapp.binddevice.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvovio.base.util.JsonUtil;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class BaiWeiComm {

    /**
     * Frame asking the gateway to build a Zigbee network, with the network parameters nested under
     * network_info.
     */
    public static String zb_network_build() {
        JSONObject param = JsonUtil.getJsonObject();
        JsonUtil.put(param, "api_version", "0.1");
        JsonUtil.put(param, "from", "");
        JsonUtil.put(param, "to", "");
        JsonUtil.put(param, "msg_id", "xfBai-127");
        JsonUtil.put(param, "msg_class", "gateway_mgmt");
        JsonUtil.put(param, "msg_name", "build_zigbee_network");
        JsonUtil.put(param, "msg_type", "set");

        JsonUtil.put(param, "token", "");

        JSONObject networkInfo = JsonUtil.getJsonObject();

        JsonUtil.put(networkInfo, "mode", 0);
        JsonUtil.put(networkInfo, "extern_panid", "FFFFFFFFFFFFFFFF");
        JsonUtil.put(networkInfo, "channel", "07FFF800");
        JsonUtil.put(networkInfo, "preconfig_key", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        JsonUtil.put(networkInfo, "network_key", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

        JsonUtil.put(param, "network_info", networkInfo);

        zb_CommParse("@#$%" + getLength(param.toString()) + param.toString());
        return "@#$%" + getLength(param.toString()) + param.toString();
    }

    /**
     * Frame asking the gateway to open its Zigbee network; time is sent as a number, and the
     * second put of msg_name writes the same value again.
     */
    public static String zb_net_open(int time) {
        JSONObject param = JsonUtil.getJsonObject();
        JsonUtil.put(param, "api_version", "0.1");
        JsonUtil.put(param, "from", "");
        JsonUtil.put(param, "to", "");
        JsonUtil.put(param, "msg_id", "xfBai-127");
        JsonUtil.put(param, "msg_class", "gateway_mgmt");
        JsonUtil.put(param, "msg_name", "zb_net_open");
        JsonUtil.put(param, "msg_type", "set");
        JsonUtil.put(param, "token", "");
        JsonUtil.put(param, "msg_name", "zb_net_open");
        JsonUtil.put(param, "time", time);

        zb_CommParse("@#$%" + getLength(param.toString()) + param.toString());
        return "@#$%" + getLength(param.toString()) + param.toString();
    }

    /**
     * Frame requesting a hub update; unlike the other two builders it sends no token field.
     */
    public static String updateGateWay() {
        JSONObject param = JsonUtil.getJsonObject();
        JsonUtil.put(param, "api_version", "0.1");
        JsonUtil.put(param, "from", "");
        JsonUtil.put(param, "to", "");
        JsonUtil.put(param, "msg_id", "xfBai-097");
        JsonUtil.put(param, "msg_class", "version_mgmt");
        JsonUtil.put(param, "msg_name", "request_hub_update");
        JsonUtil.put(param, "msg_type", "set");

        zb_CommParse("@#$%" + getLength(param.toString()) + param.toString());
        return "@#$%" + getLength(param.toString()) + param.toString();
    }

    /**
     * Length counts the JSON's UTF-8 bytes plus 8 for the prefix and the length field itself,
     * written in lower-case hex and left-padded with zeros to four digits.
     */
    private static String getLength(String message) {
        if (TextUtils.isEmpty(message)) {
            return "0000";
        }
        int length = 0;
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        // Example: a 100-byte body gives 108, hex "6c", padded to "006c"; a length above 0xFFFF
        // would produce five digits and shift the frame layout.
        length = 8 + bytes.length;
        StringBuilder sb = new StringBuilder(Integer.toHexString(length));
        int diff = sb.length();
        if (diff < 4) {
            for (int i = 0; i < 4 - diff; i++) {
                sb.insert(0, "0");
            }
        }
        return sb.toString();
    }

    private static void zb_CommParse(String message) {
        // Skips the 4-character prefix and 4-digit length to reach the JSON; the parse result is
        // not used, so fastjson only throws on a malformed body.
        JSON.parse(message.substring(8));
    }
}
