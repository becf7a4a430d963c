/*
 * Implements toTime. It accepts one String, LocalTime, OffsetTime, LocalDateTime or OffsetDateTime
 * and returns the time as a Temporal, so the result is whichever of the declared time classes
 * timeAsTemporalValue produces. A LocalDate is not on the accepted list and fails the class check.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Converts to a time value (LocalTime or OffsetTime) between supported value types;
 * String, LocalTime, OffsetTime, LocalDateTime and OffsetDateTime
 * <p/>
 * DSEL Result type: LocalTime, OffsetTime
 */
public class ToTime extends AbstractExprLangFunction {

    public static final String NAME = "toTime";

    public ToTime() {
        super(NAME, RESULT_TIME_CLASSES, 1, new String[] {"any"});
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        checkArgumentClass(parms, 0, String.class, OffsetTime.class, LocalTime.class, LocalDateTime.class, OffsetDateTime.class);
        // This method does not choose between LocalTime and OffsetTime; the wrapper makes that
        // choice from the input value.
        return exprValue(context, parms[0]).timeAsTemporalValue();
    }
    
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Calling without a context is not supported and always throws.
        throw new UnsupportedOperationException();
    }
}
