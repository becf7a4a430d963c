package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Translate a String into another.
 * <p/>
 * DSEL Result type: String.
 */
public class Translate extends AbstractExprLangFunction {

    public static final String NAME = "translate";

    public Translate() {
        super(NAME, RESULT_STRING_CLASS, 3, DselArgType.STRING_ARRAY_3);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 3);

        if (!hasValue(context, parms[0])) {
            return null;
        }
        checkArgumentClass(parms, 0, String.class, Number.class, byte[].class, Boolean.class);
        String input = stringValue(context, parms[0]);
        String toBeReplaced = "";
        if (hasValue(context, parms[1])) {
            checkArgumentClass(parms, 1, String.class, Number.class, byte[].class, Boolean.class);
            toBeReplaced = stringValue(context, parms[1]);
        }
        String replacement = "";
        if (hasValue(context, parms[2])) {
            checkArgumentClass(parms, 2, String.class, Number.class, byte[].class, Boolean.class);
            replacement = stringValue(context, parms[2]);
        }
        return translate(input, toBeReplaced, replacement);
    }

    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    /**
     * Return the input string parameter in which each character in the string toBeReplaced are replaced.
     * 
     * @param input input string.
     * @param source string with char to be replaced.
     * @param target string of replacements.
     * @return the input with new characters.
     */
    protected String translate(String input, String source, String target) {
        if (source.isEmpty()) {
            return input;
        }
        final char[] inputChars = input.toCharArray();
        final int size = inputChars.length;
        final char[] charactersToBeReplaced = source.toCharArray();
        final char[] replacementCharacters = target.toCharArray();
        char[] outputChars = new char[size];
        int inputIndex = 0;
        int outputIndex = 0;
        for (inputIndex = 0; inputIndex < size; inputIndex++) {
            char inputChar = inputChars[inputIndex];
            Character outputChar = replaceChar(inputChar, charactersToBeReplaced, replacementCharacters);
            if (outputChar != null) {
                outputChars[outputIndex] = outputChar;
                outputIndex++;
            }
        }
        if (outputIndex < inputIndex) {
            char[] result = new char[outputIndex];
            System.arraycopy(outputChars, 0, result, 0, outputIndex);
            return String.valueOf(result);
        }
        return String.valueOf(outputChars);
    }

    /**
     * Return the character to be replaced if exists.
     * 
     * @param inputChar to be translated.
     * @param sourceChars source char array.
     * @param targetChars target char array.
     * @return the matched character.
     */
    protected Character replaceChar(char inputChar, char[] sourceChars, char[] targetChars) {
        Character outputChar = inputChar;
        for (int i = 0; i < sourceChars.length; i++) {
            if (inputChar == sourceChars[i]) {
                if (targetChars.length <= i) {
                    outputChar = null;
                } else {
                    outputChar = targetChars[i];
                }
                break; // the first occurrence in the source decides
            }
        }
        return outputChar;
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        return isOneOfArgTypes(type, "string", "number", "bytes", "boolean");
    }
}
