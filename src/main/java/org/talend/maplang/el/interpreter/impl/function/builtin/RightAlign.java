/*
 * Implements "rightAlign", which left-pads a value to a target width, using spaces for strings and
 * zero bytes for byte arrays. A value already at or beyond the width is returned whole, never
 * truncated. A width of zero or less is replaced by 10. Strings are trimmed first unless an
 * optional third argument is false, which isTrim reads.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class RightAlign extends AbstractExprLangFunction {

    public static final String NAME = "rightAlign";

    public static final int TRIM_INDEX = 2;

    private static final String[] ARGS_TYPES = new String[] { "string",
            "number", "boolean" };

    public RightAlign() {
        super(NAME, RESULT_STRING_OR_BYTES_CLASSES, 2, 3, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        // Only the lower bound is checked here. The upper bound of three is declared in the
        // constructor.
        checkMinimalNbrOfArguments(parms, 2);
        if (!hasValue(context, parms[0])) {
            return null;
        }
        checkArgumentClass(parms, 0, String.class, Number.class, byte[].class);
        checkArgumentClass(parms, 1, String.class, Number.class, byte[].class);

        int maxLength;
        try {
            maxLength = exprValue(context, parms[1]).intValue();
        } catch (ExprValueException e) {
            throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.functionCallError",
                    getName(), e.getMessage()), e);
        }

        // For example, a width of 0 or -5 becomes 10.
        if (maxLength <= 0) {
            maxLength = 10;
        }
        if (parms[0] instanceof byte[]) {
            byte[] bytes = (byte[]) parms[0];
            // Byte arrays are neither trimmed nor truncated. An array at least as long as the
            // width is returned as the same instance.
            if (maxLength > bytes.length) {
                byte[] result = new byte[maxLength];
                System.arraycopy(bytes, 0, result, maxLength - bytes.length, bytes.length);
                return result;
            }
            return bytes;
        }

        String input = stringValue(context, parms[0]);
        // Trimming happens when only two arguments are given or when isTrim allows it. It runs
        // before the width comparison, so padding counts the trimmed length: " ab " with width 5
        // becomes "ab", then "   ab".
        if (parms.length < 3 || isTrim(context, parms)) {
            input = input.trim();
        }

        if (maxLength > input.length()) {
            int extraLength = maxLength - input.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < extraLength; i++) {
                // Every inserted character is a space, so inserting at the front gives the same
                // result as appending.
                sb.insert(0, " ");
            }
            sb.append(input);
            return sb.toString();
        } else {
            return input;
        }
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        // should never be called.
        throw new UnsupportedOperationException();
    }

    /**
     * Reached only when a third argument exists. An absent value means trim, and a present one
     * must be a Boolean.
     */
    private boolean isTrim(ExprLangContext context, Object[] params) {
        if (hasValue(context, params[TRIM_INDEX])) {
            checkArgumentClass(params, TRIM_INDEX, Boolean.class);
            return exprValue(context, params[TRIM_INDEX]).booleanValue();
        }
        return true;
    }
}
