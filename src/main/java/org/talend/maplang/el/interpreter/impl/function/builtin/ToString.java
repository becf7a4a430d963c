/*
 * Implements toString. With one argument it returns the value's string form. With a second
 * argument, the first must be a Temporal and the second is a DateTimeFormatter pattern applied to
 * it. A first argument with no value skips pattern handling entirely. A bad pattern or a failed
 * format is reported as an unsupportedPattern ExprLangFunctionException.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.OffsetTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAccessor;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Returns a String representation of the object with the optional second parameter date time pattern.
 * <p/>
 * DSEL Result type: String
 *
 */
public class ToString extends AbstractExprLangFunction {

    public static final String NAME = "toString";
    public static final String[] ARGS_TYPES = {"any", "string"};

    public ToString() {
        super(NAME, RESULT_STRING_CLASS, 1, 2, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkMinimalNbrOfArguments(parms, 1);
        checkMaximalNbrOfArguments(parms, 2);
        // With no first value, the pattern is ignored and not checked, and the plain string value
        // is returned.
        if (!hasValue(context, parms[0])) {
            return stringValue(context, parms[0]);
        }
        if (parms.length > 1) {
            // Only temporal values can be formatted; a number with a pattern is rejected here.
            checkArgumentClass(parms, 0, Temporal.class);
            if (hasValue(context, parms[1])) {
                // A missing pattern passes the check and is handled later as an empty pattern in
                // getDateTimeStringValue.
                checkArgumentClass(parms, 1, String.class);
            }
            try {
                return getDateTimeStringValue(context, parms);
            } catch (Exception e) {
                throw new ExprLangFunctionException(
                        Messages.getMessage("ExprLangFunction.unsupportedPattern", getName(), e.getMessage()), e);
            }
        }
        return stringValue(context, parms[0]);
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    private String getDateTimeStringValue(ExprLangContext context, Object... parms) {
        String pattern = (parms[1] == null) ? "" : (String) parms[1];
        DateTimeFormatter outputFormat = DateTimeFormatter.ofPattern(pattern);
        // Example: a LocalDate with "yyyy-MM-dd HH:mm" cannot format an OffsetTime, so it is
        // formatted through dateTimeValue and the hour and minute fields can resolve. With "HH:mm"
        // the probe succeeds, so the bare LocalDate is formatted; that fails on the hour field and
        // is reported as an unsupported pattern.
        if (exprValue(context, parms[0]).isDate() && !isSimpleTimeFormat(outputFormat)) {
            return outputFormat.format(exprValue(context, parms[0]).dateTimeValue());
        }
        return outputFormat.format((TemporalAccessor) parms[0]);
    }

    /**
     * Check if there is an exception raised while applying output format pattern on a dummy OffsetTime.
     * 
     * @param outputFormat instance.
     * @return true if runtime exception is not raised.
     */
    private boolean isSimpleTimeFormat(DateTimeFormatter outputFormat) {
        // The current time is only a probe; the check depends on which fields the pattern asks
        // for, not on the clock.
        OffsetTime time = OffsetTime.now();
        try {
            outputFormat.format(time);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        // In the pattern form, position 0 is limited to temporal kinds and position 1 to strings;
        // the one-argument form passes no type names.
        if (nbrOfArgs > 1) {
            if (position == 0) {
                return isOneOfArgTypes(type, "date", "datetime", "time");
            } else {
                return isOneOfArgTypes(type, "string");
            }
        }
        return isOneOfArgTypes(type);
    }
}
