/*
 * Formats a date, time or date-time as text with a DateTimeFormatter pattern given as the second
 * argument. call accepts either a java.time value or a string. A string is first turned into a
 * value by parse, which tries a fixed list of ISO formats. makeZonedOffsetDateTime then fills in
 * any date, time or offset the value lacks, so the pattern always has every field to print.
 * Conversion failures come out as ExprLangFunctionException.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.impl.ExprValueUtils;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class FormatDateTime extends AbstractExprLangFunction {

    private static final String NAME = "formatDateTime";
    /**
     * parse tries these in order and keeps the first that accepts the whole string, so
     * offset-bearing forms keep their offset. For example, "2021-03-04" is rejected by the first
     * four and accepted by ISO_LOCAL_DATE.
     */
    private static final DateTimeFormatter[] DATETIME_PARSERS = new DateTimeFormatter[] {
            DateTimeFormatter.ISO_OFFSET_DATE_TIME, DateTimeFormatter.ISO_LOCAL_DATE_TIME,
            DateTimeFormatter.ISO_OFFSET_TIME, DateTimeFormatter.ISO_OFFSET_DATE,
            DateTimeFormatter.ISO_LOCAL_DATE, DateTimeFormatter.ISO_LOCAL_TIME,
            DateTimeFormatter.ISO_WEEK_DATE, DateTimeFormatter.ISO_ORDINAL_DATE};
    private static final String[] ARGS_TYPES = { "datetime", "string" };

    public FormatDateTime() {
        super(NAME, RESULT_STRING_CLASS, 2, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);

        checkArgumentClass(parms, 0, OffsetDateTime.class, LocalDateTime.class, LocalDate.class,
                OffsetTime.class, LocalTime.class, String.class);
        checkArgumentClass(parms, 1, String.class);

        Object datetimeParam = parms[0];
        String pattern = (String) parms[1];

        TemporalAccessor ta = null;

        if (datetimeParam instanceof String) {
            ta = parse((String) datetimeParam);
        } else if (datetimeParam instanceof TemporalAccessor) {
            ta = (TemporalAccessor) datetimeParam;
        } else {
            throw new ExprLangFunctionException(
                    Messages.getMessage("ExprLangFunction.unsupportedInput", datetimeParam.getClass()));
        }

        // Every input is widened to a full ZonedDateTime here, so a pattern may ask for date, time
        // and offset fields whatever the input carried.
        ZonedDateTime zdt = makeZonedOffsetDateTime(ta);

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        String result = formatter.format(zdt);

        return result;
    }

    private ZonedDateTime makeZonedOffsetDateTime(TemporalAccessor ta) {
        try {

            // A time-only value such as "10:15", matched by ISO_LOCAL_TIME, becomes
            // 1970-01-01T10:15. A date-only value gets midnight.
            LocalDate date = ta.query(TemporalQueries.localDate());
            if(date == null) {
                date = LocalDate.EPOCH;
            }

            LocalTime time = ta.query(TemporalQueries.localTime());
            if(time == null) {
                time = LocalTime.MIDNIGHT;
            }

            ZoneOffset offset = ta.query(TemporalQueries.offset());
            ZoneId zoneId = null;

            // Without an offset in the input, the offset comes from ExprValueUtils.getOffset for
            // this date and time, and the zone is the JVM default. Otherwise the zone is fixed at
            // the given offset.
            if (offset == null) {
                offset = ExprValueUtils.getOffset(date, time);
                zoneId = ZoneId.systemDefault();
            } else {
                zoneId = ZoneId.ofOffset("", offset);
            }

            // ofStrict throws DateTimeException when the offset does not fit the zone at this
            // local date-time; the catch below rethrows it as ExprLangFunctionException.
            return ZonedDateTime.ofStrict(LocalDateTime.of(date, time), offset, zoneId);

        } catch (DateTimeException e) {
            throw new ExprLangFunctionException(e.getMessage(), e);
        }
    }

    private TemporalAccessor parse(String parm) {
        TemporalAccessor ta = null;
        for (DateTimeFormatter parser : DATETIME_PARSERS) {
            try {
                // A failed attempt leaves ta null and the loop moves to the next format. Only
                // DateTimeParseException is swallowed.
                ta = parser.parse(parm);
            } catch (DateTimeParseException e) {
            }
            if (ta != null) {
                break;
            }
        }

        if (ta == null) {
            throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.invalidInput", parm));
        }

        return ta;
    }

    /**
     * Position 0 takes any temporal type or a string; the pattern position takes only a string.
     */
    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
       checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
       if(position == 0) {
           return isOneOfArgTypes(type, "time", "date", "datetime", "string");
       }
       return isOneOfArgTypes(type, "string");
    }


}
