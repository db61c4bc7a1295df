/*
 * Formats dates as day, month and year separated by dashes.
 */
package com.ralvevex.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them, e.g. "25-12-2018".
 */
public class DateFormatter {
    private static final String PATTERN = "dd-MM-yyyy";

    public static String format(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    public static String currentDate() {
        return format(new Date());
    }
}
