/*
 * Tests whether the first argument's text ends with the second's. It returns null when the first
 * has no value and false when only the suffix has none. Both are converted to strings through the
 * context, and byte input gets a rewritten suffix.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class EndsWith extends AbstractExprLangFunction {

    public static final String NAME = "endsWith";

    public EndsWith() {
        super(NAME, RESULT_BOOLEAN_CLASS, 2, DselArgType.STRING_ARRAY_2);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        // Exactly two arguments are accepted.
        checkNbrOfArguments(parms, 2);
        if (!hasValue(context, parms[0])) {
            return null;
        }
        if (!hasValue(context, parms[1])) {
            return false;
        }
        
        checkArgumentClass(parms, 0, String.class, Number.class, byte[].class, Boolean.class);
        checkArgumentClass(parms, 1, String.class, Number.class, byte[].class, Boolean.class);
        
        String s = stringValue(context, parms[0]);
        String suffix = stringValue(context, parms[1]);
        
        // For byte input, isBytesOrHexString runs on the suffix first, then the suffix loses its
        // first two characters and is upper-cased.
        if (parms[0] instanceof byte[]) {
            isBytesOrHexString(parms, 1);
            suffix = suffix.substring(2).toUpperCase();
        }
        
        // The comparison is case-sensitive: ("data.CSV", ".csv") gives false.
        return s.endsWith(suffix);
    }
    
    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        return isOneOfArgTypes(type, "string", "number", "bytes", "boolean");
    }

}
