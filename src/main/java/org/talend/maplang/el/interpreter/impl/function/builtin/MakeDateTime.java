package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalQueries;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Make an OffsetDateTime or a LocalDateTime from two arguments,
 * first one is a LocalDate (or an OffsetDateTime) used for Date, 
 * second one is a OffsetTime, or a LocalTime, or an OffsetDateTime (used for time part and TimeZone)
 * Example, makeDateTime(7-feb-2018, 11:45+08:30)) -> 2018-02-07T11:45+08:30
 * Example, makeDateTime(7-feb-2018, 12:45)) -> 2018-02-07T12:45
 *
 */
public class MakeDateTime extends AbstractExprLangFunction {

    public static final String NAME = "makeDateTime";

    private static final String [] ARGS_TYPES = {"date", "time"};

    public MakeDateTime() {
        super(NAME, RESULT_DATETIME_CLASSES, 2, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call( Object ... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException(); // Use call with first argument a context
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        // The classes accepted here must stay in step with the type names in
        // isSupportedArgumentType.
        checkArgumentClass(parms, 0, OffsetDateTime.class, LocalDateTime.class, LocalDate.class, String.class);
        checkArgumentClass(parms, 1, OffsetDateTime.class, LocalDateTime.class, OffsetTime.class, LocalTime.class, String.class);

        // Only the date part of the first argument is kept; any time or offset it carries is
        // dropped.
        LocalDate localDate = exprValue(context, parms[0]).dateValue();
        Temporal timeTemporal = exprValue(context, parms[1]).timeAsTemporalValue();
        // The local time is taken whatever the temporal kind, so the offset, when kept, is read
        // separately below.
        LocalTime localTime = timeTemporal.query(TemporalQueries.localTime());

        // Only an OffsetTime yields an OffsetDateTime; any other kind gives a LocalDateTime.
        // Example: 2018-02-07 with 11:45+08:30 gives 2018-02-07T11:45+08:30.
        return  timeTemporal instanceof OffsetTime?
                OffsetDateTime.of(localDate, localTime, timeTemporal.query(TemporalQueries.offset())) :
                LocalDateTime.of(localDate, localTime);
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        // Position 0 takes date-like types and position 1 takes time-like ones; both also accept
        // string.
        if (position == 0) return isOneOfArgTypes(type, "string", "datetime", "date");
        else return isOneOfArgTypes(type, "string", "datetime", "time");
    }
}
