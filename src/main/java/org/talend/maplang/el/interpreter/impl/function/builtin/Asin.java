/*
 * Expression-language function asin. It takes one Number argument and converts it to a double
 * through the context's expression value. Values outside [-1, 1] are rejected with an
 * ExprLangFunctionException; otherwise Math.asin is returned in radians, from -π/2 to π/2, e.g.
 * asin(1) ≈ 1.5708.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Asin extends AbstractExprLangFunction {

	public final static String NAME = "asin";
	
    public Asin() {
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
        if (value < -1 || value > 1) {  // asin accepts only values between -1 and 1
        	throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.invalidArgumentValues",getName(),1));
        }
        
        return Math.asin(value);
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
