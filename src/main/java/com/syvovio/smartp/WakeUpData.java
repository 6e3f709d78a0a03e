package com.syvovio.smartp;

/**
 * One wake-up report sent to the devices that share the wake word (SmartPJni.send): a text
 * description and the raw data that goes with it.
 */
public class WakeUpData {

    public String content;
    public byte[] data;

    public WakeUpData() {
    }

    public WakeUpData(String content, byte[] data) {
        this.content = content;
        this.data = data;
    }
}
