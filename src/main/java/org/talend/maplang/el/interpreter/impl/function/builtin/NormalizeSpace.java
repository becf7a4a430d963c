package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * <p>
 * Returns a string in which all occurrences of one or more amounts of consecutive whitespace are replaced by a single
 * space, and whitespace at the beginning and end of the string is removed. Whitespace is space (#x20), newline (#xA),
 * tab (#x9) and carriage return (#xD)
 * </p>
 * 
 */
public class NormalizeSpace extends AbstractExprLangFunction {

    public static final String NAME = "normalizeSpace"; //$NON-NLS-1$

    public NormalizeSpace() {
        super(NAME, RESULT_STRING_CLASS, 1, new String[] {"string"}); //$NON-NLS-1$
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 1);
        if (!hasValue(context, parms[0])) {
            return null;
        }
        // The type check runs after the null check, so a missing argument returns null instead of
        // failing.
        checkArgumentClass(parms, 0, String.class);
        String value = parms[0].toString();

        return normalize(value);
    }

    public static String normalize(String value) {
        StringBuffer sb = new StringBuffer();

        int len = value.length();
        // Starting as true drops leading whitespace.
        boolean inWhitespace = true;
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            switch (c) {
            case ' ':
            case '\r':
            case '\n':
            case '\t':
                // Each run of whitespace yields one space, written before the next character is
                // known. A trailing run therefore leaves one space, which is removed below.
                if (!inWhitespace) {
                    sb.append(' ');
                    inWhitespace = true;
                }
                break;
            default:
                sb.append(c);
                inWhitespace = false;
                break;
            }
        }
        int nlen = sb.length();
        // Example: "  a \t b\n" becomes "a b". Only the four characters listed count as
        // whitespace, so other spacing characters are kept.
        if ((nlen > 0) && (sb.charAt(nlen - 1) == ' ')) {
            sb.setLength(nlen - 1);
        }

        return sb.toString();
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

}
