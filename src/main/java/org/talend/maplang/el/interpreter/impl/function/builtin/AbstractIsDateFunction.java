package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Model base function for native date checking Functions
 *
 */
public abstract class AbstractIsDateFunction extends AbstractExprLangFunction {

    /**
     * Takes one argument of declared type "any" and returns a boolean.
     */
    protected AbstractIsDateFunction(String name) {
        super(name, RESULT_BOOLEAN_CLASS, 1, new String[] { "any" });
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {

        checkNbrOfArguments(parms, 1);

        checkArgumentClass(parms, 0, String.class, OffsetDateTime.class, LocalDateTime.class, LocalDate.class);
        Object arg = parms[0];
        // Strings are parsed to a LocalDate through the context. A parse failure becomes a
        // function call error that keeps the original exception as its cause.
        if (arg instanceof String) {
            try {
                arg = exprValue(context, arg).dateValue();
            } catch (ExprValueException e) {
                throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.functionCallError", getName(), e.getMessage()), e);
            }
        }
        // Dispatches on the concrete type, so each subclass check sees a date, a date-time with
        // offset, or a local date-time.
        if (arg instanceof LocalDate) {
            return checkDate((LocalDate) arg);
        } else if (arg instanceof OffsetDateTime) {// contains LocalDateTime
            return checkDateTime((OffsetDateTime) arg);
        } else if (arg instanceof LocalDateTime) { // with no timezone
            return checkDateTime((LocalDateTime) arg);
        }

        return null;
    }

   
    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        // unused : Expr version needed to get current Date Context
        // call(context,parms) is used instead (see call(ExprLangContext context, Object... parms))
        throw new UnsupportedOperationException();
    }

    /*
     * CheckeFunctions for Date to implement
     */
    protected abstract boolean checkDate(LocalDate date);

    /*
     * CheckeFunctions for DateTime with TimeZone to implement
     */
    protected abstract boolean checkDateTime(OffsetDateTime dateTime);

    /*
     * CheckeFunctions for DateTime without Zone to implement
     */
    protected abstract boolean checkDateTime(LocalDateTime dateTime);
    
	/**
	 * Not pure, because string arguments are parsed through the context, so the result can depend
	 * on it.
	 */
	@Override
	public boolean isPureFunction() {
		return false;
	}

}
