/*
 * Exercises the interpreter the way a caller uses it. Each test builds an interpreter from
 * ExprInterpreterFactory, optionally around an ExprLangContext, then sets an expression or a
 * parsed model, stores named values and evaluates. The static eval and fails helpers, also used by
 * FunctionRulesTest, create a new interpreter for each expression. A context carries what its
 * interpreters share: stored values, the java:call switch and an extensions class loader, so a
 * test that needs any of these builds its own context. Three nested function classes are
 * registered through a service file written at test time, to show how extension functions and
 * keyword operators plug in.
 */
package org.talend.maplang.el.interpreter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.maplang.el.interpreter.api.ArithmeticOperationException;
import org.talend.maplang.el.interpreter.api.CustomOpFunction;
import org.talend.maplang.el.interpreter.api.ExprEvalVisitor;
import org.talend.maplang.el.interpreter.api.ExprInterpreter;
import org.talend.maplang.el.interpreter.api.ExprInterpreterException;
import org.talend.maplang.el.interpreter.api.ExprInterpreterFactory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprLangFunction;
import org.talend.maplang.el.interpreter.api.ExprParserFactory;
import org.talend.maplang.el.interpreter.api.ExprValueType;
import org.talend.maplang.el.interpreter.api.InterpreterErrorMessageProvider;
import org.talend.maplang.el.interpreter.api.NotComparableException;
import org.talend.maplang.el.interpreter.api.NotEvaluableAsBooleanException;
import org.talend.maplang.el.interpreter.impl.CustomOperatorsImpl;
import org.talend.maplang.el.interpreter.impl.ExprInterpreterImpl;
import org.talend.maplang.el.interpreter.impl.ExprValueUtils;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.JavaExprEvalVisitor;
import org.talend.maplang.el.interpreter.impl.function.JavaExprValue;
import org.talend.maplang.el.parser.model.ELNode;

/**
 * One test for each job of the library, run as a caller runs it.
 */
class JobsTest {

    /**
     * Returns the raw result object, so assertions compare boxed types: 7 must come back as an
     * Integer to equal the int 7.
     */
    static Object eval(String expression) {
        return ExprInterpreterFactory.create().setExpression(expression).eval();
    }

    /**
     * Returns the thrown exception so that callers can read its message. Because assertThrows also
     * accepts a subtype of the requested type, an ArithmeticOperationException satisfies a request
     * for ExprInterpreterException.
     */
    static <T extends Throwable> T fails(Class<T> type, String expression) {
        return assertThrows(type, () -> eval(expression));
    }

    @Test
    void operatorsAndLiterals() {
        assertEquals(7, eval("1 + 2 * 3"));
        assertEquals(9, eval("(1 + 2) * 3"));
        // Integer division gives an int when it is exact (6 / 3 is 2) and a float otherwise (7 / 2
        // is 3.5f). A long operand turns an inexact result into a double instead.
        assertEquals(3.5f, eval("7 / 2"));
        assertEquals(2, eval("6 / 3"));
        assertEquals(3.5d, eval("7L / 2"));
        assertEquals(1, eval("7 % 3"));
        // Text that reads as a number takes part in arithmetic as a number, so "2" + 3 is 5, not
        // "23".
        assertEquals(5, eval("\"2\" + 3"));
        // A literal with a decimal point is a BigDecimal, so 1.5 + 1 stays exact at 2.5.
        assertEquals(new BigDecimal("2.5"), eval("1.5 + 1"));
        // singleQuote wraps the text as a literal, and once parsed the backslash comes back
        // unchanged.
        assertEquals("C:\\new", eval(ExprValueUtils.singleQuote("C:\\new")));
        for (String e : new String[] { "3 >= 3", "'abc' < 'abd'", "1 == 1.0", "null == null", "true && !false",
                "1 > 2 || 2 > 1" }) {
            // The third argument of assertEquals names the failing expression in the report.
            assertEquals(true, eval(e), e);
        }
        // int addition that goes past Integer.MAX_VALUE throws instead of wrapping to a negative
        // number.
        fails(ArithmeticOperationException.class, "2147483647 + 1");
        fails(ArithmeticOperationException.class, "1 / 0");
        // Ordering against null is an error, while null == null above is true.
        fails(NotComparableException.class, "1 < null");
        // A date is not read as a boolean, so && fails on it.
        fails(NotEvaluableAsBooleanException.class, "toDate('2020-01-01') && true");
        // Parse errors report where the problem is. '1 +' has three characters, so the missing
        // operand is reported at position 3.
        assertTrue(fails(ExprInterpreterException.class, "1 +").getMessage().contains("position 3"));
    }

    @Test
    void storedValues() {
        // storeValue returns the interpreter, so calls chain. A double times an int gives the
        // double 10.0.
        ExprInterpreter interpreter = ExprInterpreterFactory.create().storeValue("price", 2.5D).storeValue("qty", 4);
        assertEquals(10.0, interpreter.setExpression("price * qty").eval());
        // storeValues overwrites both names while the expression set earlier stays, so eval reruns
        // price * qty as 1 * 3.
        interpreter.storeValues(Map.of("price", 1, "qty", 3));
        assertEquals(3, interpreter.eval());
        // After removeValue, the name has no stored value, and evaluating it fails with a message
        // that names it.
        interpreter.removeValue("qty").setExpression("qty");
        assertTrue(assertThrows(ExprInterpreterException.class, interpreter::eval).getMessage().contains("qty"));
        // Back-quotes let a stored name contain a space.
        assertEquals(6, interpreter.storeValue("unit price", 3).setExpression("`unit price` * 2").eval());

        // Stored values belong to the context, not to the interpreter. A value stored through one
        // interpreter is read by another created on the same context.
        ExprLangContext context = new ExprLangContext();
        ExprInterpreterFactory.create(context).storeValue("shared", 41);
        assertEquals(42, ExprInterpreterFactory.create(context).setExpression("shared + 1").eval());
    }

    @Test
    void typedResults() {
        ExprInterpreter i = ExprInterpreterFactory.create();
        // One text result converts to each requested type: '42' reads as int, long, float and
        // double, and as text again.
        assertEquals(42, i.setExpression("'42'").evalAsInteger());
        assertEquals(42L, i.evalAsLong());
        assertEquals(42f, i.evalAsFloat());
        assertEquals(42d, i.evalAsDouble());
        assertEquals("42", i.evalAsString());
        // Converting text to a boolean ignores case.
        assertEquals(true, i.setExpression("'TRUE'").evalAsBoolean());
        assertEquals(LocalDate.of(2020, 1, 31), i.setExpression("'2020-01-31'").evalAsDate());
        // Each pair of hex digits becomes one signed byte: 0A is 10 and FF is -1.
        assertArrayEquals(new byte[] { 10, -1 }, i.setExpression("0x0AFF").evalAsBytes());
        assertEquals(LocalTime.of(12, 30), i.setExpression("'12:30'").evalAsTime());
        assertEquals(LocalTime.of(12, 30), i.evalAsTemporalTime());
        OffsetDateTime dateTime = OffsetDateTime.of(2020, 1, 31, 10, 0, 0, 0, ZoneOffset.UTC);
        assertEquals(dateTime, i.setExpression("'2020-01-31T10:00:00Z'").evalAsDateTime());
        assertEquals(dateTime, i.evalAsTemporalDateTime());
        // A decimal divided by an int gives a BigDecimal cut to a fixed number of places. It does
        // not raise the ArithmeticException that plain BigDecimal.divide raises for a repeating
        // quotient.
        assertEquals(new BigDecimal("0.333333333333333333"), i.setExpression("1.0 / 3").evalAsBigDecimal());
        // The value factory also works outside an expression: create wraps a Java value, and
        // toValue converts it to the requested type.
        assertEquals(new BigDecimal("42"), i.getContext().getExprValueFactory().create("42").toValue(ExprValueType.BIGDECIMAL));
    }

    @Test
    void stringFunctions() {
        assertEquals("talend", eval("lowerCase('TaLenD')"));
        assertEquals("abc", eval("concat('a', 'b', 'c')"));
        assertEquals("a-b", eval("concatWith('-', 'a', 'b')"));
        assertEquals(3, eval("length('abc')"));
        assertEquals(true, eval("matches('abc', 'a.c')"));
        // like uses % as a wildcard for any run of characters.
        assertEquals(true, eval("'Helloworld' like '%world'"));
        assertEquals(false, eval("'Helloworld' not like 'H%'"));
        assertEquals("b.c", eval("subStringAfter('a.b.c', '.')"));
        // replace takes a regular expression, so each digit becomes a dash.
        assertEquals("a-b-", eval("replace('a1b2', '[0-9]', '-')"));
        // indexOf also works on bytes and counts positions in bytes: 0x0A0AA0 is 0A, 0A, A0, so A0
        // is found at index 2.
        assertEquals(2, eval("indexOf(0x0A0AA0, 0xA0)"));
        assertEquals(null, eval("rightAlign(null, 5)"));
        // In a like pattern, brackets and parentheses are literal characters, not
        // regular-expression syntax. Otherwise 'f(a[1])' would not match itself.
        assertEquals(true, eval("'f(a[1])' like 'f(a[1])'"));
    }

    @Test
    void mathsFunctions() {
        // power and sqrt return a double even for int arguments, while abs and max keep int.
        assertEquals(8.0, eval("power(2, 3)"));
        assertEquals(4.0, eval("sqrt(16)"));
        assertEquals(5, eval("abs(-5)"));
        assertEquals(3.0, eval("ceil(2.1)"));
        assertEquals(7, eval("max(3, 7, 5)"));
        // atan2 takes y then x, so atan2(1, 0) is a quarter turn, PI / 2.
        assertEquals(Math.PI / 2, eval("atan2(1, 0)"));
        // sqrt of a negative number throws instead of returning NaN, and the message names the
        // function.
        assertTrue(fails(ExprInterpreterException.class, "sqrt(-1)").getMessage().contains("sqrt"));
    }

    @Test
    void dateAndTimeFunctions() {
        // Adding a day to 31 January rolls over into February and keeps the Z offset, giving an
        // OffsetDateTime.
        assertEquals(OffsetDateTime.of(2020, 2, 1, 10, 0, 0, 0, ZoneOffset.UTC),
                eval("addToDateTime('Day', 1, '2020-01-31T10:00:00Z')"));
        assertEquals(3, eval("extractFromDateTime('2020-03-15T10:20:30Z', 'Month')"));
        // parseDateTime with a pattern that has no offset gives a LocalDateTime.
        assertEquals(LocalDateTime.of(2020, 1, 31, 10, 0),
                eval("parseDateTime('31/01/2020 10:00', 'dd/MM/yyyy HH:mm')"));
        assertEquals(true, eval("isToday(getCurrentDate())"));
        // toDate also accepts slashes between the date parts.
        assertEquals(LocalDate.of(2020, 1, 31), eval("toDate('2020/01/31')"));
        // The stored pattern holds backslash-quote pairs around 'at', and parseDateTime accepts
        // that form and reads 'at' as literal text.
        assertEquals(LocalDateTime.of(2020, 1, 31, 10, 0), ExprInterpreterFactory.create()
                .storeValue("pattern", "dd/MM/yyyy \\'at\\' HH:mm").setExpression("parseDateTime('31/01/2020 at 10:00', pattern)").eval());
    }

    @Test
    void typeChecksAndConversions() {
        assertEquals(true, eval("isInteger(5)"));
        assertEquals(true, eval("isNull(null)"));
        // isCastable answers false for text that does not convert. An unknown type name is an
        // error, not false.
        assertEquals(true, eval("isCastable('12', 'Integer')"));
        assertEquals(false, eval("isCastable('ab', 'Integer')"));
        fails(ExprInterpreterException.class, "isCastable(1, 'Foo')");
        assertEquals(42, eval("toInteger('42')"));
        // hasValue treats empty text as no value, and constantIfBlank replaces such text with the
        // fallback.
        assertEquals(false, eval("hasValue('')"));
        assertEquals("x", eval("constantIfBlank('', 'x')"));
    }

    @Test
    void comparisonFunctionsAndKeywordOperators() {
        assertEquals(true, eval("greater(2, 1)"));
        // The third argument is a tolerance: the two doubles differ by 1e-7, which is under 0.001.
        assertEquals(true, eval("equals(1.0D, 1.0000001D, 0.001D)"));
        // 5 between 1 and 5 is true, so both bounds are included by default. The call form below
        // is false for the same numbers, so its two flags can make the upper bound exclusive.
        assertEquals(true, eval("5 between 1 and 5"));
        assertEquals(false, eval("between(5, 1, 5, false, true)"));
        assertEquals(true, eval("5 not between 1 and 4"));
        // in needs an array literal on its right. A plain number there fails with the
        // invalid-second-operand message.
        assertEquals(true, eval("2 in [1, 2, 3]"));
        assertEquals(true, eval("'b' not in ['a', 'c']"));
        ExprInterpreterException e = fails(ExprInterpreterException.class, "2 in 5");
        assertEquals(Messages.getMessage("CustomOpFunction.invalidSecondOperandOfInOp"), e.getMessage());
    }

    @Test
    void javaCalls() {
        ExprLangContext context = new ExprLangContext();
        // java:call is enabled on this context only. The default interpreter further down refuses
        // the same call.
        context.setJavaCallAllowed(true);
        ExprInterpreter interpreter = ExprInterpreterFactory.create(context);
        // A class name given as text calls a static method, and an object as first argument calls
        // an instance method on it.
        assertEquals(7, interpreter.setExpression("java:call('java.lang.Math', 'max', 3, 7)").eval());
        assertEquals(2, interpreter.setExpression("java:call(java:new('java.lang.StringBuilder', 'ab'), 'length')").eval());
        // A stored Java object can be the target of a call.
        assertEquals(3, interpreter.storeValue("sb", new StringBuilder("abc")).setExpression("java:call(sb, 'length')").eval());
        // Trailing arguments fill a varargs parameter, and a null argument passes through, which
        // format prints as null.
        assertEquals("a-null", interpreter.setExpression("java:call('java.lang.String', 'format', '%s-%s', 'a', null)").eval());
        // When no method matches the arguments, the message carries the reflection
        // NoSuchMethodException.
        assertTrue(assertThrows(ExprInterpreterException.class, interpreter.setExpression("java:call('java.lang.String', 'format')")::eval)
                .getMessage().contains("NoSuchMethodException"));

        fails(ExprInterpreterException.class, "java:call('java.lang.Math', 'max', 3, 7)");

        // Overriding createExprEvalVisitor swaps in JavaExprEvalVisitor. Its evalAsExprValue
        // result wraps the Java object produced by the call chain: String.valueOf(12) gives "12",
        // and concat then gives "123".
        ExprInterpreterImpl javaInterpreter = new ExprInterpreterImpl(context) {
            @Override
            protected ExprEvalVisitor createExprEvalVisitor(ExprLangContext c) {
                return new JavaExprEvalVisitor(c);
            }
        };
        javaInterpreter.setExpression("java:call(java:call('java.lang.String', 'valueOf', 12), 'concat', '3')");
        JavaExprValue value = assertInstanceOf(JavaExprValue.class, javaInterpreter.evalAsExprValue());
        assertEquals("123", value.getJavaObject());
    }

    @Test
    void parseOnceEvaluateMany() {
        ExprLangContext context = new ExprLangContext();
        // Parsing once into an ELNode and passing it to setModel avoids parsing on each eval. The
        // model reads a from the stored values at every run: 1 + 1, then 41 + 1.
        ELNode model = ExprParserFactory.create(context).parse("a + 1");
        ExprInterpreter interpreter = ExprInterpreterFactory.create(context).setModel(model);
        assertEquals(2, interpreter.storeValue("a", 1).eval());
        assertEquals(42, interpreter.storeValue("a", 41).eval());
    }

    /** Replaces the built-in lowerCase. */
    public static class ShoutingLowerCase extends AbstractExprLangFunction {
        /**
         * Registered under the name lowerCase, this class takes the place of the built-in of that
         * name. The super call gives the name, the result class, one argument and its type.
         */
        public ShoutingLowerCase() {
            super("lowerCase", RESULT_STRING_CLASS, 1, "string");
        }

        @Override
        public Object call(Object... parms) {
            return parms[0].toString().toUpperCase() + "!";
        }
    }

    /** `x is empty`: a UNARY operator, written with capitals. */
    public static class IsEmptyOperator extends AbstractExprLangFunction implements CustomOpFunction {
        public IsEmptyOperator() {
            // The function name differs from the operator words. getOperator supplies the words
            // the parser matches.
            super("isEmptyOperator", RESULT_BOOLEAN_CLASS, 1, "any");
        }

        @Override
        public Kind getKind() {
            return Kind.UNARY;
        }

        /**
         * Position is ignored, since a unary operator only has words at position 0.
         */
        @Override
        public String getOperator(int position) {
            return "Is Empty";
        }

        @Override
        public Object call(Object... parms) {
            // Null and empty text both count as empty, and any other value is judged by its
            // toString.
            return parms[0] == null || parms[0].toString().isEmpty();
        }
    }

    /** `x near y [within z]`: a BINARY_TERNARY operator; z defaults to 1. */
    public static class NearOperator extends AbstractExprLangFunction implements CustomOpFunction {
        public NearOperator() {
            // Takes two or three numbers. The third is optional because a BINARY_TERNARY operator
            // lets the within part be left out.
            super("near", RESULT_BOOLEAN_CLASS, 2, 3, "number", "number", "number");
        }

        @Override
        public Kind getKind() {
            return Kind.BINARY_TERNARY;
        }

        @Override
        public String getOperator(int position) {
            // Position 0 is the word between the first two operands, and position 1 is the word
            // before the third.
            return new String[] { "near", "within" }[position];
        }

        @Override
        public Object call(Object... parms) {
            // Without a third operand the tolerance is 1, so 3 near 4 is true (difference 1) and 3
            // near 5 is false (difference 2).
            double tolerance = parms.length > 2 ? ((Number) parms[2]).doubleValue() : 1;
            return Math.abs(((Number) parms[0]).doubleValue() - ((Number) parms[1]).doubleValue()) <= tolerance;
        }
    }

    /**
     * Writes a ServiceLoader registration file listing the three nested classes into the temporary
     * folder, then gives the context a class loader rooted at that folder. Its parent is the test
     * class loader, so the listed classes load from the test classpath and only the service file
     * comes from the folder.
     */
    static ExprLangContext extensionContext(Path dir) throws Exception {
        Path services = dir.resolve("META-INF/services/" + ExprLangFunction.class.getName());
        Files.createDirectories(services.getParent());
        Files.writeString(services, String.join("\n", ShoutingLowerCase.class.getName(),
                IsEmptyOperator.class.getName(), NearOperator.class.getName()));
        ExprLangContext context = new ExprLangContext();
        context.setExtensionsClassLoader(
                new URLClassLoader(new URL[] { dir.toUri().toURL() }, JobsTest.class.getClassLoader()));
        return context;
    }

    @Test
    void extensionFunctions(@TempDir Path dir) throws Exception {
        ExprInterpreter interpreter = ExprInterpreterFactory.create(extensionContext(dir));
        // The extension replaces the built-in lowerCase, so the result is upper case with an
        // exclamation mark.
        assertEquals("ABC!", interpreter.setExpression("lowerCase('abc')").eval());
        assertEquals(true, interpreter.storeValue("x", "").setExpression("x is empty").eval());
        // Operator words match regardless of case: 'Is Empty' is written IS EMPTY here and is
        // empty above.
        assertEquals(false, interpreter.setExpression("'a' IS EMPTY").eval());
    }

    @Test
    void errorsForTheCaller() {
        // eval with no expression set fails with the NoExpression message.
        ExprInterpreterException noExpression = assertThrows(ExprInterpreterException.class,
                () -> ExprInterpreterFactory.create().eval());
        assertEquals(Messages.getMessage("ExprInterpreterImpl.NoExpression"), noExpression.getMessage());
        // An unknown function name fails as an interpreter error.
        fails(ExprInterpreterException.class, "foo(1)");

        // createErrorMessageProvider lets a caller rewrite each error message using the node that
        // raised it; here the node's range start is prepended. In '1 + 1 / 0' the division starts
        // at offset 4, hence 'At 4: / by zero'.
        ExprInterpreterImpl interpreter = new ExprInterpreterImpl(new ExprLangContext()) {
            @Override
            protected InterpreterErrorMessageProvider createErrorMessageProvider(ExprLangContext context) {
                return (message, node) -> "At " + node.getRange().getStart() + ": " + message;
            }
        };
        ExprInterpreterException e = assertThrows(ArithmeticOperationException.class,
                () -> interpreter.setExpression("1 + 1 / 0").eval());
        assertEquals("At 4: / by zero", e.getMessage());
    }

    @Test
    void functionCatalogue() {
        // The default context lists every built-in by name. The count is pinned, so adding or
        // removing a built-in means updating it here.
        ExprLangContext context = ExprInterpreterFactory.create().getContext();
        Map<String, ExprLangFunction> functions = context.getFunctions();
        assertEquals(88, functions.size());
        // Every built-in must have a category, a description, a result class or classes, and
        // argument types for its default number of arguments.
        for (ExprLangFunction f : functions.values()) {
            assertNotNull(f.getDefaultCategory(), f.getName());
            assertNotNull(f.getDescription(), f.getName());
            assertTrue(f.isSingleClassResult() ? f.getResultClass() != null : f.getResultClasses().length > 0);
            int nbrOfArgs = f.getDefaultNbrOfArguments();
            assertEquals(nbrOfArgs, f.getArgumentsTypes(nbrOfArgs).length, f.getName());
        }
        assertEquals("Trigonometry", functions.get("acos").getDefaultCategory());
        assertArrayEquals(new String[] { "number" }, functions.get("sqrt").getArgumentsTypes(1));
        assertTrue(functions.get("sqrt").isSupportedArgumentType(1, 0, "number"));
        assertFalse(functions.get("sqrt").isSupportedArgumentType(1, 0, "string"));
        // The keyword operators of the default context, as CustomOperatorsImpl reports them, in
        // exactly the order asserted here.
        assertArrayEquals(new String[] { "between", "in", "like", "not between", "not in", "not like" },
                new CustomOperatorsImpl(context).getAllOperators());
    }
}
