/*
 * Base for boolean comparison functions that take two or three arguments, where each subclass
 * supplies only the comparison operator through getCompoOpType. The call wraps the arguments as
 * ExprValues and hands the comparison to ExprValue.compareTo, passing the optional third value
 * along with the other two.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;
import org.talend.maplang.el.parser.model.ELNodeType;

public abstract class AbstractCompare extends AbstractExprLangFunction {

    /**
     * Declared types for the longest form: the two operands and the optional third value.
     */
    private static final String[] ARGS_TYPES = {"number", "number", "number"};

    protected AbstractCompare(String name) {
        this(name, ARGS_TYPES);
    }

    protected AbstractCompare(String name, String...argsTypes) {
        super(name, RESULT_BOOLEAN_CLASS, 2, 3, argsTypes);
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkMinimalNbrOfArguments(parms, 2);
        checkMaximalNbrOfArguments(parms, 3);
        boolean compareResult;
        // With three arguments, the third must be a Double or Float before any comparison runs;
        // with two arguments that check is skipped.
        if (parms.length > 2) {
            checkArgumentClass(parms, 2, Double.class, Float.class);
            try {
                compareResult = exprValue(context, parms[0]).compareTo(getCompoOpType(), exprValue(context, parms[1]), exprValue(context, parms[2]));
            } catch (ExprValueException e) {
                // An ExprValueException from compareTo is rewrapped, keeping its message and
                // cause, so callers see only ExprLangFunctionException.
                throw new ExprLangFunctionException(e.getMessage(), e);
            }
        } else {
            try {
                compareResult = exprValue(context, parms[0]).compareTo(getCompoOpType(), exprValue(context, parms[1]));
            } catch (ExprValueException e) {
                throw new ExprLangFunctionException(e.getMessage(), e);
            }
        }
        return compareResult;
    }

    /**
     * @see org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction#call(java.lang.Object[])
     */
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    protected abstract ELNodeType getCompoOpType();

    /**
     * @see org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction#isSupportedArgumentType(int, int, java.lang.String)
     */
    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        // The position is validated first; then string, number, boolean and bytes are accepted at
        // every position, including the third, which is wider than the declared number types.
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        return isOneOfArgTypes(type, "string", "number", "boolean", "bytes");
    }

}
