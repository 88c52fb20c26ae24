package com.telvetec.ralbetia.sdk.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class CalendarUtils {
    public static final String DATE_FORMAT_API = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String DATE_FORMAT_API_HOUR = "HH:mm";

    /**
     * "yyy" formats the full year, so this gives e.g. 2014-03-25.
     */
    public static final String DATE_FORMAT_HUMAN_READABLE_DAY = "yyy-MM-dd";
    public static final String DATE_FORMAT_HUMAN_READABLE_DAY_PLAINTEXT_MONTH = "dd MMMM yyy";
    public static final String DATE_FORMAT_HUMAN_READABLE_HOUR = "HH'h'mm";
    public static final String DATE_FORMAT_HUMAN_READABLE_MONTH = "MMMM yyyy";
    public static final String DATE_FORMAT_DAY_AND_MONTH = "dd/MM";
    public static final String DATE_FORMAT_PLAIN_TEXT_DAY = "EEEE dd";

    private static final String LOG_TAG = CalendarUtils.class.getSimpleName();

    // Construct

    /**
     * Convert an API formatted date string into a calendar
     *
     * @param apiCalendar An API formatted date string - 2014-03-25T23:59:47.487
     * @return A calendar holding the date represented by the input string
     */
    public static Calendar calendarFromApiFormatString(String apiCalendar) {
        // Uses the device's default time zone and locale, so the same string can map to different
        // instants on devices set differently.
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_API);
        try {
            calendar.setTime(formatter.parse(apiCalendar));
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable string yields null, not an exception; callers must check it.
            return null;
        }
    }

    /**
     * Convert an human readable day string into a calendar
     *
     * @param validityDate A human readable day string - 2014-03-25
     * @return A calendar holding the date represented by the input string
     */
    public static Calendar calendarFromDayOfYearString(String validityDate) {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_HUMAN_READABLE_DAY);
        try {
            calendar.setTime(formatter.parse(validityDate));
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Get

    /**
     * Get a calendar as an API formatted string
     *
     * @return 2014-03-25T23:59:47.487
     */
    public static String getApiFormatString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_API);
        return formatter.format(calendar.getTime());
    }

    /**
     * Get a calendar day of year as an human readable formatted string
     *
     * @return 2014-03-25
     */
    public static String getDayOfYearString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_HUMAN_READABLE_DAY);
        return formatter.format(calendar.getTime());
    }

    public static String getDayOfYearWithPlainTextMonthString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_HUMAN_READABLE_DAY_PLAINTEXT_MONTH);
        return formatter.format(calendar.getTime());
    }

    /**
     * Get a calendar hour as an human readable formatted string
     *
     * @return 14h03
     */
    public static String getHourString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_HUMAN_READABLE_HOUR);
        return formatter.format(calendar.getTime());
    }

    /**
     * get formatted string to day
     *
     * @return dd/MM
     */
    public static String getDayAndMonth(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_DAY_AND_MONTH);
        return formatter.format(calendar.getTime());
    }

    /**
     * Get a calendar hour as an API formatted string
     *
     * @return 12:00
     */
    public static String getApiFormatHourString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_API_HOUR);
        return formatter.format(calendar.getTime());
    }

    public static String getDayOfMonthString(Calendar schedulingDate) {
        if (schedulingDate == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        return formatter.format(schedulingDate.getTime());
    }

    public static String getPlainTextDayString(Calendar schedulingDate) {
        if (schedulingDate == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_PLAIN_TEXT_DAY);
        return formatter.format(schedulingDate.getTime());
    }

    // Compare

    public static Boolean isInCurrentDay(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        return areInTheSameDay(calendar, today);
    }

    /**
     * Compares the formatted day strings, so two null calendars match because both give "".
     */
    public static Boolean areInTheSameDay(Calendar calendar1, Calendar calendar2) {
        String date1 = CalendarUtils.getDayOfYearString(calendar1);
        String date2 = CalendarUtils.getDayOfYearString(calendar2);

        return date2.equals(date1);
    }

    /**
     * Compares hour and minute only, e.g. 14h03 on two different days counts as the same.
     */
    public static Boolean areTheSameHour(Calendar calendar1, Calendar calendar2) {
        String calendar1Hour = CalendarUtils.getHourString(calendar1);
        String calendar2Hour = CalendarUtils.getHourString(calendar2);

        return calendar2Hour.equals(calendar1Hour);
    }

    /**
     * Only hour and minute are set; date, seconds and milliseconds keep the current time's values.
     */
    public static Calendar calendarFromHourIntegers(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return calendar;
    }
}
