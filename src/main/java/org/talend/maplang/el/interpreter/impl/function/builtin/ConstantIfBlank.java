/*
 * Returns its first argument when ExprValueUtils.hasValue accepts it, and otherwise the second
 * argument, the fallback constant.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.Objects;

import org.talend.maplang.el.interpreter.impl.ExprValueUtils;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class ConstantIfBlank extends AbstractExprLangFunction {

    public static final String NAME = "constantIfBlank";

    public ConstantIfBlank() {
        super(NAME, RESULT_ANY_CLASS, 2, DselArgType.ANY_ARRAY_2);
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        // Exactly two arguments; the constant is returned as given, without conversion.
        checkNbrOfArguments(parms, 2);
        Object value = parms[0];
        Object constant = parms[1];
        return ExprValueUtils.hasValue(value) ? value : constant;
    }

    /**
     * True for null and for strings that are empty after trim, such as "  "; any other object,
     * including 0, gives false.
     */
    public static boolean isBlank(Object value) {
        if (Objects.isNull(value) || (value instanceof String && ((String) value).trim().isEmpty())) {
            return true;
        } else {
            return false;
        }
    }

}
