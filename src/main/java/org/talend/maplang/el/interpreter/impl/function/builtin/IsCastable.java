/*
 * Tests whether a value can be converted to a named target type by running the matching conversion
 * on its expression value and throwing the result away. A conversion that raises
 * ExprValueException means false, while an unknown type name is an error rather than false.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.api.ExprValueType;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class IsCastable extends AbstractExprLangFunction {

    public static final String NAME = "isCastable";
    private static final String[] ARGS_TYPES = { "any", "string" };

    public IsCastable() {
        super(NAME, RESULT_BOOLEAN_CLASS, 2, ARGS_TYPES);
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        checkArgumentClass(parms, 1, String.class);

        Object value = parms[0];
        ExprValue exprValue = exprValue(context, value);

        String targetTypeStr = parms[1].toString();
        ExprValueType targetType = ExprValueType.getType(targetTypeStr);
        // A type name that ExprValueType.getType cannot resolve fails the whole call instead of
        // answering false.
        if (targetType == null) {
            throw new ExprLangFunctionException(
                    Messages.getMessage("ExprLangFunction.isCastable.invalidTargetType", targetTypeStr));
        }

        try {

            // Each case only attempts the conversion and ignores the result; what counts is
            // whether it throws.
            switch (targetType) {
            case BIGDECIMAL:
                exprValue.bigDecimalValue();
                break;
            case BYTES:
                exprValue.bytesValue();
                break;
            case DATETIME:
                exprValue.dateTimeAsTemporalValue();
                break;
            case DATE:
                exprValue.dateValue();
                break;
            case TIME:
                exprValue.timeAsTemporalValue();
                break;
            case INTEGER:
                exprValue.intValue();
                break;
            case LONG:
                exprValue.longValue();
                break;
            case FLOAT:
                exprValue.floatValue();
                break;
            case DOUBLE:
                exprValue.doubleValue();
                break;
            case STRING:
                exprValue.stringValue();
                break;
            case BOOLEAN:
                exprValue.booleanValue();
                break;
            case NULL:
                // NULL is the one target answered directly, by whether the value is null, rather
                // than by trying a conversion.
                return exprValue.isNull();
            // Target types without a case here fall through and count as castable.
            default:
                break;

            }
        } catch (ExprValueException e) {
            // Only ExprValueException means not castable; any other exception reaches the caller.
            return false;
        }

        return true;
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

}
