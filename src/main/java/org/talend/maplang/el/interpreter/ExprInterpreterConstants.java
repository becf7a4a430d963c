/*
 * Holds shared date and time constants for the interpreter: an enum that maps unit names and
 * single-letter pattern symbols to date/time units, and two formatters for parsing date-time and
 * date text. The enum lookup turns user-supplied text into a unit, while the formatters are
 * static, immutable and reusable across threads.
 */
package org.talend.maplang.el.interpreter;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.Arrays;

public class ExprInterpreterConstants {
    
    public enum DateTimeConstantType {
            DATE("Date"),
            DAY("Days", "Day", "Day of Month", "d"),
            DAY_OF_YEAR("Day of Year", "D"),
            DAY_OF_WEEK("Day of Week", "e", "E"),
            HOUR("Hour", "Hours", "H"),
            MILLISECOND("Millisecond", "Milliseconds", "A"),
            MINUTE("Minute", "Minutes", "m"),
            MONTH("Month", "Months", "M", "L"),
            SECOND("Second", "Seconds", "s"),
            TIME("Time"),
            TIMEZONE("TimeZone", "V", "z"),
            WEEK("Weeks", "Week", "W"),
            WEEK_OF_YEAR("Week of Year", "w"),
            YEAR("Year", "Years", "Y", "u"),
            EPOCHSECOND("EpochSecond", "EpochSeconds", "Epoch");

            private String[] values;

            DateTimeConstantType(String ... values) {
                this.values = values;
            }

            /**
             * Names longer than one character match case-insensitively and single letters
             * case-sensitively, so "months" and "M" give MONTH, "m" gives MINUTE, and "D" gives
             * DAY_OF_YEAR while "d" gives DAY. Constants are tried in declaration order and the
             * first hit wins; empty or unknown text returns null.
             */
            public static DateTimeConstantType getType(String value) {
                if(value.length() > 1) {
                    for (DateTimeConstantType valueType: DateTimeConstantType.values()) {
                        boolean contains = Arrays.stream(valueType.values).anyMatch(value::equalsIgnoreCase);
                        if (contains) {
                            return valueType;
                        }
                    }
                    return null;
                }
                else if (value.length() == 1) {
                    for (DateTimeConstantType valueType: DateTimeConstantType.values()) {
                        boolean contains = Arrays.stream(valueType.values).anyMatch(value::equals);
                        if (contains) {
                            return valueType;
                        }
                    }
                    return null;
                }
                else {
                    return null;
                }
            }
    }

    /**
     * Time, fraction and offset sections are optional, and missing time fields default to zero, so
     * a date-only input parses to midnight. The offset sections accept the +01:00, +0100 or Z
     * forms.
     */
    public static final DateTimeFormatter DATE_TIME_FORMATTER = new DateTimeFormatterBuilder()
            .appendPattern("uuuu-MM-dd['T'HH:mm:ss][.SSS][xxx][xx][X]")
            .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
            .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
            .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
            .parseDefaulting(ChronoField.NANO_OF_SECOND, 0)
            .toFormatter();

    /**
     * Each bracketed section is optional, so slash-separated, dash-separated or compact
     * eight-digit dates all parse.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("[yyyy/MM/dd][yyyy-MM-dd][yyyyMMdd]");

}
