/*
 * Implements the one-argument isNumber expression function. It resolves its argument against the
 * evaluation context and reports whether the resulting value is numeric of any kind.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class IsNumber extends AbstractExprLangFunction {

  public static final String NAME = "isNumber";

  public IsNumber() {
    super(NAME, RESULT_BOOLEAN_CLASS, 1, "any");
  }

  @Override
  public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
    checkNbrOfArguments(parms, 1);
    // The wrapper built by exprValue from the context decides the answer, so the check reflects
    // the resolved expression value rather than the raw parameter object.
    return exprValue(context, parms[0]).isNumeric();
  }

  @Override
  public Object call(Object... args) throws ExprLangFunctionException {
    // Only the context-aware overload works; this form always throws.
    throw new UnsupportedOperationException();
  }

}
