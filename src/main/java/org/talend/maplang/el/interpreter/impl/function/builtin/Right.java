/*
 * Implements "right", which returns the last N characters of a string or the last N bytes of a
 * byte array. When N exceeds the input length, strings are left-padded with spaces and byte arrays
 * with zero bytes. A missing count counts as zero. Conversion errors on the count are wrapped into
 * ExprLangFunctionException with the function name.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.Arrays;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Right extends AbstractExprLangFunction {

    public static final String NAME = "right";

    private static final String[] ARGS_TYPES = new String[] { "string",
            "number" };

    public Right() {
        super(NAME, RESULT_STRING_OR_BYTES_CLASSES, 2, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);

        // A missing input yields null before any argument class is checked.
        if (!hasValue(context, parms[0])) {
            return null;
        }
        checkArgumentClass(parms, 0, String.class, Number.class, byte[].class);
        int length;
        // An absent length becomes 0, which later yields an empty string or empty array through
        // the slicing branch.
        if (!hasValue(context, parms[1])) {
            length = 0;
        } else {
            checkArgumentClass(parms, 1, String.class, Number.class, byte[].class);
            try {
                length = exprValue(context, parms[1]).intValue();
            } catch (ExprValueException e) {
                throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.functionCallError",
                        getName(), e.getMessage()), e);
            }
        }
        // Runs after defaulting, so an absent length reaches this check as 0.
        checkInvalidNegativeIntArgumentByIndex(length, 1);

        if (parms[0] instanceof byte[]) {
            byte[] bytes = (byte[]) parms[0];
            if (length > bytes.length) {
                // New byte arrays start zeroed, so for bytes {1,2} and length 4 the result is
                // {0,0,1,2}.
                byte[] result = new byte[length];
                System.arraycopy(bytes, 0, result, length - bytes.length, bytes.length);
                return result;
            } else if (length == bytes.length) {
                // The caller's array instance is returned as is, without a copy.
                return bytes;
            } else {
                // For 5 bytes and length 3, beginIndex is 2 and bytes 2..4 are copied.
                int beginIndex = bytes.length - length;
                return Arrays.copyOfRange(bytes, beginIndex, bytes.length);
            }
        }

        String input = stringValue(context, parms[0]);
        if (length > input.length()) {
            // For "ab" and length 5, extraLength is 3 and the result is "   ab".
            int extraLength = length - input.length();
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < extraLength; i++) {
                buf.append(" ");
            }
            buf.append(input);
            return buf.toString();
        } else if (length == input.length()) {
            return input;
        } else {
            // For "hello" and length 3, beginIndex is 2 and the result is "llo".
            int beginIndex = input.length() - length;
            return input.substring(beginIndex);
        }
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Should never be called.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        // Every position accepts string, number or bytes.
        return isOneOfArgTypes(type, "string", "number", "bytes");
    }

}
