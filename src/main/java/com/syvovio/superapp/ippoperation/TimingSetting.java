/*
 * Converts air conditioner timer values into display strings. getTimingTime1 decodes a packed
 * hexadecimal value into HH:MM. getLostTime turns HH:MM into milliseconds. LostTimeToTime and
 * getTimingTime2 add a duration to the current time and format the result with Android's time
 * format for the application context, which follows the user's 12 or 24 hour setting.
 * AirConditionOperation chains getTimingTime1, getLostTime and LostTimeToTime to turn a remaining
 * time into a clock time. The Hour, Minute and Second fields are not used by these static methods.
 */
package com.syvovio.superapp.ippoperation;

import android.util.Log;

import com.syvovio.superapp.SuperApplictacion;

import java.text.DateFormat;
import java.util.Date;

/**
 * 定时时间实体类
 * 
 */
public class TimingSetting {
	public int Hour;
	public int Minute;
	public int Second;

	/**
	 * 定时开关机时间计算,参照设备的解析协议
	 */
	public static String getTimingTime1(int timingTime1) {
		// This default is returned whenever decoding throws, because the catch block below is
		// empty.
		String timingTimeStringIs = "00:00";
		try {
			// 需要将定时时间转换成16进制
			int mTimingTime = timingTime1;
			String temp = Integer.toHexString(mTimingTime);
			String tempHexTimingString = null;
			// Only the last four hex digits are kept. The low byte is the hour and the bytes above
			// it are the minutes.
			if (temp.length() > 4)
				tempHexTimingString = temp.substring(temp.length() - 4);
			else
				tempHexTimingString = temp;

			Log.d("price", "the last 4 is..." + tempHexTimingString);

			// With at most two hex digits, only an hour is present. Example: 0x5 gives "05:00",
			// and 0x18 (24) gives "00:00". The padding adds the int 0 in front of a
			// single-character string.
			if (tempHexTimingString.length() <= 2) {
				String mTimingTimeHourString = Integer.toString(Integer
						.parseInt(tempHexTimingString, 16));
				// 小时解析成24时按00处理
				if (mTimingTimeHourString.equals("24"))
					mTimingTimeHourString = "00";
				String mTimingTimeMinrString = "00";
				// 补0操作
				timingTimeStringIs = ((mTimingTimeHourString.length() > 1) ? mTimingTimeHourString
						: 0 + mTimingTimeHourString)
						+ ":"
						+ ((mTimingTimeMinrString.length() > 1) ? mTimingTimeMinrString
								: 0 + mTimingTimeMinrString);
			} else {
				// Example: 7690 is 0x1e0a. The last two digits "0a" give hour 10 and the leading
				// "1e" gives minute 30, so the result is "10:30".
				String mTimingTimeHourString = Integer.toString(Integer
						.parseInt(
								tempHexTimingString.substring(tempHexTimingString
										.length() - 2), 16));
				// 小时解析成24时按00处理
				if (mTimingTimeHourString.equals("24"))
					mTimingTimeHourString = "00";
				String mTimingTimeMinrString = Integer.toString(Integer
						.parseInt(tempHexTimingString.substring(0,
								tempHexTimingString.length() - 2), 16));
				// 补0操作
				timingTimeStringIs = ((mTimingTimeHourString.length() > 1) ? mTimingTimeHourString
						: 0 + mTimingTimeHourString)
						+ ":"
						+ ((mTimingTimeMinrString.length() > 1) ? mTimingTimeMinrString
								: 0 + mTimingTimeMinrString);
			}
		} catch (Exception e) {
		}
		return timingTimeStringIs;
	}

	/**
	 * 格式化时间
	 * 
	 * @return timingTime
	 */
	public static String getTimingTime2(String timingTime2) {
		String mTimingTime2 = timingTime2;
		Date date = new Date(); // 获取当前时间
		long nowtime = date.getTime(); // 当前时间的毫秒数
		// The string must parse as an integer, or NumberFormatException is thrown. The value
		// counts seconds and is multiplied by 1000 in int arithmetic.
		long result = nowtime + Integer.valueOf(mTimingTime2) * 1000;
		date.setTime(result);
		// 以 下为合成一个字符串:
		java.text.DateFormat dFormat;
		dFormat = android.text.format.DateFormat.getTimeFormat(SuperApplictacion
				.get().getApplicationContext());
		return dFormat.format(date);
	}

	/**
	 * 将"时:分"形式的定时时间转换为毫秒数
	 * 
	 * @return 毫秒数
	 */
	public static long getLostTime(String time) {
		// The input must contain a colon, or indexing times[1] throws. Negative parts add nothing.
		// Example: "01:30" gives 3600000 + 1800000 = 5400000.
		String[] times = time.split(":");
		long millionSeconds = 0; // 毫秒
		int hour = Integer.valueOf(times[0]);
		int minute = Integer.valueOf(times[1]);
		if (hour > 0) {
			millionSeconds = millionSeconds + hour * 60 * 60 * 1000; // 小时
		}
		if (minute > 0) {
			millionSeconds = millionSeconds + minute * 60 * 1000;// 分钟
		}
		return millionSeconds;
	}

	/**
	 * 将剩余时间转化为指定的时间点
	 * 
	 * @return hour:min
	 */
	public static String LostTimeToTime(long time) {
		// Only the time of day is formatted, so a duration that crosses midnight shows no change
		// of date.
		Date date = new Date(); // 获取当前时间
		long nowtime = date.getTime(); // 当前时间的毫秒数
		long result = nowtime + time;
		date.setTime(result);
		// 以 下为合成一个字符串:
		java.text.DateFormat dFormat;
		dFormat = android.text.format.DateFormat.getTimeFormat(SuperApplictacion
				.get().getApplicationContext());
		return dFormat.format(date);
	}

}
