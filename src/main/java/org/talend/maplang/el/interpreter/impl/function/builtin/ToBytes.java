/*
 * Implements the explicit "toBytes" cast. The single argument of any type is wrapped by exprValue
 * and converted with bytesValue. Its conversion rules, including for absent values, are those of
 * ExprValue.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Explicit casting.
 *
 */
public class ToBytes extends AbstractExprLangFunction {

    public static final String NAME = "toBytes";

    public ToBytes() {
        // The "any" type lets a value of every declared type reach this function.
        super(NAME, RESULT_BYTES_CLASS, 1, new String[] { "any" });
    }

    @Override
    public Object call(ExprLangContext context, Object... parms)
            throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        return exprValue(context, parms[0]).bytesValue();
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Should never be called.
        throw new UnsupportedOperationException();
    }

}
