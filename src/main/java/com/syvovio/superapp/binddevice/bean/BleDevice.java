/*
 * Holds the fields parsed from one BLE scan record. A parser fills it through the setters and adds
 * service UUIDs to the list that getUuids returns.
 */
package com.syvovio.superapp.binddevice.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What a BLE advertisement (scan record) says: flags, local name, service UUIDs and manufacturer id.
 */
public class BleDevice {
    private byte flags;
    private String localName;
    /**
     * The manufacturer id is 16 bits held in a signed short, so values above 0x7FFF read as
     * negative.
     */
    private short manufacturer;
    /**
     * Final and created here, so getUuids never returns null and hands out the live list rather
     * than a copy.
     */
    private final List<UUID> uuids = new ArrayList<>();

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public short getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(short manufacturer) {
        this.manufacturer = manufacturer;
    }

    public List<UUID> getUuids() {
        return uuids;
    }

    @Override
    public String toString() {
        return "BleDevice{flags=" + flags + ", localName='" + localName + "', manufacturer=" + manufacturer
                + ", uuids=" + uuids + "}";
    }
}
