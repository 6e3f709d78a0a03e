/*
 * Mutable record of one egg box. Every field has both a getter and a setter, so a screen can build
 * or change it as well as read it.
 */
package com.elvalio.net.bean;

import java.io.Serializable;

/**
 * An egg box bound to a fridge (handed to the egg box screen as an Intent extra).
 */
public class EggBoxDeviceData implements Serializable {
    /**
     * A fixed serialVersionUID lets a serialized copy be read back by a build of this class with
     * different code, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String acsn;
    private String acnickname;
    private boolean online;
    private boolean wire;
    /**
     * capacity and position are ints and read as 0 when never set.
     */
    private int capacity;
    private int position;

    public String getAcsn() {
        return acsn;
    }

    public void setAcsn(String acsn) {
        this.acsn = acsn;
    }

    public String getAcnickname() {
        return acnickname;
    }

    public void setAcnickname(String acnickname) {
        this.acnickname = acnickname;
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean getWire() {
        return wire;
    }

    public void setWire(boolean wire) {
        this.wire = wire;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
