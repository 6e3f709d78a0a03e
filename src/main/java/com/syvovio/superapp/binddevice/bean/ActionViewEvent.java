/*
 * Carries no data; the class alone is the message, and getTag always returns 0.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.utility.eventbus.IBus;

//外部链接或桌面快捷方式打开App时，通知已运行的首页处理
public class ActionViewEvent extends IBus.IEvent {
    @Override
    public int getTag() {
        return 0;
    }
}
