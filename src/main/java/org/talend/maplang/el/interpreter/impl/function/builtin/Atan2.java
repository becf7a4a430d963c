/*
 * Expression-language function atan2. It takes two Number arguments, y first and x second, and
 * converts both to doubles through the context. It returns Math.atan2(y, x), the angle in radians
 * of the point (x, y), from -π to π. Example: atan2(1, -1) ≈ 2.3562, whereas atan(-1) would give
 * -0.7854.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Atan2 extends AbstractExprLangFunction {

	public final static String NAME = "atan2";
	
    public Atan2() {
    	// Declares a double result and two arguments whose types come from
    	// DselArgType.NUMBER_ARRAY_2.
    	super(NAME, RESULT_DOUBLE_CLASS, 2, DselArgType.NUMBER_ARRAY_2);
    }

	@Override
	public String getDefaultCategory() {
		return DselFunctionCategory.TRIGO;
	}

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        checkArgumentClass(parms, 0, Number.class);
        checkArgumentClass(parms, 1, Number.class);
        // The argument order is y then x, the same order Math.atan2 takes.
        double y = exprValue(context, parms[0]).doubleValue();
        double x = exprValue(context, parms[1]).doubleValue();

        return Math.atan2(y, x);
    }

    /**
     * Only the context-aware call is supported, since argument conversion needs the context.
     */
    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        // Expr version not used since not needed
        // : context version is accessible for context-aware functions
        throw new UnsupportedOperationException();
    }
}
