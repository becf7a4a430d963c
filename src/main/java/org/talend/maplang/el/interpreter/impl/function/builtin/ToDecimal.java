/*
 * Implements toDecimal. It converts the first argument to a BigDecimal and, when a scale is given,
 * rescales it with a rounding mode that defaults to HALF_DOWN. The optional third argument chooses
 * the rounding mode either by enum name, in any case, or by the BigDecimal integer rounding
 * constant. A bad rounding mode, or a rescale that would need rounding under UNNECESSARY, is
 * reported as an ExprLangFunctionException.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Converts to a Decimal supported value types, with scale (int and string) and roundingMode
 * (can be an int, according to BigDecimal class, or a RoundingMode name; defaults to RoundingMode.HALF_DOWN)
 * <p/>
 * DSEL Result type: BigDecimal
 */
public class ToDecimal extends AbstractExprLangFunction {

    public static final String NAME = "toDecimal";
    /**
     * Scale and mode are declared as numbers, but isSupportedArgumentType and the class checks
     * below also accept strings at those positions.
     */
    public static final String[] ARGS_TYPES = {"any", "number", "number"};

    public ToDecimal() {
        super(NAME, RESULT_DECIMAL_CLASS, 1, 3, ARGS_TYPES);
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkMinimalNbrOfArguments(parms, 1);
        checkMaximalNbrOfArguments(parms, 3);        
        // The first value is converted before the later arguments are checked, so a bad first
        // value fails first.
        BigDecimal value = exprValue(context, parms[0]).bigDecimalValue();
        if (parms.length > 1) {
            // scale
            checkArgumentClass(parms, 1, String.class, Number.class);
            // A string scale such as "2" is converted through intValue, the same way as a numeric
            // one.
            int scale = exprValue(context, parms[1]).intValue();
            // rounding mode
            RoundingMode roundingMode = RoundingMode.HALF_DOWN;
            if (parms.length == 3) {
                checkArgumentClass(parms, 2, String.class, Number.class);
                try {
                    // Example: the string "half_up" is upper-cased to HALF_UP, and the number 4
                    // maps through RoundingMode.valueOf(int) to HALF_UP as well. An unknown name
                    // or an integer with no matching mode throws IllegalArgumentException, which
                    // is caught below.
                    if (String.class.isAssignableFrom(parms[2].getClass())) {
                        String mode = (String) parms[2];
                        roundingMode = RoundingMode.valueOf(mode.toUpperCase());
                    } else {
                        roundingMode = RoundingMode.valueOf(exprValue(context, parms[2]).intValue());
                    }
                } catch (IllegalArgumentException e) {
                    throw new ExprLangFunctionException(
                            Messages.getMessage("ExprLangFunction.invalidArgumentValues", getName(), 2), e);
                }
            }
            try {
                // Example: 1.25 at scale 1 with HALF_DOWN gives 1.2, while UNNECESSARY throws
                // ArithmeticException. A negative scale is allowed, so 1234 at scale -2 gives
                // 1.2E+3.
                value = value.setScale(scale, roundingMode);
            } catch (ArithmeticException e) {
                throw new ExprLangFunctionException(
                        Messages.getMessage("ExprLangFunction.functionCallError", getName(), e.getMessage()), e);
            }
        }
        // With one argument, the converted value is returned with its scale unchanged.
        return value;
    }
    
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        if (position == 0) {
            return isOneOfArgTypes(type);
        } else {
            return isOneOfArgTypes(type, "string", "number");
        }
    }
}
