/*
 * Returns the negation of the three-argument between test and exposes it as a ternary custom
 * operator written with "not between" and "and". Value-layer exceptions are rethrown as
 * ExprLangFunctionException, so callers of call only handle one exception type.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.CustomOpFunction;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Compare an argument with a lower bound and an upper bound and return true if it is not between these boundary values.
 * Example : notBetween(20, 21, 40) -> 'true
 * Example : notBetween(20, 20, 40) -> 'false
 *
 */
public class NotBetween extends AbstractExprLangFunction implements CustomOpFunction {

    public static final String NAME = "notBetween";

    /**
     * getOperator indexes this array directly, so only positions 0 and 1 are valid. Any other
     * position throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] OPERATORS = {"not between", "and"};

    public NotBetween() {
        super(NAME, RESULT_BOOLEAN_CLASS, 3, DselArgType.NUMBER_ARRAY_3);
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
        return OPERATORS[position];
    }

    @Override
    public Object call( ExprLangContext context, Object ... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 3);
        Object result = null;
        try {
            // Tracing notBetween(20, 21, 40): between returns false because 20 is below 21, and
            // negating it gives true.
            result = !Between.between(context, parms[0], parms[1], parms[2]);
        }
        catch (ExprValueException ex) {
            // The original exception stays attached as the cause, keeping its stack trace.
            throw new ExprLangFunctionException(ex.getMessage(), ex);
        }
        return result;
    }

    @Override
    public Object call(Object ... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException(); // Use call with first argument a context
    }
}
