/*
 * Builds a java.util.regex Matcher from an input, a regex and up to five optional settings, and
 * leaves it to each subclass's context call to decide what a match means. getMatcher first checks
 * the argument count, then reads the input and the regex. It then turns each present option into a
 * Pattern flag or a rewrite of the regex text, and compiles only once at the end. Options are
 * found purely by position, so an option counts only when the argument list reaches its index and
 * its value is present.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * super class for matches and find functions which are very close,
 * (same arguments, same behavior ...).
 * Typical call : function(abcd, ab, true, false, 10)
 * 1- the input
 * 2- a regex
 * Optionnal arguments :
 * 3- case insensitive
 * 4- dotall
 * 5- timeout in ms
 * 6- ignore white spaces
 * 7- multiline
 *
 */
public abstract class MatcherFunction extends AbstractExprLangFunction {
    /**
     * These are the positions of each argument in parms. The timeout position is passed to
     * getInput together with the input position and never becomes a Pattern flag here.
     */
    private static int INPUT_INDEX = 0;
    private static int REGEX_INDEX = 1;
    private static int CASE_INSENSITIVE_INDEX = 2;
    private static int DOTALL_INDEX = 3;
    private static int TIMEOUT_INDEX = 4;
    private static int IGNORE_WHITE_SPACE_INDEX = 5;
    private static int MULTILINE_INDEX = 6;

    /**
     * These are the classes allowed for the boolean options; booleanValue turns each of them into
     * true or false.
     */
    public Class<?>[] EXPECTED_CLASSES =  new Class<?>[]{Boolean.class, String.class, Number.class, byte[].class};
    
    private static final String [] ARGS_TYPES = {"string", "string", "boolean", "boolean", "number", "boolean", "boolean"};

    protected MatcherFunction(String name) {
        // Two arguments are required and at most seven are allowed, matching the seven entries of
        // ARGS_TYPES.
        super(name, RESULT_BOOLEAN_CLASS, 2, 7, ARGS_TYPES);
    }

    /**
     * Returns null when the input has no value, so a caller must map null to its own result. A
     * malformed regex makes Pattern.compile throw PatternSyntaxException.
     */
    protected Matcher getMatcher(ExprLangContext context, Object ... parms) {
        checkNbrOfArguments(parms, 2,7);

        if (!hasValue(context, parms[0])) {
            return null;
        }

        CharSequence input = getInput(context, INPUT_INDEX, TIMEOUT_INDEX, parms);

        // An absent regex is not rejected; it is compiled as an empty pattern.
        String regex = "";
        if(hasValue(context, parms[REGEX_INDEX])){
        	checkArgumentClass(parms, REGEX_INDEX, String.class);
        	regex = stringValue(context, parms[REGEX_INDEX]);
        }

        int flags = 0;

        if (parms.length > CASE_INSENSITIVE_INDEX && hasValue(context, parms[CASE_INSENSITIVE_INDEX])) {
            checkArgumentClass(parms, CASE_INSENSITIVE_INDEX, EXPECTED_CLASSES);
            if (booleanValue(context, parms[CASE_INSENSITIVE_INDEX])) {
                flags |= Pattern.CASE_INSENSITIVE;
            }
        }

        if (parms.length > DOTALL_INDEX && hasValue(context, parms[DOTALL_INDEX])) {
            checkArgumentClass(parms, DOTALL_INDEX, EXPECTED_CLASSES);
            if (booleanValue(context, parms[DOTALL_INDEX])) {
                flags |= Pattern.DOTALL;
            }
        }
        
        // Whitespace is stripped from the regex text itself before compiling. For example, "a b c"
        // becomes "abc", but in "a [b]" the space before '[' is kept because the lookahead refuses
        // it.
        if (parms.length > IGNORE_WHITE_SPACE_INDEX && hasValue(context, parms[IGNORE_WHITE_SPACE_INDEX])) {
            checkArgumentClass(parms, IGNORE_WHITE_SPACE_INDEX, EXPECTED_CLASSES);
            if (booleanValue(context, parms[IGNORE_WHITE_SPACE_INDEX])) {
            	// Remove horizontal white spaces followed by a character
            	// other than '[', '.', '*', '?' or ']'.
            	regex = regex.replaceAll("[^\\S\\r\\n]+(?=[^\\[.*?\\]])", "");
            }
        }

        if (parms.length > MULTILINE_INDEX && hasValue(context, parms[MULTILINE_INDEX])) {
            checkArgumentClass(parms, MULTILINE_INDEX, EXPECTED_CLASSES);
            if (booleanValue(context, parms[MULTILINE_INDEX])) {
                flags |= Pattern.MULTILINE;
            }
        }

        // Flags are combined with OR, so turning on both case-insensitive and dotall compiles with
        // CASE_INSENSITIVE | DOTALL.
        Pattern pattern = Pattern.compile(regex, flags);

        return pattern.matcher(input);
    }

    @Override
    public Object call( Object ... parms) throws ExprLangFunctionException {
        throw new UnsupportedOperationException(); // Use call with first argument a context
    }
    
    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        // The regex position accepts only strings, and the timeout position accepts everything
        // except booleans. Every other position also accepts booleans.
        if (position == REGEX_INDEX) return isOneOfArgTypes(type, "string");
        else if (position == TIMEOUT_INDEX) return isOneOfArgTypes(type, "string", "number", "bytes");
        else return isOneOfArgTypes(type, "string", "number", "bytes", "boolean");
        }
}
