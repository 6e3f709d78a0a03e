/*
 * Owns one LocationClient made from the application context with the default option. Callers can
 * add listeners and replace the option, and the client is started or stopped only when its started
 * state needs to change.
 */
package com.syvovio.superapp.devcontrol.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the Baidu location client: one client per filter, its option and its listeners.
 */
class LocationService {
    private final LocationClient client;
    private LocationClientOption option;
    /**
     * Guards client creation, start and stop; listener registration and setLocationOption run
     * without it.
     */
    private final Object lock = new Object();

    LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context.getApplicationContext());
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * A running client is stopped before the new option is applied and is not restarted, so a
     * caller must call start again to get fixes.
     */
    boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        if (client.isStarted()) {
            client.stop();
        }
        this.option = option;
        client.setLocOption(option);
        return true;
    }

    /**
     * Null until setLocationOption succeeds, because the default option set in the constructor is
     * never stored in this field.
     */
    LocationClientOption getOption() {
        return option;
    }

    /**
     * High accuracy, bd09ll coordinates, address and city wanted, a fix every 3 s.
     */
    LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption defaultOption = new LocationClientOption();
        defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        defaultOption.setCoorType("bd09ll");
        defaultOption.setScanSpan(3000);
        defaultOption.setIsNeedAddress(true);
        return defaultOption;
    }

    /**
     * Calling start twice is harmless, since a client that is already started is left alone; stop
     * behaves the same way.
     */
    void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
