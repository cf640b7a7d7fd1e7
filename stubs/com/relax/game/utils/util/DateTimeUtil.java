package com.relax.game.utils.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the maker's utility library, which is not served: date checks and formats.
 */
public final class DateTimeUtil {

    public enum FormatTimeType {
        HHmmss_en("HH:mm:ss");

        final String pattern;

        FormatTimeType(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * Whether the time falls on today's calendar day.
     */
    public static boolean isToday(long millis) {
        return DateUtils.isToday(millis);
    }

    public static String formatTime(long millis, FormatTimeType type) {
        return new SimpleDateFormat(type.pattern, Locale.ENGLISH).format(new Date(millis));
    }
}
