/*
 * Implements the one-argument length function, which returns an integer count: the number of bytes
 * for a byte array, or the number of characters in the string form of a string or number. An
 * argument without a value gives null.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Length extends AbstractExprLangFunction {

  public static final String NAME = "length";

  public Length() {
    // Only "string" is declared here. isSupportedArgumentType and checkArgumentClass widen this to
    // numbers and bytes.
    super(NAME, RESULT_INTEGER_CLASS, 1, "string");
  }

  @Override
  public String getDefaultCategory() {
    return DselFunctionCategory.STRING;
  }

  @Override
  public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
    checkNbrOfArguments(parms, 1);
    // A missing value yields null rather than zero.
    if (!hasValue(context, parms[0])) {
      return null;
    }
    checkArgumentClass(parms, 0, String.class, Number.class, byte[].class);
    if (parms[0] instanceof byte[]) {
      // Byte arrays are counted directly, not decoded to text.
      return ((byte[]) parms[0]).length;
    } else {
      // The count is in Java chars of the string form, so a number is measured by the digits
      // stringValue produces.
      return stringValue(context, parms[0]).length();
    }
  }

  @Override
  public Object call(Object... args) throws ExprLangFunctionException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
    checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
    // Any position accepts string, number or bytes, matching the classes allowed in call.
    return isOneOfArgTypes(type, "string", "number", "bytes");
  }

}
