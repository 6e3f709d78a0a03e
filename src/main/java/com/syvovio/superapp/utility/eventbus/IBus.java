package com.syvovio.superapp.utility.eventbus;

import com.blankj.rxbus.RxBus;

/**
 * The app's event bus: events are posted to every subscriber of their class.
 */
public interface IBus {

    void register(Object object);

    void unregister(Object object);

    void post(Object event);

    <T> void subscribe(Object subscriber, RxBus.Callback<T> callback);

    /**
     * Base of the events that carry a tag telling their kind.
     */
    abstract class IEvent {
        public abstract int getTag();
    }
}
