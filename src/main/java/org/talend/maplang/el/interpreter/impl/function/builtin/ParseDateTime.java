/*
 * Parses a string with a DateTimeFormatter pattern, producing an OffsetDateTime when the text
 * carries an offset and a LocalDateTime otherwise. Only the call without a context is overridden,
 * and both arguments must be Strings.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.DselArgType;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;
import org.talend.maplang.el.interpreter.impl.function.utils.DateTimeUtils;

/**
 * Return an OffsetDateTime, or a LocalDateTime when the input has no offset,
 * from a String and a specified pattern in second argument.
 * See DateTimeFormatter patterns.
 */
public class ParseDateTime extends AbstractExprLangFunction {

    public static final String NAME = "parseDateTime";

    public ParseDateTime() {
        super(NAME, RESULT_DATETIME_CLASSES, 2, DselArgType.STRING_ARRAY_2);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.TEMPORAL;
    }

    @Override
    public Object call( Object ... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        checkArgumentClass(parms, 0, String.class);
        checkArgumentClass(parms, 1, String.class);

        String inputValue = parms[0].toString();
        // Backslash-escaped quotes become plain quotes, so \'T\' reaches the formatter as 'T', its
        // own syntax for literal text.
        String pattern = unescape(parms[1].toString());

        DateTimeFormatter dateTimeFormatter = DateTimeUtils.createDateTimeFormatter(pattern);

        // parseBest tries OffsetDateTime first and falls back to LocalDateTime. If the text fits
        // neither, it throws DateTimeParseException, for example when the pattern has no time
        // fields.
        return dateTimeFormatter.parseBest(inputValue,  OffsetDateTime::from, LocalDateTime::from);
    }

    private String unescape(String pattern){
        return pattern.replace("\\'", "'"); //simple quotes
    }
}
