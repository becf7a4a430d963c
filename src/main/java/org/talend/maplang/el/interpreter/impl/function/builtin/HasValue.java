/*
 * Reports whether its single argument, of any type, has a value, leaving the decision to
 * ExprValueUtils.hasValue. Unlike its neighbours, it works without an evaluation context.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.impl.ExprValueUtils;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class HasValue extends AbstractExprLangFunction {

    public static final String NAME = "hasValue";

    public HasValue() {
        super(NAME, RESULT_BOOLEAN_CLASS, 1, new String[] { "any" });
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        return ExprValueUtils.hasValue(parms[0]);
    }
}
