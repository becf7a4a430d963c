/*
 * Returns today's date as a LocalDate in the JVM default time zone, which Calendar.getInstance
 * supplies. It takes no arguments and reads the clock afresh on each call, so two calls around
 * midnight can give different dates.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class GetCurrentDate extends AbstractExprLangFunction {

    private static final String NAME = "getCurrentDate";

    public GetCurrentDate() {
        super(NAME, RESULT_DATE_CLASS, 0, new String[0]);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 0);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        return OffsetDateTime.now(tz.toZoneId()).toLocalDate();
    }

}
