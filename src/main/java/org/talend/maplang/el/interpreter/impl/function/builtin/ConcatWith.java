/*
 * Joins the second and later arguments into one string, with the first argument as the separator,
 * and skips arguments that hold no value. call filters the arguments with hasValue, puts the
 * separator back in front and passes the list to getResult. getResult turns each item into text
 * through the context's expression value factory.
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

public class ConcatWith extends AbstractExprLangFunction {

    public static final String NAME = "concatWith";

    public ConcatWith() {
        super(NAME, RESULT_STRING_CLASS, 3, DselArgType.STRING_ARRAY_3);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        // Three is the minimum: a separator plus at least two values.
        checkMinimalNbrOfArguments(parms, 3);
        List<Object> newParms = new ArrayList<Object>();
        // A separator without a value falls back to the empty string, so the values are then
        // joined with nothing between them.
        Object delimiter = "";
        if (hasValue(context, parms[0])) {
            checkArgumentClass(parms, 0, String.class, Number.class, byte[].class, Boolean.class);
            delimiter = parms[0];
        }
        for (int i = 1; i < parms.length; i++) {
            if (hasValue(context, parms[i])) {
                newParms.add(parms[i]);
            }
        }
        // When hasValue rejects every value, the result is null rather than an empty string.
        if (newParms.isEmpty()) {
            return null;
        } else {
            newParms.add(0, delimiter);
            return getResult(context, newParms.toArray());
        }
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    /**
     * parms[0] is the separator and the rest are joined in order; ("-", "a", "b", "c") yields
     * "a-b-c".
     */
    public static String getResult(ExprLangContext context, Object... parms) {
        String join = context.getExprValueFactory().create(parms[0]).stringValue();
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < parms.length; i++) {
            sb.append(context.getExprValueFactory().create(parms[i]).stringValue());
            // The separator goes only between items, never after the last one.
            if (i < parms.length - 1) {
                sb.append(join);
            }
        }
        return sb.toString();
    }

    @Override
    public String[] getArgumentsTypes(int nbrOfArgs) {
        // Mirrors the three-argument minimum that call enforces.
        if (nbrOfArgs < 3) {
            throw new ExprLangFunctionException(
                    Messages.getMessage("ExprLangFunction.invalidMinimalNbrOfArguments", getName(), 3));
        }
        return DselArgType.getStringInArray(nbrOfArgs);
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        return isOneOfArgTypes(type);
    }

}
