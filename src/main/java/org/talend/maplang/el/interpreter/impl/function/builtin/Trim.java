/*
 * Implements trim. It returns its single String argument without leading and trailing whitespace,
 * or null when the argument has no value. String.trim removes only characters up to U+0020, so
 * other Unicode spaces stay in place.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Returns a String without Leading and Trailing whitespaces.
 * <p/>
 * DSEL Result type: String
 */
public class Trim extends AbstractExprLangFunction {

    public static final String NAME = "trim";

    public Trim() {
        super(NAME, RESULT_STRING_CLASS, 1, new String[] {"string"});
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        // The value check comes before the class check, so a missing argument gives null instead
        // of a type error.
        if (!hasValue(context, parms[0])) {
            return null;
        }
        checkArgumentClass(parms, 0, String.class);
        // Example: "  ab c\t" becomes "ab c"; the inner space is kept.
        return parms[0].toString().trim();
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }
}
