/*
 * Provides one lazily made bus whose subscriptions are matched by event class. subscribe reads
 * that class from the callback's generic type. post forwards to the main thread when needed, and
 * deliver then invokes every callback whose class the event is an instance of, in the order they
 * subscribed. register only records objects; delivery depends on subscribe alone.
 */
package com.syvovio.superapp.utility.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.blankj.rxbus.RxBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the app's one event bus. A subscriber gives an RxBus.Callback for one event class; a
 * posted event reaches every callback whose class it is an instance of, on the main thread.
 */
public class BusProvider {

    private static IBus sBus;

    public static synchronized IBus getBus() {
        if (sBus == null) {
            sBus = new MainThreadBus();
        }
        return sBus;
    }

    private static class Subscription {
        final Object subscriber;
        final Class<?> eventType;
        final RxBus.Callback<Object> callback;

        Subscription(Object subscriber, Class<?> eventType, RxBus.Callback<Object> callback) {
            this.subscriber = subscriber;
            this.eventType = eventType;
            this.callback = callback;
        }
    }

    private static class MainThreadBus implements IBus {

        /**
         * Subscriptions are kept in subscription order; subscribing the same callback twice adds
         * it twice, and it is then called twice for each event.
         */
        private final List<Subscription> mSubscriptions = new ArrayList<>();
        /**
         * Only register and unregister touch this list; deliver never reads it, so registering is
         * not needed to receive events.
         */
        private final List<Object> mRegistered = new ArrayList<>();
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public synchronized void register(Object object) {
            // Null and duplicates (by equals) are not added.
            if (object != null && !mRegistered.contains(object)) {
                mRegistered.add(object);
            }
        }

        /**
         * Drops every subscription of the given subscriber; a Class drops the subscriptions to
         * that event class.
         */
        @Override
        public synchronized void unregister(Object object) {
            mRegistered.remove(object);
            Iterator<Subscription> iterator = mSubscriptions.iterator();
            while (iterator.hasNext()) {
                Subscription subscription = iterator.next();
                // Compared by identity: passing the subscriber drops all its callbacks, and
                // passing an event Class drops every subscription to that exact class, whoever
                // made it.
                if (subscription.subscriber == object || subscription.eventType == object) {
                    iterator.remove();
                }
            }
        }

        @Override
        public void post(final Object event) {
            if (event == null) {
                return;
            }
            // On the main thread the event is delivered right away, before post returns; from any
            // other thread it is queued on the main looper and delivered later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(event);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(event);
                    }
                });
            }
        }

        private void deliver(Object event) {
            // Matching subscriptions are copied under the lock and called after it is released, so
            // a callback may subscribe or unregister without changing the list being looped over.
            List<Subscription> targets = new ArrayList<>();
            synchronized (this) {
                for (Subscription subscription : mSubscriptions) {
                    // isInstance also matches superclasses: a subscriber to Object.class gets
                    // every event.
                    if (subscription.eventType.isInstance(event)) {
                        targets.add(subscription);
                    }
                }
            }
            for (Subscription subscription : targets) {
                subscription.callback.onEvent(event);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public synchronized <T> void subscribe(Object subscriber, RxBus.Callback<T> callback) {
            if (subscriber == null || callback == null) {
                return;
            }
            Class<?> eventType = getEventType(callback);
            // The cast drops the type check; this is sound only because deliver passes an event
            // only to callbacks whose class it belongs to.
            mSubscriptions.add(new Subscription(subscriber, eventType, (RxBus.Callback<Object>) callback));
        }

        /**
         * The event class is the type argument of the callback's (anonymous) class.
         */
        private static Class<?> getEventType(Object callback) {
            // Walks up the class chain until it finds a superclass written as RxBus.Callback<X>. A
            // class X gives X itself, and List<String> gives List. A type variable, a lambda, or a
            // callback with no such superclass falls through to Object.class, and that subscriber
            // then receives every event.
            Class<?> clazz = callback.getClass();
            while (clazz != null && clazz != Object.class) {
                Type type = clazz.getGenericSuperclass();
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == RxBus.Callback.class) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (argument instanceof Class) {
                        return (Class<?>) argument;
                    }
                    if (argument instanceof ParameterizedType) {
                        return (Class<?>) ((ParameterizedType) argument).getRawType();
                    }
                    break;
                }
                clazz = clazz.getSuperclass();
            }
            return Object.class;
        }
    }
}
