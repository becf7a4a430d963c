package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.temporal.Temporal;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.impl.ExprValueUtils;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Converts to a date time value (LocalDateTime or OffsetDateTime) between supported value types;
 * String, LocalDate, LocalDateTime ,OffsetDateTime; or time with supported value types: 
 * String, LocalTime or OffsetTime.
 * <p/>
 * DSEL Result type: LocalDateTime, OffsetDateTime
 * <p/>
 * Two distinct semantics: 
 * - toDateTime(parm0) -> parm0 is a datetime expression.
 * - toDateTime(parm0, parm1) -> parm0 can be converted to a date, 
 *                               parm1 is a time expression.
 */
public class ToDateTime extends AbstractExprLangFunction {

    public static final String NAME = "toDateTime";
    private static final String [] ARGS_TYPES = new String[] {"any", "time"}; 

    public ToDateTime() {
        super(NAME, RESULT_DATETIME_CLASSES, 1, 2, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkMinimalNbrOfArguments(parms, 1);
        checkMaximalNbrOfArguments(parms, 2);
        checkArgumentClass(parms, 0, String.class, LocalDate.class, LocalDateTime.class, OffsetDateTime.class);
        Object parm0 = parms[0];
        ExprValue value = exprValue(context, parm0);
        if (parms.length > 1) {
            checkArgumentClass(parms, 1, String.class, LocalTime.class, OffsetTime.class);
            Temporal specifiedTime;
            try {
                specifiedTime = exprValue(context, parms[1]).timeAsTemporalValue();
            } catch (ExprValueException e) {
                throw new ExprLangFunctionException(e.getMessage(), e);
            }
            // the date may have been specified as a split value; with date and time.
            if (value.isDate()) {
                LocalDate date = (LocalDate) parm0;
                return getDateTime(date, specifiedTime);
            }
            // the date may have specified as a string of date time; so parse is as a datetime value.
            // otherwise parse the date part of the string value and use the specified time to define
            // a date time value.
            if (value.isString()) {
                try {
                    return getDateTimeFromStringValue(value, specifiedTime);
                } catch (ExprValueException e) {
                    // fall back to the single-argument datetime conversion below
                }
            }
        }
        try {
            return value.dateTimeAsTemporalValue();
        } catch (ExprValueException e) {
            throw new ExprLangFunctionException(e.getMessage(), e);
        }
    }

    private Object getDateTimeFromStringValue(ExprValue value, Temporal specifiedTime) {
        try {
            return ExprValueUtils.parseToDateTimeTemporal((String) value.getValue(), false);
        } catch (ExprValueException e) {
            LocalDate date = value.dateValue();
            return getDateTime(date, specifiedTime);
        }
    }
    
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    private Temporal getDateTime(LocalDate date, Temporal specifiedTime) {
        if (specifiedTime instanceof LocalTime) {
            return date.atTime((LocalTime) specifiedTime);
        } else if (specifiedTime instanceof OffsetTime) {
            return date.atTime((OffsetTime) specifiedTime);
        }
        throw new ExprLangFunctionException(
                Messages.getMessage("ExprLangFunction.invalidArgumentValues", NAME, 2));
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        if (position == 0) {
            return isOneOfArgTypes(type, "string", "date", "datetime");
        } else {
            return isOneOfArgTypes(type, "string", "time");
        }
    }
}
