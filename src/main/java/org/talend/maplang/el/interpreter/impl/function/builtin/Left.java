/*
 * Implements the two-argument left function, which keeps the first length characters of a string
 * or number, or the first length bytes of a byte array. When length exceeds the input, strings are
 * right-padded with spaces and byte arrays with zero bytes, so the result has exactly length
 * units. An input without a value yields null.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.Arrays;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Left extends AbstractExprLangFunction {

  public static final String NAME = "left";

  /**
   * These are the declared types passed to the superclass. isSupportedArgumentType below also
   * accepts bytes.
   */
  private static final String[] ARGS_TYPES = new String[] { "string", "number" };

  public Left() {
    super(NAME, RESULT_STRING_OR_BYTES_CLASSES, 2, ARGS_TYPES);
  }

  @Override
  public String getDefaultCategory() {
    return DselFunctionCategory.STRING;
  }

  @Override
  public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
    checkNbrOfArguments(parms, 2);
    // When the input has no value the result is null, whatever the length.
    if (!hasValue(context, parms[0])) {
      return null;
    }
    checkArgumentClass(parms, 0, String.class, Number.class, byte[].class);
    final int length;
    if (hasValue(context, parms[1])) {
      checkArgumentClass(parms, 1, String.class, Number.class, byte[].class);
      try {
        // A string or numeric length is converted here. A conversion failure is rethrown as a
        // function error that names this function.
        length = exprValue(context, parms[1]).intValue();
      } catch (ExprValueException e) {
        throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.functionCallError", getName(), e.getMessage()), e);
      }
    } else {
      // a missing length is treated as zero
      length = 0;
    }
    // This check must run before any slicing, because a negative length would otherwise reach
    // substring or copyOfRange.
    checkInvalidNegativeIntArgumentByIndex(length, 1);
    if (parms[0] instanceof byte[]) {
      final byte[] bytes = (byte[]) parms[0];
      if (length > bytes.length) {
        // The extra tail stays zero-filled. For example, bytes {1,2} with length 4 give {1,2,0,0}.
        final byte[] result = new byte[length];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        return result;
      } else if (length == bytes.length) {
        // The same array instance is returned, not a copy.
        return bytes;
      } else {
        return Arrays.copyOfRange(bytes, 0, length);
      }
    } else {
      // Numbers go through stringValue, so they are cut or padded as text.
      final String input = stringValue(context, parms[0]);
      if (length > input.length()) {
        final int extraLength = length - input.length();
        final StringBuilder buf = new StringBuilder();
        buf.append(input);
        for (int i = 0; i < extraLength; i++) {
          // One space is added per missing character. For example, "ab" with length 5 gives "ab"
          // followed by three spaces.
          buf.append(" ");
        }
        return buf.toString();
      } else if (length == input.length()) {
        return input;
      } else {
        // The leading characters are kept. For example, "hello" with length 2 gives "he".
        return input.substring(0, length);
      }
    }
  }

  @Override
  public Object call(Object... args) throws ExprLangFunctionException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
    checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
    // Every position accepts string, number or bytes, matching the classes that call allows at
    // runtime.
    return isOneOfArgTypes(type, "string", "number", "bytes");
  }

}
