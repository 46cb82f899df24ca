/*
 * JUnit tests of DateUtils against java.time. Dates come out as ISO yyyy-MM-dd strings, a deadline
 * is overdue only when it is before today, and daysLeft counts signed days from today: 0 for
 * today, 3 for three days ahead and −2 for two days back.
 */
package com.webapp.wrapper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;

public class DateUtilsTest {
    private final LocalDate today = LocalDate.now();

    @Test
    public void todayAndMonthsAheadAreWrittenAsIsoDates() {
        assertEquals(today.toString(), DateUtils.today());
        assertEquals(today.plusMonths(1).toString(), DateUtils.addMonths(1));
        assertTrue(DateUtils.addMonths(1).matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void overdueMeansBeforeTodayAndDaysLeftCountsFromToday() {
        assertTrue(DateUtils.isOverdue(today.minusDays(1).toString()));
        assertFalse(DateUtils.isOverdue(today.toString()));
        assertEquals(0, DateUtils.daysLeft(today.toString()));
        assertEquals(3, DateUtils.daysLeft(today.plusDays(3).toString()));
        assertEquals(-2, DateUtils.daysLeft(today.minusDays(2).toString()));
    }
}
