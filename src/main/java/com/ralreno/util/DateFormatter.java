package com.ralreno.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats durations in milliseconds with a date pattern, in UTC, so 125000 ms with "mm:ss" gives
 * "02:05".
 */
public class DateFormatter {
    private final SimpleDateFormat format;

    public DateFormatter(String pattern) {
        format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public String format(long ms) {
        return format.format(new Date(ms));
    }

    public static String formatTime(long ms, String pattern) {
        return new DateFormatter(pattern).format(ms);
    }
}
