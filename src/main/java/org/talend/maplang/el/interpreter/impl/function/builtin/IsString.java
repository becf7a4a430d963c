/*
 * Implements isString, a one-argument type check listed in the string function category. It
 * resolves its argument against the evaluation context and reports whether the resulting value is
 * a string.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class IsString extends AbstractExprLangFunction {

  public static final String NAME = "isString";

  public IsString() {
    super(NAME, RESULT_BOOLEAN_CLASS, 1, "any");
  }

  @Override
  public String getDefaultCategory() {
    // Sets where the function is grouped; this does not affect evaluation.
    return DselFunctionCategory.STRING;
  }

  @Override
  public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
    checkNbrOfArguments(parms, 1);
    // The wrapper built by exprValue from the context decides the answer, rather than an
    // instanceof test on the raw parameter.
    return exprValue(context, parms[0]).isString();
  }

  @Override
  public Object call(Object... args) throws ExprLangFunctionException {
    // Only the context-aware overload works; this form always throws.
    throw new UnsupportedOperationException();
  }

}
