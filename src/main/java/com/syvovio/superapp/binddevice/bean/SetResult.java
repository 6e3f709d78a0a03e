/*
 * Bus event that carries a page result. code and intent start as 0 and null until set, and getTag
 * is always 0.
 */
package com.syvovio.superapp.binddevice.bean;

import android.content.Intent;

import com.syvovio.superapp.utility.eventbus.IBus;

//页面结果总线：code为请求码，intent为结果数据
public class SetResult extends IBus.IEvent {
    private int code;
    private Intent intent;

    @Override
    public int getTag() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
