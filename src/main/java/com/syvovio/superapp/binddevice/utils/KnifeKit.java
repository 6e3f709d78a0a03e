/*
 * Each bind overload forwards to ButterKnife.bind and returns its Unbinder, which the caller keeps
 * to pass to unbind later.
 */
package com.syvovio.superapp.binddevice.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * ButterKnife view binding of activities, views and dialogs.
 */
public class KnifeKit {

    public static Unbinder bind(Activity target) {
        return ButterKnife.bind(target);
    }

    public static Unbinder bind(View target) {
        return ButterKnife.bind(target);
    }

    public static Unbinder bind(Dialog target) {
        return ButterKnife.bind(target);
    }

    public static Unbinder bind(Object target, View source) {
        return ButterKnife.bind(target, source);
    }

    public static void unbind(Unbinder unbinder) {
        // Null or Unbinder.EMPTY is skipped, so unbind is harmless for a binding that never
        // happened.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
    }
}
