/*
 * Computes e raised to the power of the argument and returns a double; only numeric arguments are
 * accepted.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Exp extends AbstractExprLangFunction {

    public static final String NAME = "exp";

    public Exp() {
        super(NAME, RESULT_DOUBLE_CLASS, 1, new String[] { "number" });
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.MATHS;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        checkArgumentClass(parms, 0, Number.class);
        // The argument goes through the context's value wrapper to get a double; 0 gives 1.0 and 1
        // gives about 2.718.
        return Math.exp(exprValue(context, parms[0]).doubleValue());
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

}
