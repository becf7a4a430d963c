/*
 * Formats a number, or a string the context's value factory reads as a number, with a
 * DecimalFormat pattern. An optional language tag picks the digit and separator symbols. A missing
 * first argument gives null, and a missing or empty pattern returns the first argument's own text.
 * Only the context-taking call works.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class FormatNumber extends AbstractExprLangFunction {

    public static final String NAME = "formatNumber";
    private static final String[] ARGS_TYPES = { "number", "string", "string" };

    public FormatNumber() {
        super(NAME, RESULT_STRING_CLASS, 2, 3, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2, 3);
        if (!hasValue(context, parms[0])) {
            return null;
        }
        checkArgumentClass(parms, 0, Number.class, String.class);
        BigDecimal bigDecimal = context.getExprValueFactory().create(parms[0]).bigDecimalValue();
        String pattern = "";
        if (hasValue(context, parms[1])) {
            checkArgumentClass(parms, 1, String.class);
            pattern = parms[1].toString();
        }
        if (pattern.isEmpty()) {
            // The original argument is returned, not the converted BigDecimal, so "1.50" stays
            // "1.50".
            return parms[0].toString();
        } else {
            if ((parms.length > 2) && hasValue(context, parms[2])) {
                checkArgumentClass(parms, 2, String.class);
                String languageTag = parms[2].toString();
                // With tag "de-DE", pattern "#,##0.00" and value 1234.5, the output is "1.234,50".
                // Without a tag, the default locale's symbols apply.
                Locale currentLocale = Locale.forLanguageTag(languageTag);
                DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(currentLocale));
                return df.format(bigDecimal);
            } else {
                DecimalFormat df = new DecimalFormat(pattern);
                return df.format(bigDecimal);
            }
        }

    }

    /**
     * There is no context-free form; callers must use the overload above.
     */
    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        if (position == 0) {
            return isOneOfArgTypes(type, "number", "string");
        }
        return isOneOfArgTypes(type, "string");
    }

}
