/*
 * Bus event whose only payload is a ViewPager page index, fixed at construction. getTag is always
 * 0, so receivers tell it apart by its class.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.utility.eventbus.IBus;

//添加设备页切换到指定tab（index为ViewPager的页序号）
public class JumpAutoScanEvent extends IBus.IEvent {
    private int index;

    public JumpAutoScanEvent(int index) {
        this.index = index;
    }

    @Override
    public int getTag() {
        return 0;
    }

    public int getIndex() {
        return index;
    }
}
