/*
 * Callback that receives an integer code for an MQTT message.
 */
package com.pelmevia.device;

public interface MqttPushMessageListener {
    void onMqttMessageReceived(int code);
}
