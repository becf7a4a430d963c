package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class IndexOf extends AbstractExprLangFunction {

    public static final String NAME = "indexOf";

    public IndexOf() {
        super(NAME, RESULT_INTEGER_CLASS, 2, DselArgType.STRING_ARRAY_2);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        // A missing source gives null, while a missing search value gives -1.
        if (!hasValue(context, parms[0])) {
            return null;
        }
        if (!hasValue(context, parms[1])) {
            return -1;
        }

        // For a byte array source, the search value must be bytes or a hex string.
        if (parms[0] instanceof byte[]) {
            isBytesOrHexString(parms, 1);
        }

        return indexOf(context, parms);
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    private int indexOf(ExprLangContext context, Object... parms) {
        String str = stringValue(context, parms[0]);
        String subStr = stringValue(context, parms[1]);

        if (parms[0] instanceof byte[]) {
            // The first two characters of each string are dropped, so the index below counts hex
            // digits, two per byte.
            str = str.substring(2);
            subStr = subStr.substring(2).toUpperCase();
            int index = str.indexOf(subStr);
            // A match across a byte boundary is passed over for the next one. Not found gives -1,
            // and -1 % 2 is -1 in Java, so it also returns -1. For example, in "0A1B2C", "1B" is
            // found at digit 2 and gives byte 1, while "A1" is found only at digit 1 and gives -1.
            while (index % 2 == 1) {
                index = str.indexOf(subStr, index + 1);
            }
            if (index % 2 == 0) { // only a match on a byte boundary counts
                return index / 2;
            }
            return -1;
        } else {
            return str.indexOf(subStr);
        }
    }


    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        return isOneOfArgTypes(type);
    }

}
