package org.talend.maplang.el.interpreter.impl;

import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.util.Objects;
import java.util.function.BiFunction;

import org.talend.maplang.el.interpreter.ExprInterpreterConstants;
import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprValueException;

public class ExprValueUtils {

    /**
     * UTF-8(8 bit) character-encoding scheme.
     */
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    /**
     * Surrounds string <code>s</code> by single quotes <code>'</code>.
     *
     * @param s string to quote
     * @return string surrounded by single quotes <code>'</code>
     */
    public static String singleQuote(String s) {
        // Backslashes and single quotes are escaped, as \\ and \', which unescape turns back into
        // plain characters when unQuote reads the string.
        String content = s.replace("\\", "\\\\").replace("'", "\\'");
        return '\'' + content + '\'';
    }

    /**
     * Surrounds string <code>s</code> by double quotes <code>"</code>.
     *
     * @param s string to quote
     * @return string surrounded by double quotes <code>"</code>
     */
    public static String doubleQuote(String s) {
        String content = s.replace("\\", "\\\\").replace("\"", "\\\"");
        return '\"' + content + '\"';
    }

    /**
     * Test whether <code>s</code> starts and ends with single quotes.
     *
     * @param s string to test for single quotes
     * @return <code>true</code> if string starts and ends with single quote or <code>false</code> otherwise
     */
    public static boolean hasSingleQuotes(String s) {
        return s.startsWith("'") && s.endsWith("'");
    }

    /**
     * Test whether <code>s</code> starts and ends with double quotes.
     *
     * @param s string to test for double quotes
     * @return <code>true</code> if string starts and ends with double quote or <code>false</code> otherwise
     */
    public static boolean hasDoubleQuotes(String s) {
        return s.startsWith("\"") && s.endsWith("\"");
    }

    /**
     * Test whether <code>s</code> starts and ends with either a single or a double quotes.
     *
     * @param s string to test for quotes
     * @return <code>true</code> if string starts and ends with either a single or a double quote or <code>false</code> otherwise
     */
    public static boolean hasQuotes(String s) {
        return hasSingleQuotes(s) || hasDoubleQuotes(s);
    }

    /**
     * Remove single or double quotes surrounding string <code>s</code> if present
     *
     * @param s string to unquote
     * @return unquoted string
     */
    public static String unQuote(String s) {
        // The length check keeps a lone quote character, which both starts and ends with a quote,
        // from being stripped to an empty string.
        if (s.length() >= 2 && (hasSingleQuotes(s) || hasDoubleQuotes(s))) {
            return unescape(s.substring(1, s.length() - 1));
        }
        return s;
    }

    /**
     * Packs the int big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4}, and -1
     * gives four 0xFF bytes.
     */
    public static byte[] intToByteArray(int a) {
        byte[] ret = new byte[4];
        ret[3] = (byte) (a & 0xFF);
        ret[2] = (byte) (a >> 8 & 0xFF);
        ret[1] = (byte) (a >> 16 & 0xFF);
        ret[0] = (byte) (a >> 24 & 0xFF);
        return ret;
    }

    public static byte[] stringToByteArray(String s) {
        // Any string starting with "0x" or "0X" is always read as hex, so "0xZZ" throws instead of
        // falling back to UTF-8 bytes.
        if (isHexStringCandidate(s)) {
            return hexStringToByteArray(s);
        } else {
            return s.getBytes(UTF_8);
        }
    }

    /**
     * Convert hex binary format string to byte array.
     *
     * @return byte array
     */
    public static byte[] hexStringToByteArray(String str) throws ExprValueException {
        if (!isHexStringCandidate(str)) {
            throw new ExprValueException(Messages.getMessage("ExprValue.invalidHexadecimal", str));
        }
        String hexStr = str.substring(2);
        int len = hexStr.length();
        // Rejects a bare "0x" and odd digit counts, since each byte needs exactly two digits.
        if (len == 0 || len % 2 != 0) {
            throw new ExprValueException(Messages.getMessage("ExprValue.invalidHexadecimal", str));
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int digit1 = Character.digit(hexStr.charAt(i), 16);
            int digit2 = Character.digit(hexStr.charAt(i + 1), 16);
            if (digit1 == -1 || digit2 == -1) {
                throw new ExprValueException(Messages.getMessage("ExprValue.invalidHexadecimal", str));
            }
            // Two digits make one byte. "FF" gives 255, which the cast stores as -1, so "0x0aFF"
            // gives {10, -1}.
            data[i / 2] = (byte) ((digit1 << 4) + digit2);
        }
        return data;
    }

    /**
     * Convert a byte array into a hex expression, ie: a String like "0x65".
     */
    public static String byteArrayToHexString(byte[] byteArray) {
        StringBuilder hexStringBuilder = new StringBuilder(2 + byteArray.length * 2);
        hexStringBuilder.append("0x");
        for (byte b : byteArray) {
            // The mask drops the sign bits that the shift copies from negative bytes, so -1 gives
            // "FF". An empty array gives just "0x", which hexStringToByteArray rejects.
            hexStringBuilder.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            hexStringBuilder.append(Character.toUpperCase(Character.forDigit((b & 0xF), 16)));
        }
        return hexStringBuilder.toString();
    }

    /**
     * Check if a string value is a hexadecimal expression candidate, ie: value type is a String and starts with "0x" or "0X".
     */
    public static boolean isHexStringCandidate(Object value) {
        return value instanceof String && (((String) value).startsWith("0x") || ((String) value).startsWith("0X"));
    }

    /**
     * Converts the millis from epoch to a date
     *
     * @param millis
     * @return date
     */
    public static OffsetDateTime millisToDateTime(final long millis) {
        Instant instant = Instant.ofEpochMilli(millis);
        // The result depends on the JVM default zone, so the same millis can give different
        // wall-clock values on different hosts.
        OffsetDateTime date = instant.atZone(ZoneId.systemDefault()).toOffsetDateTime();
        return date;
    }

    /**
     * Converts the millis from epoch to a date
     *
     * @param millis
     * @return date
     */
    public static LocalDateTime millisToLocalDateTime(final long millis) {
        Instant instant = Instant.ofEpochMilli(millis);
        LocalDateTime date = instant.atZone(ZoneId.systemDefault()).toLocalDateTime();
        return date;
    }

    /**
     * Converts the millis from epoch to a date
     *
     * @param millis
     * @return date
     */
    public static LocalDate millisToLocalDate(final long millis) {
        Instant instant = Instant.ofEpochMilli(millis);
        LocalDate date = instant.atZone(ZoneId.systemDefault()).toLocalDate();
        return date;
    }

    public static LocalDate epochDayToLocalDate(final int epochDay) {
        return LocalDate.ofEpochDay(epochDay);
    }

    public static LocalTime millisToLocalTime(final int millis) {
        // The long literal makes the product a long, so large millis cannot overflow int. Valid
        // input is 0 to 86_399_999, so 3_600_000 gives 01:00.
        return LocalTime.ofNanoOfDay(millis * 1000_000L);
    }

    /**
     * Parse the source string into a date value.
     *
     * @param value
     * @return date
     */
    public static LocalDate parseToDate(final String value) {
        // A value containing 'T' is first tried as a full ISO date-time, keeping only its date. If
        // that parse fails, the error is dropped and the plain date format is tried.
        if (value.indexOf('T') >= 0) {
            try {
                return DateTimeFormatter.ISO_DATE_TIME.parse(value).query(TemporalQueries.localDate());
            } catch (DateTimeParseException e) {
            }
        }
        try {
            return LocalDate.parse(value, ExprInterpreterConstants.DATE_FORMATTER);
        } catch (DateTimeParseException e) {
            throw new ExprValueException(Messages.getMessage("ExprValue.cannotParseDate", value), e);
        }
    }

    /**
     * Parse the source string into a time value.
     *
     * @param value
     * @return time
     */
    public static LocalTime parseToTime(final String value) {
        if (value.indexOf('T') >= 0) {
            try {
                return DateTimeFormatter.ISO_DATE_TIME.parse(value).query(TemporalQueries.localTime());
            } catch (DateTimeParseException e) {
            }
        }
        try {
            return LocalTime.parse(value, DateTimeFormatter.ISO_TIME);
        } catch (DateTimeParseException e) {
            throw new ExprValueException(Messages.getMessage("ExprValue.cannotParseTime", value), e);
        }
    }

    public static OffsetDateTime parseToDateTime(final String value) {
        try {
            return OffsetDateTime.parse( //
                    value, //
                    new DateTimeFormatterBuilder() //
                            .append(ExprInterpreterConstants.DATE_TIME_FORMATTER) //
                            .parseDefaulting(ChronoField.OFFSET_SECONDS, 0) //
                            .toFormatter());
        } catch (DateTimeParseException e) {
            throw new ExprValueException(Messages.getMessage("ExprValue.cannotParseDateTime", value), e);
        }
    }

    public static Temporal parseToLocalDateTime(final String value) {
        try {
            return LocalDateTime.parse(value, DateTimeFormatter.ISO_DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new ExprValueException(Messages.getMessage("ExprValue.cannotParseDateTime", value), e);
        }
    }

    public static boolean isLocalDateTime(final String strValue) {
        try {
            LocalDateTime.parse(strValue, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            return true;
        } catch (DateTimeParseException dte) {
            return false;
        }
    }

    public static ZoneOffset getOffset(final LocalDate date) {
        // A fixed noon time makes the offset of a date independent of the time of day.
        return getOffset(date, LocalTime.NOON);
    }

    public static ZoneOffset getOffset(final LocalDate date, final LocalTime time) {
        LocalDateTime localDateTime = date.atTime(time);
        ZoneId localTimeZone = ZoneId.systemDefault();
        // For a local time in a DST gap or overlap, ZoneRules gives the offset in force before the
        // transition.
        return localTimeZone.getRules().getOffset(localDateTime);
    }

    public static boolean byteArrayToBooleanValue(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            // Any non-zero byte makes the array true. An empty or all-zero array gives false.
            if (bytes[i] != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasValue(Object value) {
        if (value instanceof String) {
            // For an empty string, we do want to return false.
            return !((String) value).isEmpty();
        } else {
            // For other type, we only want to return false if it is null.
            // We don't try to call "toString" for the values.
            return !Objects.isNull(value);
        }
    }

    public static LocalTime toLocalTime(Object value) {
        if (value instanceof TemporalAccessor) {
            // Returns null both for non-temporal values and for temporals that carry no time, such
            // as a LocalDate.
            return ((TemporalAccessor) value).query(TemporalQueries.localTime());
        }
        return null;
    }

    public static OffsetTime toOffsetTime(final Temporal temporalValue) {
        if (temporalValue instanceof OffsetTime) {
            return (OffsetTime) temporalValue;
        }
        LocalTime localTime = temporalValue.query(TemporalQueries.localTime());
        ZoneOffset offset = temporalValue.query(TemporalQueries.offset());
        // A value without its own offset gets the system offset at the current instant, not the
        // offset at the value's own date. A value with no time part, such as a LocalDate, fails
        // here.
        return OffsetTime.of(localTime, offset == null ? OffsetTime.now().getOffset() : offset);
    }

    public static Temporal toTime(final Temporal temporalValue) {
        if (temporalValue instanceof LocalDateTime) {
            return ((LocalDateTime) temporalValue).toLocalTime();
        } else if (temporalValue instanceof OffsetDateTime) {
            return ((OffsetDateTime) temporalValue).toOffsetTime();
        } else if (temporalValue instanceof LocalTime || temporalValue instanceof OffsetTime) {
            return temporalValue;
        } else {
            // A LocalDate, or any other temporal without a time part, cannot be turned into a
            // time.
            throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToTime", temporalValue.toString()));
        }
    }

    public static LocalDate toLocalDate(final Temporal value) {
        LocalDate localDate = value.query(TemporalQueries.localDate());
        if (localDate != null) {
            return localDate;
        }
        throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToDate", value.toString()));
    }

    private static BiFunction<String, Boolean, Temporal> offsetDateTimeFunction = (valueStr, useDefaultValues) -> OffsetDateTime
            .parse(valueStr, DateTimeFormatter.ISO_OFFSET_DATE_TIME);

    private static BiFunction<String, Boolean, Temporal> localDateTimeFunction = (valueStr, useDefaultValues) -> LocalDateTime
            .parse(valueStr, DateTimeFormatter.ISO_DATE_TIME);

    /**
     * Returns null when defaults are not requested, and the parsing loop treats null as "try the
     * next parser".
     */
    private static BiFunction<String, Boolean, Temporal> localDateTimeWithDefaultValuesFunction = (valueStr,
            useDefaultValues) -> Boolean.TRUE.equals(useDefaultValues) ? toDateTimeWithDefaultValues(valueStr) : null;

    /**
     * The order matters. ISO_DATE_TIME also accepts an offset, so if the local parser came first
     * it would read an offset value and drop the offset.
     */
    private static BiFunction[] TO_DATETIME_FROM_STRING_FUNCTIONS = { //
            offsetDateTimeFunction, localDateTimeFunction, localDateTimeWithDefaultValuesFunction };

    public static Temporal parseToDateTimeTemporal(String valueStr, boolean useDefaultValues) {
        Temporal dt;
        for (BiFunction<String, Boolean, Temporal> toDatetimeFromStrFn : TO_DATETIME_FROM_STRING_FUNCTIONS) {
            try {
                dt = toDatetimeFromStrFn.apply(valueStr, useDefaultValues);
                if (dt == null) {
                    continue;
                }
                return dt;
            } catch (Exception e) {
                // Ignore
            }
        }
        throw new ExprValueException(Messages.getMessage("ExprValue.cannotParseDateTime", valueStr));
    }

    private static Temporal toDateTimeWithDefaultValues(final String value) {
        try {
            TemporalAccessor temporal = ExprInterpreterConstants.DATE_TIME_FORMATTER.parse(value);
            LocalDate date = temporal.query(TemporalQueries.localDate());
            LocalTime time = temporal.query(TemporalQueries.localTime());
            ZoneOffset offset = temporal.query(TemporalQueries.offset());
            // The type returned depends on the input: an offset in the text gives an
            // OffsetDateTime, and no offset gives a LocalDateTime.
            if (offset == null) {
                return LocalDateTime.of(date, time);
            } else {
                return OffsetDateTime.of(date, time, offset);
            }
        } catch (DateTimeParseException e) {
            throw new ExprValueException(Messages.getMessage("ExprValue.cannotParseDateTime", value), e);
        }
    }

    public static OffsetDateTime toOffsetDateTime(final Temporal temporalValue) {
        if (temporalValue instanceof OffsetDateTime) {
            return (OffsetDateTime) temporalValue;
        } else if (temporalValue instanceof LocalDateTime) {
            LocalDateTime ldt = (LocalDateTime) temporalValue;
            return OffsetDateTime.of(ldt, getOffset(ldt.toLocalDate(), ldt.toLocalTime()));
        } else if (temporalValue instanceof LocalDate) {
            LocalDate date = (LocalDate) temporalValue;
            // A LocalDate becomes its midnight in the system zone, with the offset in force at
            // that midnight. Any type not listed here gives null.
            ZoneOffset offset = getOffset(date, LocalTime.MIDNIGHT);
            LocalDateTime midnight = date.atTime(LocalTime.MIDNIGHT);
            return OffsetDateTime.of(midnight, offset);
        }
        return null;
    }

    private static BiFunction<String, Boolean, Temporal> datetimeToTimeFunction = (valueStr, useDefaultValues) -> {
        Temporal dt = parseToDateTimeTemporal(valueStr, useDefaultValues);
        return toTime(dt);
    };

    private static BiFunction<String, Boolean, Temporal> offsetTimeFunction = (valueStr, useDefaultValues) -> OffsetTime
            .parse(valueStr, DateTimeFormatter.ISO_OFFSET_TIME);

    private static BiFunction<String, Boolean, Temporal> localTimeFunction = (valueStr, useDefaultValues) -> LocalTime
            .parse(valueStr, DateTimeFormatter.ISO_LOCAL_TIME);

    /**
     * Date-time forms are tried first, so "2020-01-01T10:00" gives its time part 10:00 before the
     * time-only parsers run.
     */
    private static BiFunction[] TO_TIME_FROM_STRING_FUNCTIONS = { //
            datetimeToTimeFunction, offsetTimeFunction, localTimeFunction };

    public static Temporal parseToTimeTemporal(String valueStr, boolean useDefaultValues) {
        for (BiFunction<String, Boolean, Temporal> timeTemporalFn : TO_TIME_FROM_STRING_FUNCTIONS) {
            try {
                Temporal timeTemporal = timeTemporalFn.apply(valueStr, useDefaultValues);
                if (timeTemporal == null) {
                    continue;
                }
                return timeTemporal;
            } catch (Exception e) {
                // Ignore
            }
        }
        throw new ExprValueException(Messages.getMessage("ExprValue.cannotParseTime", valueStr));
    }

    public static int compareTemporalAsTime(Temporal t1, Temporal t2) {
        // OffsetTime comparison orders by instant on the same day first, so 10:00+02:00 sorts
        // before 09:00Z. Values without an offset take the current system offset.
        return toOffsetTime(t1).compareTo(toOffsetTime(t2));
    }

    /**
     * Unescapes Java-style escape sequences in <code>str</code>, including <code>\'</code>.
     * Unknown escape sequences keep only the escaped character.
     */
    public static String unescape(String str) {
        // Null and empty input are returned as they are.
        if (str == null || str.isEmpty()) {
            return str;
        }
        final StringWriter w = new StringWriter();
        final int length = str.length();
        boolean hadSlash = false;

        for (int i = 0; i < length; i++) {
            final char ch = str.charAt(i);
            if (hadSlash) {
                hadSlash = false;

                switch (ch) {

                case '\\':
                    w.write('\\');
                    break;
                case '\'':
                    w.write('\'');
                    break;
                case '"':
                    w.write('"');
                    break;
                case 'r':
                    w.write('\r');
                    break;
                case 'f':
                    w.write('\f');
                    break;
                case 't':
                    w.write('\t');
                    break;
                case 'n':
                    w.write('\n');
                    break;
                case 'b':
                    w.write('\b');
                    break;
                default:
                    w.write(ch);
                }
            } else if (ch == '\\') {
                // A backslash at the end of the input has nothing to escape and is dropped.
                hadSlash = true;
            } else {
                w.write(ch);
            }
        }
        return w.toString();
    }

}
