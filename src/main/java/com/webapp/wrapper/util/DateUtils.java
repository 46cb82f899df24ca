package com.webapp.wrapper.util;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Dates as the backend stores them, "yyyy-MM-dd", compared against today's date.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    /**
     * Today moved by the given number of months, e.g. one month ahead for a new report's deadline.
     */
    public static String addMonths(int months) {
        return LocalDate.now().plusMonths(months).toString();
    }

    /**
     * True when the date lies before today; a date of today is not overdue yet.
     */
    public static boolean isOverdue(String date) {
        return LocalDate.parse(date).isBefore(LocalDate.now());
    }

    /**
     * Days from today to the date: 0 for today, negative once it has passed.
     */
    public static int daysLeft(String date) {
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
    }
}
