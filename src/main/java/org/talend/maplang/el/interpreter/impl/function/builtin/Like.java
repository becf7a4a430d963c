package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.regex.PatternSyntaxException;

import org.talend.maplang.el.interpreter.api.CustomOpFunction;
import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * <p>
 * Returns true if the value matches the pattern. Uses the SQL LIKE syntax for a pattern. Eg. '_' matches one character.
 * '%' matches 0 or more characters. For example, the function call "like("Helloworld", "%world")" returns true;
 * </p>
 * 
 */
public class Like extends AbstractExprLangFunction implements CustomOpFunction {

    public static final String NAME = "like"; //$NON-NLS-1$

    public static final String[] OPERATORS = new String[] {"like"}; //$NON-NLS-1$

    public Like() {
        super(NAME, RESULT_BOOLEAN_CLASS, 2, DselArgType.STRING_ARRAY_2);
    }

    /**
     * Returns the default category.
     */
    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    /**
     * Returns the function kind.
     * 
     * @see org.talend.maplang.el.interpreter.api.CustomOpFunction#getKind()
     */
    @Override
    public Kind getKind() {
        return Kind.BINARY;
    }

    /**
     * @see org.talend.maplang.el.interpreter.api.CustomOpFunction#getOperator(int)
     */
    @Override
    public String getOperator(int position) {
        // OPERATORS has one entry, so only position 0 is valid.
        return OPERATORS[position];
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        // A missing value gives null, not false.
        if (!hasValue(context, parms[0])) {
            return null;
        }

        Object result = null;
        try {
            // A missing pattern is treated as the empty string, which matches only an empty value.
            result = like(context, parms[0], hasValue(context, parms[1]) ? parms[1] : "");
        } catch (ExprValueException e) {
            throw new ExprLangFunctionException(e.getMessage(), e);
        }

        return result;
    }

    @Override
    public Object call(Object... arg0) throws ExprLangFunctionException {
        // This function needs a context to build values, so it cannot be called without one.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns true if the value matches the pattern.
     * 
     * @param context
     * @param value
     * @param sqlPattern
     * @return true if the value matches the SQL LIKE pattern
     */
    public static boolean like(ExprLangContext context, Object value, Object sqlPattern) {
        String strVal = context.getExprValueFactory().create(value).stringValue();
        String pattern = context.getExprValueFactory().create(sqlPattern).stringValue();

        // pattern are SQL like pattern eg "%": any string, "_": any character
        // SQL like was translate into java String.matches pattern
        // escape the non sql special chars, eg '.' '*' '?' '{'
        pattern = pattern.replace("\\", "\\\\"); //$NON-NLS-1$//$NON-NLS-2$
        // The backslash is doubled just before this line, so the backslashes added here and below
        // are not escaped a second time.
        pattern = pattern.replace(".", "\\."); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("*", "\\*"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("?", "\\?"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace(",", "\\,"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("{", "\\{"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("}", "\\}"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("$", "\\$"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("|", "\\|"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("+", "\\+"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("(", "\\("); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace(")", "\\)"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("[", "\\["); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("]", "\\]"); //$NON-NLS-1$//$NON-NLS-2$
        // Every '^' in the pattern is escaped.
        if (pattern.contains("^")) { //$NON-NLS-1$
            pattern = pattern.replace("^", "\\^"); //$NON-NLS-1$//$NON-NLS-2$
        }
        // '%' and '_' are converted last so the dots they produce escape none of the replacements
        // above. Example: "%world" becomes ".*world".
        pattern = pattern.replace("%", ".*"); //$NON-NLS-1$//$NON-NLS-2$
        pattern = pattern.replace("_", "."); //$NON-NLS-1$ //$NON-NLS-2$

        // A pattern that fails to compile is reported as ExprLangFunctionException.
        try {
            // String.matches must match the whole value, so "Helloworld" like "world" is false
            // without a leading '%'.
            return strVal.matches(pattern);
        } catch (PatternSyntaxException e) {
            throw new ExprLangFunctionException(e.getMessage(), e);
        }
    }

    /**
     * This function is always visible.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Returns true if the type is one of the accepted argument types.
     */
    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        return isOneOfArgTypes(type);
    }

}
