/*
 * Returns the largest of two or more numeric arguments by folding them pairwise, left to right,
 * through the static getResult. That method picks the arithmetic type from the widest kind either
 * operand has. The private getResult carries the running maximum as an ExprValue and unwraps it
 * only at the end. The static method is public, so two ExprValue objects can also be compared on
 * their own.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.math.BigDecimal;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Return the maximal value between arguments.
 * Checking all arguments to get the maximum.
 * Example : max(44.5, 67, 0.3) -> 67
 *
 */
public class Max extends AbstractExprLangFunction {

    public static final String NAME = "max";

    public Max() {
        // A minimum of two arguments is declared here and checked again on each call.
        super(NAME, RESULT_NUMBER_CLASSES, 2, DselArgType.NUMBER_ARRAY_2);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.MATHS;
    }

    @Override
    public Object call( ExprLangContext context, Object ... parms) throws ExprLangFunctionException {
        checkMinimalNbrOfArguments(parms, 2);
        checkArgumentsClass(parms, Number.class);

        return getResult(context, parms);
    }

    @Override
    public Object call(Object ... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException(); // Use call with first argument a context
    }

    private Object getResult (ExprLangContext context, Object ... parms) {
        ExprValue res = null;
        for (Object parm : parms) {
            ExprValue value = exprValue(context, parm);
            // The first argument seeds the running maximum, and each later argument is compared
            // with it. So max(a, b, c) evaluates as max(max(a, b), c).
            res = res == null? value : getResult(context, res, value);
        }
        return res == null? null : res.getValue();
    }

    /**
     * Types are checked in the order BigDecimal, double, float, long, int, and the first kind
     * found in either operand decides how both are read. For example, Integer 3 with Long 5
     * reaches the long branch and gives Long 5, while Double 2.5 with Integer 7 gives Double 7.0.
     */
    public static ExprValue getResult(ExprLangContext context, ExprValue v1, ExprValue v2) {
        Object res = null;
        if (v1.isBigDecimal() || v2.isBigDecimal()) {
            BigDecimal bd1 = v1.bigDecimalValue();
            BigDecimal bd2 = v2.bigDecimalValue();
            // When two BigDecimals are equal, compareTo >= 0 keeps the first operand, so 2.0
            // against 2.00 yields 2.0.
            res = bd1.compareTo(bd2) >= 0 ? bd1 : bd2;
        }
        else if (v1.isDouble() || v2.isDouble()) res = Math.max(v1.doubleValue(), v2.doubleValue());
        else if (v1.isFloat() || v2.isFloat()) res = Math.max(v1.floatValue(), v2.floatValue());
        else if (v1.isLong() || v2.isLong()) res = Math.max(v1.longValue(), v2.longValue());
        else res = Math.max(v1.intValue(), v2.intValue());

        return context.getExprValueFactory().create(res);
    }
    
    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        // Only "number" is accepted, whatever the argument count or position.
        return type.equals("number");
    }

    @Override
    public String[] getArgumentsTypes(int nbrOfArgs) {
        if (nbrOfArgs < 2) throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.invalidMinimalNbrOfArguments", getName(), 2));
        return DselArgType.getStringInArray(nbrOfArgs);
    }
}
