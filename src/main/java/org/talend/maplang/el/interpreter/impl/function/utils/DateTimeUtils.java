package org.talend.maplang.el.interpreter.impl.function.utils;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

public class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * Builds a formatter from a DateTimeFormatter pattern. As in
     * ExprInterpreterConstants.DATE_TIME_FORMATTER, the time fields that the text lacks default to
     * zero, so "dd/MM/yyyy" parses as midnight.
     */
    public static DateTimeFormatter createDateTimeFormatter(String pattern) {
        return new DateTimeFormatterBuilder()
                .appendPattern(pattern)
                .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                .parseDefaulting(ChronoField.NANO_OF_SECOND, 0)
                .toFormatter();
    }
}
