/*
 * Callback taking a received message as text along with its sender.
 */
package com.pelmevia.device;

public interface ReceiveMessageInterface {
    void messageReceived(String from, String message);
}
