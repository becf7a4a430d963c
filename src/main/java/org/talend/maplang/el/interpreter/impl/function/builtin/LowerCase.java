/*
 * Lower-cases one string argument of the expression language. Only the call that takes a context
 * works, and an argument without a value gives null.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Custom function to lower case the content of a String argument.
 * Example : lowerCase('TaLenD') -> 'talend
 *
 */
public class LowerCase extends AbstractExprLangFunction {

    public static final String NAME = "lowerCase";

    public LowerCase() {
        super(NAME, RESULT_STRING_CLASS, 1, new String[]{"string"});
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call( ExprLangContext context, Object ... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);

        // A missing value returns null before the class check runs, so a null argument is never
        // rejected as having the wrong type.
        if (!hasValue(context, parms[0])) {
            return null;
        }

        checkArgumentClass(parms, 0, String.class);

        // String.toLowerCase() without a locale uses the JVM default locale, so the same input can
        // lower-case differently on differently configured machines.
        return parms[0].toString().toLowerCase();
    }

    @Override
    public Object call(Object ... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException(); // Use call with first argument a context
    }
}
