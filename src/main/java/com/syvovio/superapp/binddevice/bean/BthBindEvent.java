/*
 * Event posted on the IBus bus to carry one serial number. getTag returns 0 for every instance,
 * and getSn returns "" while no serial has been set or null was stored.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.utility.eventbus.IBus;

//蓝牙绑定
public class BthBindEvent extends IBus.IEvent {
    private String sn;

    @Override
    public int getTag() {
        return 0;
    }

    public String getSn() {
        return sn == null ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
