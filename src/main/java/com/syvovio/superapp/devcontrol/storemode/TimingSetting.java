/*
 * Provides static helpers that turn device timer values into display strings and durations.
 * getTimingTime1 decodes a packed hour/minute int into "HH:mm", getLostTime turns "h:m" into
 * milliseconds, and getTimingTime2 and LostTimeToTime add an offset to the current time and format
 * it with the device's time format.
 */
package com.syvovio.superapp.devcontrol.storemode;

import android.text.format.DateFormat;
import android.util.Log;

import com.syvovio.superapp.SuperApplictacion;

import java.util.Date;

public class TimingSetting {
    public int Hour;
    public int Minute;
    public int Second;

    /**
     * Uses only the low 16 bits, read as hex. For example, 7688 is "1e08": the low byte 0x08 gives
     * hour "08" and 0x1e gives minute "30", so the result is "08:30". Two or fewer hex digits give
     * "HH:00", an hour of 24 is shown as "00", and any exception returns "00:00".
     */
    public static String getTimingTime1(int time){
        String str = "00:00";
        try {
            String hex = Integer.toHexString(time);
            if(hex.length() > 4){
                hex = hex.substring(hex.length()-4);
            }
            Log.d("price", "the last 4 is..." + hex);
            if(hex.length() <= 2){
                String hour = Integer.toString(Integer.parseInt(hex, 16));
                if(hour.equals("24")){
                    hour = "00";
                }
                if(hour.length() <= 1){
                    hour = "0" + hour;
                }
                str = hour + ":" + "00";
            }else{
                // 低字节为小时，高字节为分钟
                String hour = Integer.toString(Integer.parseInt(hex.substring(hex.length()-2), 16));
                if(hour.equals("24")){
                    hour = "00";
                }
                String minute = Integer.toString(Integer.parseInt(hex.substring(0,hex.length()-2), 16));
                if(hour.length() <= 1){
                    hour = "0" + hour;
                }
                if(minute.length() <= 1){
                    minute = "0" + minute;
                }
                str = hour + ":" + minute;
            }
        }catch (Exception e){

        }
        return str;

    }

    public static String getTimingTime2(String Second){
        Date date = new Date();
        long time = date.getTime();//获取当前时间
        // Second is a count of seconds; a non-numeric string throws NumberFormatException, which
        // is not caught here.
        time += Integer.valueOf(Second)*1000;
        date.setTime(time);//设置Date对象
        java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(SuperApplictacion.get().getApplicationContext());
        String timeStr = format.format(date);
        return timeStr;
    }

    /**
     * 返回总共的毫秒数
     * @param time 时:分
     * @return 毫秒数
     */
    public static long getLostTime(String time) {
        String[] times = time.split(":");
        int hour = Integer.valueOf(times[0]);
        int minute = Integer.valueOf(times[1]);
        long millTime = 0;
        millTime = hour > 0 ? millTime += hour * 60 * 60 * 1000 : millTime;
        millTime = minute > 0 ? millTime += minute * 60 * 1000 : millTime;
        return millTime;
    }


    /**
     * times is in milliseconds, such as the value returned by getLostTime.
     */
    public static String LostTimeToTime(long times) {
        Date date = new Date();
        long time = date.getTime();//获取当前时间
        time += times;
        date.setTime(time);//设置Date对象
        java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(SuperApplictacion.get().getApplicationContext());
        String timeStr = format.format(date);
        return timeStr;
    }

}
