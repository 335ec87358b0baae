/*
 * Formats a count of seconds as a clock string, builds yyyy-MM-dd strings for today and for
 * Monday-based weeks from the current time, and parses such strings back into a Date. The three
 * week methods share one step: move a Calendar back by the days elapsed since Monday, then format
 * it or walk forward. Each call makes its own Calendar and formatter, so no state is shared
 * between calls.
 */
package com.lz.localgamenxswxl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimeUtil {
    /**
     * Hours appear only when nonzero; each part is zero-padded to two digits, e.g. 3725 gives 1,
     * 2, 5 and returns "01:02:05", while 125 returns "02:05".
     */
    public static String second2TimeSecond(long second) {
        long hours = second / 3600;
        long minutes = (second % 3600) / 60;
        long seconds = second % 60;

        String hoursStr = hours < 10 ? (hours == 0 ? "00" : "0" + String.valueOf(hours)) : String.valueOf(hours);
        String minutesStr = minutes < 10 ? (minutes == 0 ? "00" : "0" + String.valueOf(minutes)) : String.valueOf(minutes);
        String secondsStr = seconds < 10 ? (seconds == 0 ? "00" : "0" + String.valueOf(seconds)) : String.valueOf(seconds);

        return hours > 0 ? hoursStr + ":" + minutesStr + ":" + secondsStr : minutesStr + ":" + secondsStr;
    }

    public static String getTodayDate() {
        long currentTimeMillis = System.currentTimeMillis();
        return new SimpleDateFormat("yyyy-MM-dd").format(currentTimeMillis);
    }

    public static String getMondayInThisWeek() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // days elapsed since Monday (Sunday counts as 6)
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek < 0 ? dayOfWeek + 7 : dayOfWeek));
        return sdf.format(calendar.getTime());
    }

    public static String getMondayInLastWeek() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        // The extra seven days move from this week's Monday to the previous one.
        calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek < 0 ? dayOfWeek + 7 : dayOfWeek) - 7);
        return sdf.format(calendar.getTime());
    }

    public static List<String> getWeekDates() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        List<String> dates = new ArrayList<>();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek < 0 ? dayOfWeek + 7 : dayOfWeek));
        // Adding one day at a time lets Calendar roll over month and year ends, giving Monday
        // through Sunday.
        for (int i = 0; i < 7; i++) {
            dates.add(sdf.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Returns null instead of throwing when the text cannot be parsed.
     */
    public static Date stringToDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

}
