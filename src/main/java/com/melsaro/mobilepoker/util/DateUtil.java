package com.melsaro.mobilepoker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them (ISO 8601 with an offset) and as the log prints them.
 */
public final class DateUtil {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /**
     * Returns null when the text is not a server date.
     */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String millisToDateTime(long millis) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date(millis));
    }
}
