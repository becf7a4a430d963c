/*
 * Returns the current wall-clock time as a LocalTime in the JVM default time zone, taken from
 * Calendar.getInstance. It takes no arguments and reads the clock anew on each call.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class GetCurrentTime extends AbstractExprLangFunction {

    private static final String NAME = "getCurrentTime";

    public GetCurrentTime() {
        super(NAME, RESULT_LOCALTIME_CLASS, 0, new String[0]);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 0);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // toLocalTime drops both date and offset, so the result cannot be traced back to an
        // instant.
        return OffsetDateTime.now(tz.toZoneId()).toLocalTime();
    }

}
