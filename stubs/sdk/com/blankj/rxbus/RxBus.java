// Stand-in for Blankj's RxBus (not served by any registry): only the subscriber callback type the
// app uses. The bus object itself is the app's own BusProvider.getBus().
package com.blankj.rxbus;

public final class RxBus {

    private RxBus() {
    }

    /** Receives one posted event of type T. */
    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }
}
