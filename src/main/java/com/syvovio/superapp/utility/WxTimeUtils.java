/*
 * Formats a timestamp as chat-style text relative to the start of today in the device time zone,
 * and parses full date-time strings into milliseconds. getTimePoint compares the time against
 * local midnight from getTimesmorning and picks a clock time, a yesterday label, a weekday name or
 * a full date, with labels taken from the application resources.
 */
package com.syvovio.superapp.utility;

import android.app.Application;
import android.util.Log;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WxTimeUtils {

    private static long getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes a seven-entry
     * array that starts with Sunday; Wednesday gives 3.
     */
    private static String getWeekOfDate(Date date) {
        Application application = SuperApplictacion.getApplication();
        String[] weekOfDays = application.getResources().getStringArray(R.array.week_name);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek < 0)
            dayOfWeek = 0;

        return weekOfDays[dayOfWeek];
    }

    public static String getTimePoint(long pickTime) {

        String result = "";
        Date date = new Date(pickTime);

        // Future times show only the clock time, the same as times from today.
        if (pickTime > new Date().getTime()) {
            // time in future
            Log.d("", "time is big than now");
            result = new SimpleDateFormat("HH:mm").format(date);

        } else if (pickTime >= getTimesmorning()) {
            //today
            result = new SimpleDateFormat("HH:mm").format(date);
        } else if (pickTime >= getTimesmorning() - 1000 * 60 * 60 * 24) {
            // yesterday
            DateFormat df = new SimpleDateFormat("HH:mm");
            result = SuperApplictacion.getApplication().getApplicationContext().getString(R.string.time_yesterday)
                    + " " + df.format(date);
        } else if (pickTime >= getTimesmorning() - 1000 * 60 * 60 * 24 * 6) {
            // one week
            DateFormat df = new SimpleDateFormat("HH:mm");
            result = getWeekOfDate(date) + " " + df.format(date);
        } else {
            result = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        }
        return result;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the device time zone and returns 0 when the text is null or
     * does not match, so 0 also signals failure.
     */
    public static long Date2ms(String datetime) {
        DateFormat tFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        long ms = 0;
        try {
            date = tFormat.parse(datetime);
            ms = date.getTime();
        } catch (Exception e) {
        }
        return ms;
    }

}
