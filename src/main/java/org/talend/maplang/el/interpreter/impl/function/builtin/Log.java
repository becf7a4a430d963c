/*
 * Implements log, the base-10 logarithm of one positive number, returned as a double.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Log extends AbstractExprLangFunction {

  public static final String NAME = "log";

  public Log() {
    super(NAME, RESULT_DOUBLE_CLASS, 1, "number");
  }

  @Override
  public String getDefaultCategory() {
    return DselFunctionCategory.MATHS;
  }

  @Override
  public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
    checkNbrOfArguments(parms, 1);
    // Only Number instances are accepted, so a numeric string is rejected here before conversion.
    checkArgumentClass(parms, 0, Number.class);
    double value = exprValue(context, parms[0]).doubleValue();
    // Zero and negative values have no real logarithm, so the error reports argument position 1
    // instead of returning NaN or negative infinity.
    if (value <= 0) {
      throw new ExprLangFunctionException(
          Messages.getMessage("ExprLangFunction.invalidArgumentValues", getName(), 1));
    }
    // This is the base-10 logarithm. For example, 1000 gives 3.0 and 0.01 gives -2.0.
    return Math.log10(value);
  }

  @Override
  public Object call(Object... args) throws ExprLangFunctionException {
    // Only the context-aware overload works; this form always throws.
    throw new UnsupportedOperationException();
  }

}
