/*
 * Implements the range test both as a function of three to five arguments and as a ternary custom
 * operator written with the between and and keywords. The instance call unpacks the arguments,
 * leaving absent exclusivity flags null, and forwards them to the public static between, which can
 * also be called directly. Bounds are inclusive unless a flag is given and its boolean value is
 * true.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.CustomOpFunction;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.api.ExprValueFactory;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;
import org.talend.maplang.el.parser.model.ELNodeType;

/**
 * function `between(value, min, max, minExclusive, maxExclusive)` or
 * function `value between min and max`
 *
 */
public class Between extends AbstractExprLangFunction implements CustomOpFunction {

    public static final String NAME = "between";
    /**
     * Operator keywords by position: 0 comes before the lower bound, 1 before the upper bound.
     */
    public static final String[] OPERATORS = {"between", "and"};

    /**
     * Value, lower bound, upper bound, then the two optional exclusivity flags.
     */
    private static final String[] ARGS_TYPES = {"number", "number", "number", "boolean", "boolean"};

    public Between() {
        super(NAME, RESULT_BOOLEAN_CLASS, 3, 5, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.COMPARISON;
    }

    @Override
    public Kind getKind() {
        return Kind.TERNARY;
    }

    @Override
    public String getOperator(int position) {
        // Only positions 0 and 1 exist; any other position throws ArrayIndexOutOfBoundsException.
        return OPERATORS[position];
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkMinimalNbrOfArguments(parms, 3);
        checkMaximalNbrOfArguments(parms, 5);

        Object result = null;

        Object value = parms[0];
        Object min = parms[1];
        Object max = parms[2];
        // Missing flags stay null, which the static method reads as inclusive.
        Object minExclusive = (parms.length > 3) ? parms[3] : null;
        Object maxExclusive = (parms.length > 4) ? parms[4] : null;

        try {
            result = between(context, value, min, max, minExclusive, maxExclusive);
        } catch (ExprValueException e) {
            // Comparison failures from the static method are rewrapped with their message and
            // cause.
            throw new ExprLangFunctionException(e.getMessage(), e);
        }

        return result;
    }

    /**
     * @see org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction#call(java.lang.Object[])
     */
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    /**
     *
     * @param context
     * @param value
     * @param min
     * @param max
     * @return true when matching, false otherwise
     */
    public static boolean between(ExprLangContext context, Object value, Object min, Object max) {
        // Inclusive at both ends, the same as passing null for both flags.
        return between(context, value, min, max, null, null);
    }

    /**
     * function `value between min and max`
     *
     * @param context
     * @param value
     * @param min
     * @param max
     * @param minExclusive
     * @param maxExclusive
     * @return true when matching, false otherwise
     */
    public static boolean between(ExprLangContext context, Object value, Object min, Object max, Object minExclusive, Object maxExclusive) {

        // Every argument, the flags included, is converted through the context's ExprValueFactory,
        // so a null context fails here with a NullPointerException.
        ExprValueFactory exprValFactory = context.getExprValueFactory();

        ExprValue val = exprValFactory.create(value);
        ExprValue minVal = exprValFactory.create(min);
        ExprValue maxVal = exprValFactory.create(max);

        // Check minimum value
        boolean minIsExclusive = (minExclusive != null) ? exprValFactory.create(minExclusive).booleanValue() : false;
        // Example: a value of 5 with min 5 is in range when inclusive (5 >= 5) but out of range
        // when minExclusive is true (5 > 5 is false).
        boolean minCondition = minIsExclusive ? val.compareTo(ELNodeType.GREATER_THAN, minVal) : val.compareTo(ELNodeType.GREATER_OR_EQUAL, minVal);

        // Check maximum value
        boolean maxIsExclusive = (maxExclusive != null) ? exprValFactory.create(maxExclusive).booleanValue() : false;
        // Both comparisons always run, so a failure comparing against the upper bound surfaces
        // even when the lower bound has already failed.
        boolean maxCondition = maxIsExclusive ? val.compareTo(ELNodeType.LOWER_THAN, maxVal) : val.compareTo(ELNodeType.LOWER_OR_EQUAL, maxVal);

        if (minCondition && maxCondition) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * @see org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction#isSupportedArgumentType(int, int, java.lang.String)
     */
    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        // Accepts string, number, boolean and bytes at every valid position, so bounds and flags
        // are not limited to their declared types here.
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        return isOneOfArgTypes(type, "string", "number", "boolean", "bytes");
    }
}
