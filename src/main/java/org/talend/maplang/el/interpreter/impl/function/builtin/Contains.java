/*
 * Tests whether the first argument's text contains the second's; an optional third argument turns
 * on case-insensitive matching. call handles missing values and type checks, then contains
 * converts both arguments to strings and searches.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Contains extends AbstractExprLangFunction {

    public static final String NAME = "contains";

    private static final String[] ARGS_TYPES = { "string", "string", "boolean" };

    public Contains() {
        super(NAME, RESULT_BOOLEAN_CLASS, 2, 3, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2, 3);
        
        // No value in the text gives null, while no value in the search term gives false; with
        // this order a missing text wins when both are missing.
        if (!hasValue(context, parms[0])) {
            return null;
        }
        if (!hasValue(context, parms[1])) {
            return false;
        }
        
        checkArgumentClass(parms, 0, String.class, Number.class, byte[].class, Boolean.class);
        checkArgumentClass(parms, 1, String.class, Number.class, byte[].class, Boolean.class);
        // The optional third argument is type-checked only when it is present and holds a value.
        if (parms.length>2 && hasValue(context, parms[2])) {
            checkArgumentClass(parms, 2, String.class, Number.class, byte[].class, Boolean.class);
        }
        
        if (parms[0] instanceof byte[]) {
            isBytesOrHexString(parms, 1);
        }
        
        return contains(context, parms);
    }
    
    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }
    
    private boolean contains(ExprLangContext context, Object... parms) {
        String str = stringValue(context, parms[0]);
        String subStr = stringValue(context, parms[1]);
        if(parms[0] instanceof byte[]) {
            // For byte input the search term loses its first two characters and is upper-cased
            // before the text form of the bytes is searched.
            subStr = subStr.substring(2).toUpperCase();
            int index = str.indexOf(subStr);
            // A hit counts only at an even character index; a miss gives -1, and -1 % 2 is -1, so
            // it also returns false.
            if(index % 2 == 0) {
                return true;
            } else {
                return false;
            }
        }
        
        // Case is ignored only when the flag is present and true: ("Hello", "ELL", true) is true,
        // ("Hello", "ELL") is false.
        if (parms.length>2 && hasValue(context, parms[2])) {
            boolean ignoreCase = booleanValue(context, parms[2]);
            if(ignoreCase) {
                return str.toLowerCase().contains(subStr.toLowerCase());
            }
        }
        
        return str.contains(subStr);
    }
    
    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        return isOneOfArgTypes(type, "string", "number", "bytes", "boolean");
    }

}
