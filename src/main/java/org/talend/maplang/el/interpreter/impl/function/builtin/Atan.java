/*
 * Expression-language function atan. It takes one Number argument and converts it to a double
 * through the context's expression value, then returns Math.atan in radians. There is no range
 * check because atan accepts every real value; results lie between -π/2 and π/2, e.g. atan(1) ≈
 * 0.7854.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Atan extends AbstractExprLangFunction {
	
	public final static String NAME = "atan";
	
    public Atan() {
    	// Declares a double result and exactly one argument, typed "number".
    	super(NAME, RESULT_DOUBLE_CLASS, 1, new String[]{"number"});
    }

	@Override
	public String getDefaultCategory() {
		return DselFunctionCategory.TRIGO;
	}
 
    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        checkArgumentClass(parms, 0, Number.class);
        double value = exprValue(context, parms[0]).doubleValue();
        
        return Math.atan(value);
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
