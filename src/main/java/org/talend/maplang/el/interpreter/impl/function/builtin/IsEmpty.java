/*
 * Implements isEmpty, which is true for null or a zero-length string and false for any other
 * value.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class IsEmpty extends AbstractExprLangFunction {

  public static final String NAME = "isEmpty";

  public IsEmpty() {
    super(NAME, RESULT_BOOLEAN_CLASS, 1, "any");
  }

  @Override
  public Object call(Object... parms) throws ExprLangFunctionException {
    checkNbrOfArguments(parms, 1);
    Object input = parms[0];
    // Null counts as empty and returns true before any type test.
    if (input == null) {
      return true;
    }
    if (input instanceof String) {
      return ((String) parms[0]).isEmpty();
    }
    // Non-string values are never empty here, even a zero-length byte array.
    return false;
  }

}
