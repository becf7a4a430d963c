/*
 * Adds a signed amount of a named time unit to a date value. call checks three arguments: a unit
 * name string, an amount given as string, number or bytes and converted to a long, and a date
 * given as OffsetDateTime, LocalDateTime, LocalDate or string. The date is converted to an
 * OffsetDateTime, and the unit name is resolved to a DateTimeConstantType that selects the plus
 * method. A LocalDateTime result is returned when the input was a LocalDateTime or a string in
 * local date-time form. isSupportedArgumentType reports which types each of the three positions
 * accepts.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;

import org.talend.maplang.el.interpreter.ExprInterpreterConstants;
import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.ExprValueUtils;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Function to add an amount of a given date/time unit to a date-time value
 *
 */
public class AddToDateTime extends AbstractExprLangFunction {

    public final static String NAME = "addToDateTime";

    /**
     * The order matches the argument positions: unit name, amount, date.
     */
    public final static String[] ARGS_TYPES = { "string", "number", "datetime" };

   
	public AddToDateTime() {
        super(NAME, RESULT_DATETIME_CLASSES, 3, ARGS_TYPES);
    }
	
    @Override
	public String getDefaultCategory() {
		return DselFunctionCategory.TEMPORAL;
	}

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {

        checkNbrOfArguments(parms, 3);
        checkArgumentClass(parms, 0, String.class);
        checkArgumentClass(parms, 1, String.class, Number.class, byte[].class);
        checkArgumentClass(parms, 2, OffsetDateTime.class, LocalDateTime.class, LocalDate.class, String.class);
        
        final String what = parms[0].toString(); // string
        // A negative amount moves the date backwards, e.g. -2 with unit day subtracts two days.
        final Long amount = exprValue(context, parms[1]).longValue();
        final Object inputValue = parms[2];
        // Every accepted input form, LocalDate included, is brought to an OffsetDateTime so a
        // single switch handles all of them.
        final OffsetDateTime dateTime = exprValue(context, inputValue).dateTimeValue(); // dateTime;

        ExprInterpreterConstants.DateTimeConstantType valueWhat = ExprInterpreterConstants.DateTimeConstantType.getType(what);
        OffsetDateTime dateTimeResult = null;
        
        try {
	        switch (valueWhat) {
	            case YEAR:
	                dateTimeResult = dateTime.plusYears(amount);
	                break;
	            case MONTH:
	                dateTimeResult = dateTime.plusMonths(amount);
	                break;
	            case WEEK:
	                dateTimeResult = dateTime.plusWeeks(amount);
	                break;
	            case DAY:
	                dateTimeResult = dateTime.plusDays(amount);
	                break;
	            case HOUR:
	               	dateTimeResult = dateTime.plusHours(amount);
	                break;
	            case MINUTE:
	            	dateTimeResult = dateTime.plusMinutes(amount);
	                break;
	            case SECOND:
	            	dateTimeResult = dateTime.plusSeconds(amount);
	                break;
	            case MILLISECOND:
	            	// Example: 1500 milliseconds gives 1,500,000,000 nanoseconds.
	            	long nanos = amount * 1000000; // Convert milliseconds into nanos
	            	dateTimeResult = dateTime.plusNanos(nanos);
	                break;
	            default:
	                throw new ExprLangFunctionException(Messages.getMessage("ExprValue.NotSupportedDateTimeType", what));
	        }
		} catch (Exception ex) {
			// Any exception from the switch, including the unsupported-unit exception thrown by
			// the default branch, ends up here. It is rethrown under the generic invalid-operation
			// message, keeping the original as the cause.
			throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.invalidDateTimeOperation"), ex);
		}
        
        // Really return a Date of same type that source date
        if (inputValue instanceof LocalDateTime || (inputValue instanceof String && ExprValueUtils.isLocalDateTime((String) inputValue))) {
            // Any other input, including a LocalDate, gets the OffsetDateTime result.
            return dateTimeResult.toLocalDateTime();
        }
        return dateTimeResult;
    }
    
    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Position 1 lists "bytes", which corresponds to the byte[] value that call accepts for the
     * amount.
     */
    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
    	checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
    	
    	if (position == 0) {
			return isOneOfArgTypes(type, "string");
		}
		else if (position == 1) {
			return isOneOfArgTypes(type, "string", "number", "bytes");
		}
		else {// position == 2
			return isOneOfArgTypes(type, "datetime", "date","string");
		}
    }
  
    

}
