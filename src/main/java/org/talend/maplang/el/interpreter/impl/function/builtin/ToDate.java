/*
 * Implements the toDate expression function. It takes exactly one argument, which must be a
 * String, LocalDate, LocalDateTime or OffsetDateTime, and returns the LocalDate built by the
 * interpreter's value wrapper. The count and class checks run before any conversion, so an
 * unsupported type is rejected before any parsing starts.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Converts to a Date supported value types; String, LocalDate, LocalDateTime or OffsetDateTime.
 * <p/>
 * DSEL Result type: LocalDate
 */
public class ToDate extends AbstractExprLangFunction {

    public static final String NAME = "toDate";

    public ToDate() {
        super(NAME, RESULT_DATE_CLASS, 1, new String[] {"any"});
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        checkArgumentClass(parms, 0, String.class, LocalDate.class, LocalDateTime.class, OffsetDateTime.class);
        // The conversion itself is done by the wrapper's dateValue, which decides how each
        // accepted type becomes a LocalDate.
        return exprValue(context, parms[0]).dateValue();
    }
    
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Only the overload that takes a context works; this one always fails.
        throw new UnsupportedOperationException();
    }
}
