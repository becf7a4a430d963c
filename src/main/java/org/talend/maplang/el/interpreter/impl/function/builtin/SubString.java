/*
 * Implements "subString", which extracts a slice by start index and length from a string or byte
 * array. A missing start becomes 0, and a missing or non-positive length yields an empty string. A
 * negative start is clamped to 0, and the end is clamped to the input length. For byte input the
 * early exits return an empty String, not an empty array.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.Arrays;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class SubString extends AbstractExprLangFunction {

    public static final String NAME = "subString";

    private static final String[] ARGS_TYPES = new String[] { "string",
            "number", "number" };

    public SubString() {
        super(NAME, RESULT_STRING_OR_BYTES_CLASSES, 3, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 3);
        if (!hasValue(context, parms[0])) {
            return null;
        }

        int beginIndex = 0;
        int length = 0;
        // A failure converting start or length is rethrown as ExprLangFunctionException carrying
        // the function name.
        try {
            if (hasValue(context, parms[1])) {
                checkArgumentClass(parms, 1, String.class, Number.class, byte[].class);
                beginIndex = exprValue(context, parms[1]).intValue();
            }
            if (hasValue(context, parms[2])) {
                checkArgumentClass(parms, 2, String.class, Number.class, byte[].class);
                length = exprValue(context, parms[2]).intValue();
            }
        } catch (ExprValueException e) {
            throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.functionCallError",
                    getName(), e.getMessage()), e);
        }
        // This check runs before the input type is looked at, so byte input with a zero length
        // also returns a String.
        if (length <= 0) {
            return "";
        }

        // For start -3 and length 5, the slice becomes 0 to 5.
        if (beginIndex < 0) {
            beginIndex = 0;
        }
        int endIndex = beginIndex + length;

        if (parms[0] instanceof byte[]) {
            byte[] bytes = (byte[]) parms[0];
            if (bytes.length == 0) {
                return "";
            }
            // A start at or past the last index returns an empty string instead of reaching
            // copyOfRange.
            if (beginIndex > bytes.length - 1) {// avoid JAVA's complaint
                return "";
            }
            if (endIndex > bytes.length) {
                endIndex = bytes.length;
            }
            // For 4 bytes, start 1 and length 10, endIndex 11 is clamped to 4 and bytes 1..3 are
            // returned.
            return Arrays.copyOfRange(bytes, beginIndex, endIndex);
        }

        String str = stringValue(context, parms[0]);
        if (str.length() == 0) {
            return "";
        }
        if (beginIndex > str.length() - 1) {// avoid JAVA's complaint
            return "";
        }
        if (endIndex > str.length()) {
            endIndex = str.length();
        }

        // For "abcdef", start 2 and length 3, endIndex is 5 and the result is "cde".
        return str.substring(beginIndex, endIndex);
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Should never be called.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        if (position == 0) {
            // Position 0 passes no type names to isOneOfArgTypes. Later positions accept string,
            // number or bytes.
            return isOneOfArgTypes(type);
        } else {
            return isOneOfArgTypes(type, "string", "number", "bytes");
        }
    }

}
