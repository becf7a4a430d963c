/*
 * Implements "subStringBefore", which returns the text preceding the first occurrence of a
 * delimiter. A missing input yields null, and an empty input is returned as is. An empty or
 * missing delimiter, or one that is not found, yields an empty string. The delimiter must be a
 * String, while the input is converted through stringValue.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class SubStringBefore extends AbstractExprLangFunction {

    public static final String NAME = "subStringBefore";

    public SubStringBefore() {
        super(NAME, RESULT_STRING_CLASS, 2, DselArgType.STRING_ARRAY_2);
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
        // The input is converted before the delimiter's class is checked.
        String str = stringValue(context, parms[0]);
        String beforeValue = "";
        if (hasValue(context, parms[1])) {
            checkArgumentClass(parms, 1, String.class);
            beforeValue = parms[1].toString();
        }
        if (str.length() == 0) {
            return str;
        }
        // An empty delimiter returns an empty string explicitly instead of searching for it.
        if (beforeValue.length() == 0) {
            return "";
        }
        // Only the first occurrence counts: for "a=b=c" and "=", pos is 1 and the result is "a".
        int pos = str.indexOf(beforeValue);
        if (pos == -1) {
            // When the delimiter is not found, the result is an empty string rather than the whole
            // input.
            return "";
        }
        return str.substring(0, pos);
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Should never be called.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        // Position 0 passes no type names to isOneOfArgTypes. Position 1 accepts only strings.
        if (position == 0) {
            return isOneOfArgTypes(type);
        } else {
            return isOneOfArgTypes(type, "string");
        }
    }

}
