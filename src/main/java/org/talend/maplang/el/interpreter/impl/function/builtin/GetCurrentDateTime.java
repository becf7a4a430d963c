/*
 * Returns the current moment as an OffsetDateTime carrying the offset in force in the JVM default
 * time zone, taken from Calendar.getInstance. It takes no arguments, and each call reads the clock
 * again, so repeated calls can give different values.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class GetCurrentDateTime extends AbstractExprLangFunction {

    public static final String NAME = "getCurrentDateTime";

    public GetCurrentDateTime() {
        super(NAME, RESULT_OFFSETDATETIME_CLASS, 0, new String[0]);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 0);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        return OffsetDateTime.now(tz.toZoneId());
    }

}
