package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Answers whether its single argument, of any type, is a boolean. It wraps the argument as an
 * expression value through the context and asks that value.
 */
public class IsBoolean extends AbstractExprLangFunction {

    public static final String NAME = "isBoolean";

    public IsBoolean() {
        super(NAME, RESULT_BOOLEAN_CLASS, 1, new String[] { "any" });
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        return exprValue(context, parms[0]).isBoolean();
    }

    /**
     * The context-free overload always throws; callers must pass a context.
     */
    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }
}
