/*
 * A process-wide countdown that ticks once per second on a java.util.Timer thread. Each tick sends
 * the current count to an optional Handler as a SETTIME message. It then lowers the count or, once
 * the count has reached 1, notifies the registered listeners and cancels the task. The count is
 * static and timeCount does not reset it, so setCountTime or earlier ticks decide where a new run
 * starts.
 */
package com.syvovio.superapp.devcontrol.location;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeCountDown {

	private static TimeCountDown instance = null;

	public static final int SETTIME = 0;

	private Timer timer = new Timer();
	private MyTimeTask timerTask;
	/**
	 * Example with 3: the ticks send 3, 2 and 1, and the listeners fire on the third tick, about
	 * three seconds after timeCount.
	 */
	private static int countTime = 60;
	private Handler mHandler;
	/**
	 * Copy-on-write, so listeners can register or unregister while the timer thread iterates over
	 * the list.
	 */
	private List<TimeCountListener> mTimeCountListenerList = new CopyOnWriteArrayList<TimeCountDown.TimeCountListener>();

	public interface TimeCountListener {
		/**
		 * 倒计时结束调用
		 */
		public void onFinshTimeCount();
	}

	public static TimeCountDown getInstance() {
		synchronized (TimeCountDown.class) {
			if (instance == null) {
				instance = new TimeCountDown();
			}
			return instance;
		}
	}

	/**
	 * 开始倒计时
	 */
	public void timeCount() {
		// A running task is cancelled before a new one is scheduled, so only one task ticks at a
		// time; a fresh task is needed because a TimerTask cannot be scheduled twice.
		if (timer != null) {
			if (timerTask != null) {
				timerTask.cancel();
			}
			timerTask = new MyTimeTask();
		}
		timer.scheduleAtFixedRate(timerTask, 1000, 1000);
	}

	/**
	 * 停止倒计时
	 */
	public void timeCancel() {
		timerTask.cancel();
	}



	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public static void setCountTime(int countTime) {
		TimeCountDown.countTime = countTime;
	}

	public static int getCountTime(){
		return countTime;
	}

	public void registerTimeCountListener(TimeCountListener timeCountListener) {
		// A listener already registered is not added twice.
		if (!mTimeCountListenerList.contains(timeCountListener)) {
			mTimeCountListenerList.add(timeCountListener);
		}
	}

	public void unRegisterTimeCountListener(TimeCountListener timeCountListener) {
		mTimeCountListenerList.remove(timeCountListener);
	}

	class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.what = SETTIME;
				message.arg1 = countTime;
				mHandler.sendMessage(message);
			}
			if (countTime <= 1) {
				for (TimeCountListener timeCountListener : mTimeCountListenerList) {
					timeCountListener.onFinshTimeCount();
					timeCancel();
				}

			} else
				countTime--;
		}
	}
}
