/*
 * Returns the negation of the Like.like test for two strings and exposes it as the binary custom
 * operator "not like". A first argument without a value gives null rather than a boolean. A second
 * argument without a value is swapped for an empty string before Like.like is called.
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
 * Return true if first argument does not contain second one.
 * Example : notLike('killticon', 'ill') -> 'false
 * Example : notLike(eff, e) -> 'false
 * Example : notLike(eff, E) -> 'true
 *
 */
public class NotLike extends AbstractExprLangFunction implements CustomOpFunction {

    public static final String NAME = "notLike";

    /**
     * With a single entry, getOperator accepts only position 0, and any other position throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] OPERATORS = {"not like"};

    public NotLike() {
        super(NAME, RESULT_BOOLEAN_CLASS, 2, DselArgType.STRING_ARRAY_2);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Kind getKind() {
        return Kind.BINARY;
    }

    @Override
    public String getOperator(int position) {
        return OPERATORS[position];
    }

    @Override
    public Object call( ExprLangContext context, Object ... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        // The result can be null as well as true or false, so callers must handle three outcomes.
        if (!hasValue(context, parms[0])) {
            return null;
        }
        Object result = null;
        try {
            // Substituting an empty string means Like.like always receives a non-missing pattern
            // argument.
            result = !Like.like(context, parms[0], hasValue(context, parms[1]) ? parms[1] : "");
        }
        catch (ExprValueException ex) {
            // The ExprValueException is wrapped with its message and kept as the cause.
            throw new ExprLangFunctionException(ex.getMessage(), ex);
        }
        return result;
    }

    @Override
    public Object call(Object ... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException(); // Use call with first argument a context
    }
}
