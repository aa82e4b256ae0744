/*
 * Formats epoch milliseconds into fixed date and time patterns, maps a Calendar weekday to a
 * string resource id, and compares two instants by calendar day. Each formatter is created per
 * call, so no formatter state is shared between threads. Results use the device's default time
 * zone and locale.
 */
package com.soldelix.tonot.common.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.Time;

import app.resources.LibraryStringResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {

    /**
     * Any DAY_OF_WEEK value outside Sunday to Friday, not only Saturday, yields the Saturday
     * resource.
     */
    public static int getWeekResId(Calendar cal) {
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        switch (weekDay) {
            case Calendar.SUNDAY:
                return LibraryStringResources.week_sunday;
            case Calendar.MONDAY:
                return LibraryStringResources.week_monday;
            case Calendar.TUESDAY:
                return LibraryStringResources.week_tuesday;
            case Calendar.WEDNESDAY:
                return LibraryStringResources.week_wednesday;
            case Calendar.THURSDAY:
                return LibraryStringResources.week_thursday;
            case Calendar.FRIDAY:
                return LibraryStringResources.week_friday;
            case Calendar.SATURDAY:
            default:
                return LibraryStringResources.week_saturday;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getAmPm(long millis) {
        // HH gives the 24-hour hour, so 12:00 to 23:59 return the afternoon string 下午, and 00:00
        // to 11:59 return the morning string 上午.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        Date date = new Date(millis);
        int hour = Integer.valueOf(sdf.format(date));
        if (hour >= 12) {
            return "下午";
        } else {
            return "上午";
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatHourMinute(long millis) {
        // Hours and minutes with no separator, so 9:05 becomes 0905 and 21:30 becomes 2130.
        SimpleDateFormat format = new SimpleDateFormat("HHmm");
        return format.format(new Date(millis));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return format.format(new Date(millis));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatMonthDay(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(new Date(millis));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDayOfMonth(long millis) {
        // Two-digit day of the month, so the 7th becomes 07.
        SimpleDateFormat format = new SimpleDateFormat("dd");
        return format.format(new Date(millis));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatYearMonth(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM");
        return format.format(new Date(millis));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatChineseDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(millis));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatCompactDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(millis));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDottedDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Date(millis));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatIsoDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return formatDate(millis, null);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long millis, String format) {
        // A null or empty format falls back to the same dotted pattern that formatDottedDate uses.
        // A malformed pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy.MM.dd" : format);
        return sdf.format(new Date(millis));
    }

    /**
     * One Time object is reused: the first instant's year, month and day are copied out before set
     * overwrites it with the second. Two instants a few minutes apart across local midnight count
     * as different days.
     */
    public static boolean isSameDay(long yearMillis, long targetMillis) {
        Time yearTime = new Time();
        yearTime.set(yearMillis);
        int year1 = yearTime.year;
        int month1 = yearTime.month;
        int day1 = yearTime.monthDay;
        yearTime.set(targetMillis);
        return year1 == yearTime.year && month1 == yearTime.month && day1 == yearTime.monthDay;
    }

    /**
     * yearTime is compared by its current fields as the caller left them, in its own time zone,
     * while targetMillis is resolved in the default zone.
     */
    public static boolean isSameDay(Time yearTime, long targetMillis) {
        Time targetTime = new Time();
        targetTime.set(targetMillis);
        return targetTime.year == yearTime.year && targetTime.month == yearTime.month && targetTime.monthDay == yearTime.monthDay;
    }
}
