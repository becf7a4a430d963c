/*
 * Checks expression results down to their Java types, and the exception kinds of failing ones,
 * mostly through the eval and fails helpers of JobsTest, where fails returns the exception for
 * further checks. Named values are tested on an interpreter with stored values, and keyword
 * operators on one built from the extension context in a temporary directory.
 */
package org.talend.maplang.el.interpreter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.maplang.el.interpreter.JobsTest.eval;
import static org.talend.maplang.el.interpreter.JobsTest.fails;

import java.math.BigDecimal;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.maplang.el.interpreter.api.ArithmeticOperationException;
import org.talend.maplang.el.interpreter.api.ExprInterpreter;
import org.talend.maplang.el.interpreter.api.ExprInterpreterException;
import org.talend.maplang.el.interpreter.api.ExprInterpreterFactory;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.api.NotComparableException;

/**
 * The language: literal forms, precedence, keyword operators, and the rules of the operators.
 */
class ExpressionRulesTest {

    @Test
    void literalForms() {
        // Inside single quotes a backslash escapes the quote, while double quotes stand as they
        // are.
        assertEquals("it's \"here\"", eval("'it\\'s \"here\"'"));
        assertEquals("a\tb", eval("\"a\\tb\""));
        assertEquals(12L, eval("12L"));
        assertEquals(1.5f, eval("1.5F"));
        assertEquals(2.5E-3, eval("2.5E-3"));
        assertEquals(1.5d, eval("1.5d"));
        // An unsuffixed decimal literal becomes a BigDecimal that keeps its scale of 2, so new
        // BigDecimal("1.5") would not be equal.
        assertEquals(new BigDecimal("1.50"), eval("1.50"));
        assertEquals(-2, eval("-2"));
        assertEquals(false, eval("FALSE"));
        assertNull(eval("NULL"));
        // Bytes 0x01 and 0xab; 0xab is 171, stored as the signed byte -85.
        assertArrayEquals(new byte[] { 1, -85 }, (byte[]) eval("0x01ab"));
        fails(ExprInterpreterException.class, "2147483648");
    }

    @Test
    void precedenceAndAssociativity() {
        // Left associative: (10 - 2) - 3 gives 5, whereas 10 - (2 - 3) would give 11.
        assertEquals(5, eval("10 - 2 - 3"));
        // Same precedence, left to right: (2 * 3) % 4 is 2, while 2 * (3 % 4) would be 6.
        assertEquals(2, eval("2 * 3 % 4"));
        assertEquals(2, eval("3 -1"));
        assertEquals(4, eval("3 - -1"));
        // Read as (!true) || ((1 + 1 == 2) && (3 > 2)), which is false || true.
        assertEquals(true, eval("!true || 1 + 1 == 2 && 3 > 2"));
        assertEquals(false, eval("!(true || false)"));
    }

    @Test
    void backQuotedNames() {
        ExprInterpreter interpreter = ExprInterpreterFactory.create().storeValue("a`b", 2).storeValue("n", null);
        // A doubled backquote stands for one backquote inside a quoted name, so the name is a`b
        // and the result is 2 * 2.
        assertEquals(4, interpreter.setExpression("`a``b` * 2").eval());
        assertEquals(true, interpreter.setExpression("n == null").eval());
    }

    @Test
    void syntaxErrorsNameWhereAndWhat() {
        for (String e : new String[] { "(1", "1 2", "'abc", "`abc", "1 # 2", "[1, 2", "java:call 1" }) {
            assertThrows(ExprInterpreterException.class, () -> eval(e), e);
        }
        assertTrue(fails(ExprInterpreterException.class, "5 between 1").getMessage().contains("and"));
        assertTrue(fails(ExprInterpreterException.class, "1 + foo(1)").getMessage().contains("foo"));
    }

    @Test
    void keywordOperatorsOfEveryKind(@TempDir Path dir) throws Exception {
        ExprInterpreter interpreter = ExprInterpreterFactory.create(JobsTest.extensionContext(dir));
        assertEquals(true, interpreter.setExpression("'' is empty && 1 is empty == false").eval());
        assertEquals(true, interpreter.setExpression("10 near 11").eval());
        assertEquals(false, interpreter.setExpression("10 near 13").eval());
        // within widens the allowed distance: 10 and 13 are not near by default but are within 5.
        assertEquals(true, interpreter.setExpression("10 near 13 within 5").eval());
        assertEquals(true, interpreter.setExpression("2 + 1 between 1 + 1 and 2 * 2").eval());
        assertEquals(true, interpreter.setExpression("'Abc' LIKE 'A%'").eval());
        assertThrows(ExprInterpreterException.class, () -> interpreter.setExpression("[1] in [1]").eval());
    }

    @Test
    void arithmeticPromotesToTheWidestType() {
        assertEquals(3L, eval("1 + 2L"));
        assertEquals(2.5f, eval("1 + 1.5F"));
        assertEquals(2.5d, eval("1L + 1.5D"));
        assertEquals(new BigDecimal("2.5"), eval("1.5D + 1.0"));
        // A numeric string takes part in arithmetic as a number, so '1.5' + 1 gives a BigDecimal.
        assertEquals(new BigDecimal("2.5"), eval("'1.5' + 1"));
        assertEquals(6L, eval("'3L' * 2"));
        fails(ArithmeticOperationException.class, "'a' + 1");
        fails(ArithmeticOperationException.class, "true + 1");
        fails(ArithmeticOperationException.class, "null * 2");
    }

    @Test
    void divisionAndOverflow() {
        assertEquals(-2, eval("-6 / 3"));
        assertEquals(0.5d, eval("1.0D / 2"));
        assertEquals(1, eval("7.9 % 3"));
        fails(ArithmeticOperationException.class, "7 % 0");
        // Each case exceeds its type instead of wrapping: Long.MAX_VALUE + 1, -2147483649 below
        // Integer.MIN_VALUE, 65536 * 65536 = 4294967296 above the int range, and 1.0E309 above
        // Double.MAX_VALUE.
        fails(ArithmeticOperationException.class, "9223372036854775807L + 1");
        fails(ArithmeticOperationException.class, "-2147483647 - 2");
        fails(ArithmeticOperationException.class, "65536 * 65536");
        fails(ArithmeticOperationException.class, "1.0E308D * 10");
    }

    @Test
    void comparisonsWithNullsAndMixedTypes() {
        assertEquals(true, eval("null != 1"));
        // Compared as numbers, 2 is less than 10; compared as text, '2' would sort after '10'.
        assertEquals(false, eval("'2' > 10"));
        assertEquals(true, eval("'b' > 'a'"));
        assertEquals(true, eval("true == 'true'"));
        assertEquals(true, eval("1L == 1.0F"));
        assertEquals(true, eval("toDate('2020-01-02') > '2020-01-01'"));
        // null compares unequal to a value but cannot be ordered against another null.
        fails(NotComparableException.class, "null >= null");
        fails(NotComparableException.class, "toDate('2020-01-01') > 1");
        fails(NotComparableException.class, "'abc' == 1");
    }

    @Test
    void anErrorReachesTheCallerOnce() {
        ArithmeticOperationException e = fails(ArithmeticOperationException.class, "2 * (1 + 1 / 0) > 1");
        assertInstanceOf(ExprValueException.class, e.getCause());
        // Index 9 is where 1 / 0 starts, so the range is the failing division's, not that of the
        // multiplication or comparison around it.
        assertEquals(9, e.getRange().getStart());
        fails(ArithmeticOperationException.class, "1 in [1 / 0]");
        // The argument error is thrown before the function is called, so it keeps its arithmetic
        // kind.
        fails(ArithmeticOperationException.class, "lowerCase('a' + 1)");
        assertTrue(fails(ExprInterpreterException.class, "1 + [2]").getMessage().contains("array"));
    }
}
