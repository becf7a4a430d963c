/*
 * Implements the "replace" expression function, which rewrites an input string by
 * regular-expression substitution, replacing either every match or only the first. call reads up
 * to five positional arguments through the index constants below. A missing regex or replacement
 * becomes an empty string, and the pattern is compiled again on every call. The input is fetched
 * through getInput together with the timeout position. isSupportedArgumentType accepts only
 * strings for the regex position and string, number or bytes for the timeout position.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.regex.Pattern;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Replace extends AbstractExprLangFunction {

    public static final String NAME = "replace";

    private static int INPUT_INDEX = 0;

    private static int REGEX_INDEX = 1;

    private static int REPLACEMENT_INDEX = 2;

    private static int ONLY_FIRST_OCCUR_INDEX = 3;

    private static int TIMEOUT_INDEX = 4;

    /**
     * Declared argument types in index order: input, regex, replacement, first-only flag and
     * timeout.
     */
    private static final String[] ARGS_TYPES = new String[] {
            "string",
            "string", "string", "boolean",
            "number" };

    public Replace() {
        // Declares between three and five arguments, so the flag and timeout positions may be
        // absent from parms.
        super(NAME, RESULT_STRING_CLASS, 3, 5,
                ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms)
            throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 3, 5);
        // A missing input yields null rather than an empty string, and nothing else is checked.
        if (!hasValue(context, parms[INPUT_INDEX])) {
            return null;
        }
        CharSequence input = getInput(context, INPUT_INDEX, TIMEOUT_INDEX, parms);
        String pattern = "";
        if (hasValue(context, parms[REGEX_INDEX])) {
            checkArgumentClass(parms, REGEX_INDEX, String.class);
            pattern = parms[REGEX_INDEX].toString();
        }
        String replacementString = "";
        if (hasValue(context, parms[REPLACEMENT_INDEX])) {
            // The replacement may be a number, bytes or boolean, and stringValue turns each into
            // text.
            checkArgumentClass(parms, REPLACEMENT_INDEX, String.class, Number.class, byte[].class, Boolean.class);
            replacementString = stringValue(context, parms[REPLACEMENT_INDEX]);
        }

        boolean onlyFirstOccur = false;
        // The length test keeps a three-argument call from indexing parms[3]. Without the flag,
        // every match is replaced.
        if (parms.length >= 4 && hasValue(context, parms[ONLY_FIRST_OCCUR_INDEX])) {
            checkArgumentClass(parms, ONLY_FIRST_OCCUR_INDEX, Boolean.class, String.class, Number.class, byte[].class);
            onlyFirstOccur = booleanValue(context, parms[ONLY_FIRST_OCCUR_INDEX]);
        }

        if (onlyFirstOccur) {
            // Java's Matcher treats $ and backslash in the replacement as group references and
            // escapes, so a literal "$" must be written as "\$".
            return Pattern.compile(pattern).matcher(input).replaceFirst(replacementString);
        } else {
            return Pattern.compile(pattern).matcher(input).replaceAll(replacementString);
        }
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        // Should never be called.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        if (position == REGEX_INDEX) {
            return isOneOfArgTypes(type, "string");
        }
        if (position == TIMEOUT_INDEX) {
            return isOneOfArgTypes(type, "string", "number", "bytes");
        }
        return isOneOfArgTypes(type, "boolean", "string", "number", "bytes");
    }
}
