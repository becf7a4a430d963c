/*
 * Joins two or more arguments into one string by converting each through the context's
 * ExprValueFactory and taking its string value. Arguments for which hasValue is false are dropped
 * before joining, and the reusable static getResult does the appending.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.ArrayList;
import java.util.List;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * function `concat(p1..)`
 *
 */
public class Concat extends AbstractExprLangFunction {
    public static final String NAME = "concat";

    public Concat() {
        super(NAME, RESULT_STRING_CLASS, 2, DselArgType.STRING_ARRAY_2);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkMinimalNbrOfArguments(parms, 2);
        List<Object> newParms = new ArrayList<>();
        for(int i=0; i<parms.length; i++) {
            if (hasValue(context, parms[i])) {
                newParms.add(parms[i]);
            }
        }
        // When every argument is dropped the result is null rather than an empty string; otherwise
        // only the kept arguments are joined, in their original order.
        if (newParms.isEmpty()) {
            return null;
        } else {
            return getResult(context, newParms.toArray());
        }
    }

    /**
     * @see org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction#call(java.lang.Object[])
     */
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    /**
     * Appends each argument's stringValue in order with no separator; unlike call it does no
     * filtering, and an empty array gives an empty string.
     */
    public static String getResult(ExprLangContext context, Object ... parms) {
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<parms.length; i++) {
            sb.append(context.getExprValueFactory().create(parms[i]).stringValue());
        }
        return sb.toString();
    }

    @Override
    public String[] getArgumentsTypes(int nbrOfArgs) {
        // Signatures with fewer than two arguments are rejected up front; otherwise DselArgType
        // supplies the types for exactly nbrOfArgs arguments.
        if (nbrOfArgs < 2) {
            throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.invalidMinimalNbrOfArguments", getName(), 2));
        }
        return DselArgType.getStringInArray(nbrOfArgs);
    }

    /**
     * @see org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction#isSupportedArgumentType(int, int, java.lang.String)
     */
    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        // Unlike the other builtins here, no position check runs and no candidate types are passed
        // to isOneOfArgTypes.
        return isOneOfArgTypes(type);
    }

}
