/*
 * Pulls one component out of a date-time value, with the second argument naming the component.
 * call converts the first argument to an OffsetDateTime, maps the name to a DateTimeConstantType
 * and switches on it. Depending on the name, the result is a date, a time, a number or a string.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalQueries;
import java.time.temporal.WeekFields;
import java.util.Locale;

import org.talend.maplang.el.interpreter.ExprInterpreterConstants;
import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class ExtractFromDateTime extends AbstractExprLangFunction {

    public static final String NAME = "extractFromDateTime";

    public static final String[] ARGS_TYPES = { "datetime", "string" };
    
    /**
     * The kinds of value that the switch in call can return.
     */
    private static final Class<?>[] RESULT_CLASSES = {RESULT_DATE_CLASS, RESULT_LOCALTIME_CLASS, RESULT_OFFSETTIME_CLASS, RESULT_INTEGER_CLASS, RESULT_LONG_CLASS, RESULT_STRING_CLASS};
    
    public ExtractFromDateTime() {
        super(NAME, RESULT_CLASSES, 2, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        checkArgumentClass(parms, 0, OffsetDateTime.class, LocalDateTime.class, LocalDate.class, String.class);
        checkArgumentClass(parms, 1, String.class);

        // The cast holds because checkArgumentClass has just confirmed that the second argument is
        // a String.
        String what = (String) parms[1];

        OffsetDateTime datetime = exprValue(context, parms[0]).dateTimeValue();

        ExprInterpreterConstants.DateTimeConstantType valueWhat = ExprInterpreterConstants.DateTimeConstantType.getType(what);

        // Week numbers depend on the JVM default locale, so WEEK and WEEK_OF_YEAR can differ
        // between machines for the same instant.
        WeekFields weekFields = WeekFields.of(Locale.getDefault());
        
        try {
            switch (valueWhat) {
            case DATE:
                return datetime.toLocalDate();
            case DAY:
                return datetime.getDayOfMonth();
            case TIME:
                // Uses the original argument rather than the converted datetime, so a value
                // without an offset yields a LocalTime and a value with an offset yields an
                // OffsetTime.
                return extractTime(context, parms[0]);
            case EPOCHSECOND:
                return datetime.toEpochSecond();
            case DAY_OF_YEAR:
                return datetime.getDayOfYear();
            case DAY_OF_WEEK:
                // ISO numbering: Monday is 1 and Sunday is 7.
                return datetime.getDayOfWeek().getValue();
            case HOUR:
                return datetime.getHour();
            case MILLISECOND:
                // Nanoseconds are divided by 10^6 and truncated: 123456789 ns becomes 123.456789
                // and then 123.
                BigInteger nano = BigInteger.valueOf(datetime.getNano());
                BigDecimal bd = new BigDecimal(nano, 6);
                return bd.intValue();
            case MINUTE:
                return datetime.getMinute();
            case MONTH:
                return datetime.getMonthValue();
            case SECOND:
                return datetime.getSecond();
            case TIMEZONE:
                // The offset ID, such as "+02:00", or "Z" for UTC.
                return datetime.getOffset().getId();
            case WEEK:
                return datetime.get(weekFields.weekOfMonth());
            case WEEK_OF_YEAR:
                // Uses the week-based year, so days in early January can fall in the last week of
                // the previous year.
                return datetime.get(weekFields.weekOfWeekBasedYear());
            case YEAR:
                return datetime.getYear();
            default:
                throw new ExprLangFunctionException(
                        Messages.getMessage("ExprValue.NotSupportedDateTimeType", what));
            }
        } catch (Exception ex) {
            // Every failure in the switch, including the unsupported-name exception from default,
            // is rewrapped as an invalid-operation error with the original as its cause.
            throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.invalidDateTimeOperation"), ex);
        }
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        if (position == 0) {
            return isOneOfArgTypes(type, "date", "datetime", "string");
        } else {
            return isOneOfArgTypes(type, "string");
        }
    }

    private Temporal extractTime(ExprLangContext context, Object inputParm) {
        Temporal dateTimeAsTemporalValue = exprValue(context, inputParm).dateTimeAsTemporalValue();
        LocalTime localTime = dateTimeAsTemporalValue.query(TemporalQueries.localTime());
        ZoneOffset offset = dateTimeAsTemporalValue.query(TemporalQueries.offset());
        // The offset query returns null for temporals that carry no offset, such as a
        // LocalDateTime.
        if(offset == null) {
            return localTime;
        } else {
            return OffsetTime.of(localTime, offset);
        }
    }
    
}
