/*
 * Formats and parses dates with SimpleDateFormat patterns in the China locale, building a new
 * formatter on each call; a null date formats to an empty string, and a null or unparsable string
 * parses to null.
 */
package com.example.shunkapos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getTimes(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String getNewTimes(Date date) {
        return format(date, "yyyyMMdd");
    }

    /** card expiry as month and year */
    public static String getNewTimes1(Date date) {
        return format(date, "MMyy");
    }

    public static String getNewTimeses(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** "day" gives yyyyMMdd, anything else yyyyMMddHHmmss */
    public static String getNowTime(String type) {
        return format(new Date(), "day".equals(type) ? "yyyyMMdd" : "yyyyMMddHHmmss");
    }

    public static Date stringToDate(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            // parse needs only the leading part of the text to match the pattern, so trailing
            // characters after a match do not cause null.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
