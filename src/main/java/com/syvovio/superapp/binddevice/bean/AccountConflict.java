/*
 * Carries no data; the class alone is the message, and getTag always returns 0.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.utility.eventbus.IBus;

//账号在别处登录，当前页面需要退出
public class AccountConflict extends IBus.IEvent {
    @Override
    public int getTag() {
        return 0;
    }
}
