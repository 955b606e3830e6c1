/*
 * Static helpers that turn raw values into display text: minutes into hour and minute labels,
 * meters into m or km, millisecond durations into clock strings, and money into two decimals.
 * Other helpers reparse server date strings into another zone or pattern, or test whether now lies
 * between two times of day. Every method builds its own formatter on each call, so no state is
 * shared and call order never matters. A parse failure is printed and becomes an empty string, or
 * false for the time-window check.
 */
package com.veldador.ifbot.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

/**
 * 1.日期需要转换时区
 * 2.数据格式化
 */
public class FormatUtils {

    /**
     * @param min 单位分钟
     */
    public static String formatMinTime(int min) {
        // Negative input is clamped to "0min" instead of producing a negative label.
        if (min < 0) {
            return "0min";
        } else if (min < 60) {
            return min + "min";
        } else {
            // Integer division gives whole hours and the remainder gives leftover minutes, e.g.
            // 135 gives hour 2 and m 15, so the result is "2h15min", while 120 gives "2h".
            int hour = (int) Math.floor(min / 60);
            int m = min % 60;
            if (m == 0) {
                return hour + "h";
            } else {
                return hour + "h" + m + "min";
            }
        }
    }

    /**
     * @param distance 单位m
     */
    public static String formatDistance(double distance) {
        String unit = "m";
        // The value is rounded to whole meters first, and only values strictly above 1000 switch
        // to km, truncated by integer division: 1000 stays "1000m", and 1500 gives "1km".
        long dis = Math.round(distance);
        if (dis > 1000) {
            dis = dis / 1000;
            unit = "km";
        }
        return dis + unit;
    }

    /**
     * server time can easily convert to locale time
     */
    public static String formatTime(String time) {
        // Server strings are read as Asia/Shanghai wall-clock time and then printed in the
        // device's default zone, e.g. 12:00:00 in Shanghai (UTC+8) prints as 04:00:00 on a UTC
        // device.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        serverFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        localFormat.setTimeZone(TimeZone.getDefault());
        try {
            Date d = serverFormat.parse(time);
            Log.d("timeZone", "formatTime: =======" + d);
            // DateFormat.format(Object) accepts the millisecond Long from getTime(), so this
            // prints the same instant in the local zone.
            return localFormat.format(d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, so callers get "" rather than null.
        return "";
    }

    /**
     * 格式化消息时间格式
     */
    public static String formatMsgTime(String time) {
        // Both formatters use the default zone, so no zone shift happens; the result only drops
        // the year and the seconds.
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat desFormat = new SimpleDateFormat("MM-dd HH:mm");
        try {
            return desFormat.format(Objects.requireNonNull(srcFormat.parse(time)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * long 转换成 HH:MM:SS
     *
     * @param ms 毫秒
     */
    public static String formatTimer(long ms) {
        // Unit sizes in milliseconds; hours are not wrapped at 24, so longer durations keep
        // counting hours.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        // Example: 3,725,000 ms gives second 5, minute 2 and hour 1, producing "01:02:05"; 65,000
        // ms gives "01:05".
        int second = (int) (ms / ss % 60);
        int minute = (int) (ms / mi % 60);
        int hour = (int) (ms / hh);

        String strSecond;
        // Any whole hour selects the HH:MM:SS layout; otherwise only MM:SS is produced.
        if (hour > 0) {
            // Hours below 10 get a leading zero; from 10 up they print as is, e.g. 36,000,000 ms
            // gives "10:00:00".
            if (hour < 10) {
                if (minute < 10) {
                    if (second < 10) {
                        strSecond = "0" + second;

                        return "0" + hour + ":0" + minute + ":" + strSecond;
                    } else {
                        return "0" + hour + ":0" + minute + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        strSecond = "0" + second;

                        return "0" + hour + ":" + minute + ":" + strSecond;
                    } else {
                        return "0" + hour + ":" + minute + ":" + second;
                    }
                }
            } else {
                if (minute < 10) {
                    if (second < 10) {
                        strSecond = "0" + second;

                        return hour + ":0" + minute + ":" + strSecond;
                    } else {
                        return hour + ":0" + minute + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        strSecond = "0" + second;

                        return hour + ":" + minute + ":" + strSecond;
                    } else {
                        return hour + ":" + minute + ":" + second;
                    }
                }
            }
        } else {
            if (minute < 10) {
                if (second < 10) {
                    strSecond = "0" + second;

                    return "0" + minute + ":" + strSecond;
                } else {
                    return "0" + minute + ":" + second;
                }
            } else {
                if (second < 10) {
                    strSecond = "0" + second;

                    return minute + ":" + strSecond;
                } else {
                    return minute + ":" + second;
                }
            }
        }
    }


    /**
     * 判断当前时间是否在二个时间之间
     */
    public static boolean isAvailableTime(String startTime, String endTime) {
        // Parsing "HH:mm:ss" yields a Date on the epoch day, and only its hour, minute and second
        // fields are used below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        Date now = new Date();

        try {
            Date startCal = simpleDateFormat.parse(startTime);
            int startHour = startCal.getHours();
            int startMinute = startCal.getMinutes();
            int startSecond = startCal.getSeconds();


            Date endCal = simpleDateFormat.parse(endTime);
            int endHour = endCal.getHours();
            int endMinute = endCal.getMinutes();
            int endSecond = endCal.getSeconds();

            // The calendar starts at the current instant, so start and end become today's date at
            // the given times, with the current milliseconds kept.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, startHour);
            calendar.set(Calendar.MINUTE, startMinute);
            calendar.set(Calendar.SECOND, startSecond);
            Date start = calendar.getTime();

            calendar.set(Calendar.HOUR_OF_DAY, endHour);
            calendar.set(Calendar.MINUTE, endMinute);
            calendar.set(Calendar.SECOND, endSecond);
            Date end = calendar.getTime();

            // The comparisons are strict, so being exactly at start or end counts as outside. When
            // end is earlier than start, e.g. 22:00:00 to 06:00:00, no instant satisfies both and
            // the result is false.
            return now.after(start) && now.before(end);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable start or end strings yield false.
        return false;
    }

    public static String forMatMoney(double money) {
        // "0.00" always gives two decimals and at least one integer digit, rounding half-even with
        // the default locale's separator: 3.5 gives "3.50", 0.125 gives "0.12".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(money);
    }

}
