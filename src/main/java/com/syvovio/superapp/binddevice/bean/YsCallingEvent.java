/*
 * Bus event with the same shape as the alarm event: one serial number, getTag fixed at 0, and
 * getSn returning "" for null.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.utility.eventbus.IBus;

//猫眼来电的主动告警总线
public class YsCallingEvent extends IBus.IEvent {
    private String sn;

    @Override
    public int getTag() {
        return 0;
    }

    public YsCallingEvent(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn == null ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
