/*
 * Checks, through the eval and fails helpers of JobsTest, how the built-in functions reject a
 * wrong number or type of arguments, treat null and empty arguments, limit regular-expression
 * matching by time, report their declared argument types, and convert dates and times. Each
 * expression runs on a new default interpreter, so no stored value or extension carries over from
 * one check to the next. Most failures are read as FunctionCallException messages. Some are
 * compared whole, and others only for the function name or argument position they mention.
 */
package org.talend.maplang.el.interpreter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.maplang.el.interpreter.JobsTest.eval;
import static org.talend.maplang.el.interpreter.JobsTest.fails;

import java.time.LocalDateTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.talend.maplang.el.interpreter.api.ExprInterpreterFactory;
import org.talend.maplang.el.interpreter.api.ExprLangFunction;
import org.talend.maplang.el.interpreter.api.FunctionCallException;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * The argument checks the built-in functions share, and the date and time conversions.
 */
class FunctionRulesTest {

    /**
     * Returns the message of the FunctionCallException the expression must throw. The assertion
     * inside fails stops the test when evaluation succeeds or throws an unrelated type.
     */
    static String failure(String expression) {
        return fails(FunctionCallException.class, expression).getMessage();
    }

    @Test
    void numberOfArguments() {
        // length takes exactly one argument, and the lower and upper bounds are checked
        // separately, each with its own wording.
        assertEquals("The function length needs at least 1 argument(s).", failure("length()"));
        assertEquals("The function length takes at most 1 argument(s).", failure("length('a', 'b')"));
        assertTrue(failure("contains('a')").contains("at least 2"));
        assertTrue(failure("contains('a', 'b', true, 1)").contains("at most 3"));
        assertTrue(failure("concat('a')").contains("at least 2"));
        // concat has a lower bound of two but no upper bound here, as the four-argument call
        // shows.
        assertEquals("abcd", eval("concat('a', 'b', 'c', 'd')"));
    }

    @Test
    void argumentClasses() {
        assertEquals("Argument 1 of the function sqrt cannot be of type String.", failure("sqrt('x')"));
        assertTrue(failure("sqrt(null)").contains("sqrt"));
        assertTrue(failure("max(1, 2, 'a')").contains("Argument 3"));
        assertTrue(failure("left('abc', -1)").contains("argument 2"));
        // With a bytes first argument, the prefix '0x0a' matches the leading byte of 0x0AFF,
        // whereas 'zz' is rejected with an error that names the function.
        assertTrue(failure("startsWith(0x0AFF, 'zz')").contains("startsWith"));
        assertEquals(true, eval("startsWith(0x0AFF, '0x0a')"));
        // A zero base with a negative exponent is refused by power itself, so the message names
        // the function.
        assertTrue(failure("power(0, -1)").contains("power"));
    }

    @Test
    void absentAndEmptyArguments() {
        assertNull(eval("lowerCase(null)"));
        assertEquals(0, eval("length('')"));
        // concatWith skips a null part without adding a separator for it, and a null separator
        // joins the parts with nothing between them.
        assertEquals("a-b", eval("concatWith('-', 'a', null, 'b')"));
        assertEquals("ab", eval("concatWith(null, 'a', 'b')"));
        assertEquals(false, eval("hasValue(null)"));
    }

    @Test
    void regularExpressionTimeout() {
        // With the third argument true, 'a.c' matches 'ABC'. The fifth argument is a time limit in
        // milliseconds, and a limit of 0 is rejected with a message quoting '0 ms'.
        assertEquals(true, eval("matches('ABC', 'a.c', true, false, 1000)"));
        assertTrue(failure("matches('abc', 'a.c', false, false, 0)").contains("0 ms"));
    }

    @Test
    void declaredArgumentTypes() {
        Map<String, ExprLangFunction> functions = ExprInterpreterFactory.create().getContext().getFunctions();
        ExprLangFunction between = functions.get("between");
        // between gives argument types for three and for five arguments, while six is outside its
        // range and throws.
        assertArrayEquals(new String[] { "number", "number", "number" }, between.getArgumentsTypes(3));
        assertEquals(5, between.getArgumentsTypes(5).length);
        assertThrows(ExprLangFunctionException.class, () -> between.getArgumentsTypes(6));
        // Function names are keys in lower case in this map, so the lookup is 'lowercase', not
        // 'lowerCase'.
        ExprLangFunction lowerCase = functions.get("lowercase");
        // isSupportedArgumentType takes the argument count, the zero-based argument index and a
        // type name. A count or index that lowerCase does not accept throws instead of answering
        // false.
        assertTrue(lowerCase.isSupportedArgumentType(1, 0, "string"));
        assertFalse(lowerCase.isSupportedArgumentType(1, 0, "number"));
        assertThrows(ExprLangFunctionException.class, () -> lowerCase.isSupportedArgumentType(1, 1, "string"));
        assertThrows(ExprLangFunctionException.class, () -> lowerCase.isSupportedArgumentType(2, 0, "string"));
        // Declared types can be broader than the name suggests: toInteger accepts a date, and
        // isDate accepts bytes.
        assertTrue(functions.get("tointeger").isSupportedArgumentType(1, 0, "date"));
        assertTrue(functions.get("isdate").isSupportedArgumentType(1, 0, "bytes"));
    }

    @Test
    void dateAndTimeConversions() {
        // Without a time, toDateTime gives midnight, and the second argument supplies the time of
        // day.
        assertEquals(LocalDateTime.of(2020, 1, 31, 0, 0), eval("toDateTime('2020-01-31')"));
        assertEquals(LocalDateTime.of(2020, 1, 31, 10, 15), eval("toDateTime('2020-01-31', '10:15')"));
        // Adding one month to 31 January lands on 29 February, the last day of that month in 2020,
        // rather than spilling into March.
        assertEquals(LocalDateTime.of(2020, 2, 29, 10, 0), eval("addToDateTime('Month', 1, '2020-01-31T10:00:00')"));
        // An unknown unit such as Fortnight fails with the shared invalid-operation message, not
        // with one naming the unit.
        assertEquals(Messages.getMessage("ExprLangFunction.invalidDateTimeOperation"),
                failure("addToDateTime('Fortnight', 1, '2020-01-31T10:00:00Z')"));
        // Extracting Time keeps the +02:00 offset of the input and gives an OffsetTime.
        assertEquals(OffsetTime.of(10, 20, 30, 0, ZoneOffset.ofHours(2)),
                eval("extractFromDateTime('2020-03-15T10:20:30+02:00', 'Time')"));
        assertEquals("31/01/2020 10:00", eval("formatDateTime('2020-01-31T10:00:00', 'dd/MM/yyyy HH:mm')"));
        assertEquals(LocalDateTime.of(2020, 1, 31, 0, 0), eval("parseDateTime('31/01/2020', 'dd/MM/yyyy')"));
        // toDate refuses a number, and isToday refuses text that does not read as a date.
        assertTrue(failure("toDate(1)").contains("toDate"));
        assertTrue(failure("isToday('yesterday')").contains("isToday"));
    }
}
