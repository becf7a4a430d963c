/*
 * Implements isNull, a one-argument check on the raw parameter that needs no evaluation context.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.Objects;

import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class IsNull extends AbstractExprLangFunction {

  public static final String NAME = "isNull";

  public IsNull() {
    super(NAME, RESULT_BOOLEAN_CLASS, 1, "any");
  }

  @Override
  public Object call(Object... parms) throws ExprLangFunctionException {
    checkNbrOfArguments(parms, 1);
    // The test is delegated so that subclasses can change it without repeating the argument-count
    // check.
    return isNull(parms[0]);
  }
  
  /**
   * Protected hook; the default is true only for a Java null reference.
   */
  protected boolean isNull(Object value) {
    return Objects.isNull(value);
  }

}
