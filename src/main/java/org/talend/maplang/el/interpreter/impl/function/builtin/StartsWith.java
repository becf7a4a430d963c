/*
 * Implements "startsWith", which tests whether the string form of the first argument begins with
 * the string form of the second. A missing first argument yields null, and a missing prefix yields
 * false. When the first argument is a byte array, both strings lose their first two characters and
 * the prefix is uppercased before comparing.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class StartsWith extends AbstractExprLangFunction {

    public static final String NAME = "startsWith";

    public StartsWith() {
        super(NAME, RESULT_BOOLEAN_CLASS, 2,
                DselArgType.STRING_ARRAY_2);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms)
            throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        if (!hasValue(context, parms[0])) {
            return null;
        }
        // The null-input check runs first, so a call with both arguments missing yields null, not
        // false.
        if (!hasValue(context, parms[1])) {
            return false;
        }

        checkArgumentClass(parms, 0, String.class, Number.class, byte[].class, Boolean.class);
        checkArgumentClass(parms, 1, String.class, Number.class, byte[].class, Boolean.class);
        String s = stringValue(context, parms[0]);
        String prefix = stringValue(context, parms[1]);
        // isBytesOrHexString is applied to the prefix argument before its first two characters are
        // dropped.
        if (parms[0] instanceof byte[]) {
            isBytesOrHexString(parms, 1);
            s = s.substring(2);
            prefix = prefix.substring(2).toUpperCase();
        }
        // For non-byte inputs the comparison is case-sensitive, so "Hello" does not start with
        // "he".
        return s.startsWith(prefix);
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Should never be called.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        return isOneOfArgTypes(type, "string", "number", "bytes", "boolean");
    }

}
