/*
 * Runs a once-a-second countdown from a lazily created singleton on a java.util.Timer thread. Each
 * tick sends the remaining count to the registered Handler as a SETTIME message. When the count
 * reaches 1, it notifies every registered listener and cancels its own task. countTime is static
 * and is not reset, so a restart starts from whatever setCountTime last stored, or from 1.
 */
package com.syvovio.superapp.location;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeCountDown {

    /**
     * Created lazily in getInstance and then shared by every caller.
     */
    private static TimeCountDown instance = null;
    private Handler mHandler;
    /**
     * The single background thread of this Timer runs every tick, so handlers and listeners are
     * invoked off the caller's thread.
     */
    private Timer timer = new Timer();
    private MyTimeTask timerTask;
    public static final int SETTIME = 0x00;
    /**
     * Static and shared; each tick lowers it by one down to 1, and it stays at 1 after the
     * countdown finishes.
     */
    private static int countTime = 60;

    /**
     * Copy-on-write lets the timer thread iterate while other threads register or unregister,
     * without ConcurrentModificationException.
     */
    private List<TimeCountListener> mTimeCountListenerList = new CopyOnWriteArrayList<TimeCountDown.TimeCountListener>();

    /**
     * 创建单例对象
     * 
     * @return TimeCountDown
     */
    public static TimeCountDown getInstance() {
        // Locking on the class means concurrent first calls still create only one instance.
        synchronized (TimeCountDown.class) {
            if (instance == null) {
                instance = new TimeCountDown();
            }
            return instance;
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so the old task is cancelled and a new one
     * is built; the first tick comes after 1 s, then one every second.
     */
    public void timeCount() {
        if (timer != null) {
            if (timerTask != null) {
                timerTask.cancel();
            }
            timerTask = new MyTimeTask();
        }

        timer.scheduleAtFixedRate(timerTask, 1000, 1000);
    }

    /**
     * Needs timeCount to have run first, because timerTask is null until then.
     */
    public void timeCancel() {
        timerTask.cancel();
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    class MyTimeTask extends TimerTask {
        public void run() {
            // Trace with countTime 3: the ticks send 3, 2 and 1; on the third tick the listeners
            // fire and the task cancels itself.
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = SETTIME;
                msg.arg1 = countTime;
                mHandler.sendMessage(msg);
            }
            if (countTime <= 1) {
                for (TimeCountListener listener : mTimeCountListenerList) {
                    listener.onFinshTimeCount();
                }
                timeCancel();
            } else {
                countTime--;
            }
        }
    }

    public static void setCountTime(int countTime) {
        TimeCountDown.countTime = countTime;
    }

    public static int getCountTime() {
        return countTime;
    }

    public interface TimeCountListener {
          public void onFinshTimeCount();
    }

    /**
     * Registering the same listener twice has no effect, so each listener is notified once per
     * finish.
     */
    public void registerTimeCountListener(TimeCountListener mTimeCountListener) {
        if (!mTimeCountListenerList.contains(mTimeCountListener)) {
            mTimeCountListenerList.add(mTimeCountListener);
        }
    }

    public void unRegisterTimeCountListener(TimeCountListener mTimeCountListener) {
        if (mTimeCountListenerList.contains(mTimeCountListener)) {
            mTimeCountListenerList.remove(mTimeCountListener);
        }
    }
}
