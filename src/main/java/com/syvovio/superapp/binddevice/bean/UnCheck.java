/*
 * Bus event with no fields of its own; getTag always returns 0.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.utility.eventbus.IBus;

//取消勾选“已完成复位”
public class UnCheck extends IBus.IEvent {
    @Override
    public int getTag() {
        return 0;
    }
}
