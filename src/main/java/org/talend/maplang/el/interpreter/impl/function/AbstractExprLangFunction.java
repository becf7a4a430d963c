package org.talend.maplang.el.interpreter.impl.function;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.util.Arrays;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprLangFunction;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.impl.ExprValueUtils;

/**
 * Base of the built-in functions: name, result classes, the accepted number of arguments and
 * their declared types, and the checks the functions run on their arguments. Every failed check
 * throws an ExprLangFunctionException naming the function.
 */
public abstract class AbstractExprLangFunction implements ExprLangFunction {

    public static final Class<?> RESULT_ANY_CLASS = Object.class;
    public static final Class<?> RESULT_BOOLEAN_CLASS = Boolean.class;
    public static final Class<?> RESULT_BYTES_CLASS = byte[].class;
    public static final Class<?> RESULT_STRING_CLASS = String.class;
    public static final Class<?> RESULT_INTEGER_CLASS = Integer.class;
    public static final Class<?> RESULT_LONG_CLASS = Long.class;
    public static final Class<?> RESULT_FLOAT_CLASS = Float.class;
    public static final Class<?> RESULT_DOUBLE_CLASS = Double.class;
    public static final Class<?> RESULT_DECIMAL_CLASS = BigDecimal.class;
    public static final Class<?> RESULT_DATE_CLASS = LocalDate.class;
    public static final Class<?> RESULT_LOCALTIME_CLASS = LocalTime.class;
    public static final Class<?> RESULT_OFFSETTIME_CLASS = OffsetTime.class;
    public static final Class<?> RESULT_OFFSETDATETIME_CLASS = OffsetDateTime.class;

    public static final Class<?>[] RESULT_DATETIME_CLASSES = { OffsetDateTime.class, LocalDateTime.class };
    public static final Class<?>[] RESULT_TIME_CLASSES = { OffsetTime.class, LocalTime.class };
    public static final Class<?>[] RESULT_NUMBER_CLASSES = { Integer.class, Long.class, Float.class, Double.class,
            BigDecimal.class };
    /** Math.round gives an int for a float and a long otherwise. */
    public static final Class<?>[] RESULT_INT_CLASSES = { Integer.class, Long.class };
    /** Math.signum gives a float for a float and a double otherwise. */
    public static final Class<?>[] RESULT_FLOAT_CLASSES = { Float.class, Double.class };
    public static final Class<?>[] RESULT_STRING_OR_BYTES_CLASSES = { String.class, byte[].class };

    private static final String ANY_TYPE = "any";

    private final String name;

    private final Class<?> resultClass;

    private final Class<?>[] resultClasses;

    private final int minNbrOfArgs;

    private final int maxNbrOfArgs;

    private final String[] argsTypes;

    protected AbstractExprLangFunction(String name, Class<?> resultClass, int nbrOfArgs, String... argsTypes) {
        this(name, resultClass, nbrOfArgs, nbrOfArgs, argsTypes);
    }

    protected AbstractExprLangFunction(String name, Class<?> resultClass, int minNbrOfArgs, int maxNbrOfArgs,
            String... argsTypes) {
        this(name, resultClass, null, minNbrOfArgs, maxNbrOfArgs, argsTypes);
    }

    protected AbstractExprLangFunction(String name, Class<?>[] resultClasses, int nbrOfArgs, String... argsTypes) {
        this(name, resultClasses, nbrOfArgs, nbrOfArgs, argsTypes);
    }

    protected AbstractExprLangFunction(String name, Class<?>[] resultClasses, int minNbrOfArgs, int maxNbrOfArgs,
            String... argsTypes) {
        this(name, null, resultClasses, minNbrOfArgs, maxNbrOfArgs, argsTypes);
    }

    private AbstractExprLangFunction(String name, Class<?> resultClass, Class<?>[] resultClasses, int minNbrOfArgs,
            int maxNbrOfArgs, String[] argsTypes) {
        this.name = name;
        this.resultClass = resultClass;
        this.resultClasses = resultClasses;
        this.minNbrOfArgs = minNbrOfArgs;
        this.maxNbrOfArgs = maxNbrOfArgs;
        this.argsTypes = argsTypes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSingleClassResult() {
        return resultClasses == null;
    }

    @Override
    public Class<?> getResultClass() {
        return resultClass;
    }

    @Override
    public Class<?>[] getResultClasses() {
        return resultClasses;
    }

    /**
     * The first nbrArgs declared types, for a number of arguments the function takes.
     */
    @Override
    public String[] getArgumentsTypes(int nbrArgs) {
        checkNbrOfArguments(nbrArgs, minNbrOfArgs, maxNbrOfArgs);
        return Arrays.copyOf(argsTypes, nbrArgs);
    }

    /**
     * A position declared "any" takes every type; any other takes its declared type.
     */
    @Override
    public boolean isSupportedArgumentType(int nbrArgs, int argIndex, String argType) {
        checkNumberOfArgumentsAndPosition(nbrArgs, argIndex);
        return ANY_TYPE.equals(argsTypes[argIndex]) || argsTypes[argIndex].equals(argType);
    }

    /**
     * The smallest number of arguments the function takes.
     */
    @Override
    public int getDefaultNbrOfArguments() {
        return minNbrOfArgs;
    }

    /**
     * No version preference.
     */
    @Override
    public int[] getVersions() {
        return new int[0];
    }

    /**
     * Not every function needs the context: those hand on to call(Object...).
     */
    @Override
    public Object call(ExprLangContext context, Object... params) {
        return call(params);
    }

    public abstract Object call(Object... params);

    /**
     * A pure function gives the same result for the same arguments.
     */
    public boolean isPureFunction() {
        return true;
    }

    // - Checks ...................................................................................

    protected void checkNbrOfArguments(Object[] parms, int nbrOfArgs) {
        checkNbrOfArguments(parms.length, nbrOfArgs, nbrOfArgs);
    }

    protected void checkNbrOfArguments(Object[] parms, int minNbrOfArgs, int maxNbrOfArgs) {
        checkNbrOfArguments(parms.length, minNbrOfArgs, maxNbrOfArgs);
    }

    protected void checkMinimalNbrOfArguments(Object[] parms, int minNbrOfArgs) {
        checkNbrOfArguments(parms.length, minNbrOfArgs, Integer.MAX_VALUE);
    }

    protected void checkMaximalNbrOfArguments(Object[] parms, int maxNbrOfArgs) {
        checkNbrOfArguments(parms.length, 0, maxNbrOfArgs);
    }

    private void checkNbrOfArguments(int nbrOfArgs, int minNbrOfArgs, int maxNbrOfArgs) {
        if (nbrOfArgs < minNbrOfArgs) {
            throw new ExprLangFunctionException(
                    Messages.getMessage("ExprLangFunction.invalidMinimalNbrOfArguments", name, minNbrOfArgs));
        }
        if (nbrOfArgs > maxNbrOfArgs) {
            throw new ExprLangFunctionException(
                    Messages.getMessage("ExprLangFunction.invalidMaximalNbrOfArguments", name, maxNbrOfArgs));
        }
    }

    /**
     * Checks a number of arguments against the declared ones, and a position (from 0) among them.
     */
    protected void checkNumberOfArgumentsAndPosition(int nbrOfArgs, int position) {
        checkNbrOfArguments(nbrOfArgs, minNbrOfArgs, maxNbrOfArgs);
        if (position < 0 || position >= nbrOfArgs) {
            throw new ExprLangFunctionException(
                    Messages.getMessage("ExprLangFunction.invalidArgumentPosition", name, position));
        }
    }

    /**
     * The argument at index must be an instance of one of the classes; null is not.
     */
    protected void checkArgumentClass(Object[] parms, int index, Class<?>... classes) {
        Object parm = parms[index];
        for (Class<?> clazz : classes) {
            if (clazz.isInstance(parm)) {
                return;
            }
        }
        throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.invalidArgumentClass", name,
                index + 1, parm == null ? null : parm.getClass().getSimpleName()));
    }

    protected void checkArgumentsClass(Object[] parms, Class<?>... classes) {
        for (int i = 0; i < parms.length; i++) {
            checkArgumentClass(parms, i, classes);
        }
    }

    protected void checkInvalidNegativeIntArgumentByIndex(int value, int index) {
        if (value < 0) {
            throw new ExprLangFunctionException(
                    Messages.getMessage("ExprLangFunction.invalidNegativeArg", name, index + 1));
        }
    }

    /**
     * The argument at index must be bytes or a hexadecimal string such as "0x0AFF".
     */
    protected void isBytesOrHexString(Object[] parms, int index) {
        if (!(parms[index] instanceof byte[]) && !ExprValueUtils.isHexStringCandidate(parms[index])) {
            throw new ExprLangFunctionException(
                    Messages.getMessage("ExprLangFunction.invalidBytesArgument", name, index + 1));
        }
    }

    /**
     * True when no types are given, or when type is one of them.
     */
    protected boolean isOneOfArgTypes(String type, String... types) {
        return types.length == 0 || Arrays.asList(types).contains(type);
    }

    // - Values ...................................................................................

    protected ExprValue exprValue(ExprLangContext context, Object value) {
        return context.getExprValueFactory().create(value);
    }

    /**
     * Only null has no value; an empty string has one.
     */
    protected boolean hasValue(ExprLangContext context, Object value) {
        return exprValue(context, value).hasValue();
    }

    protected String stringValue(ExprLangContext context, Object value) {
        return exprValue(context, value).stringValue();
    }

    protected boolean booleanValue(ExprLangContext context, Object value) {
        return exprValue(context, value).booleanValue();
    }

    /**
     * The input argument as text; when the timeout argument is given, reading the text fails once
     * that many milliseconds have passed.
     */
    protected CharSequence getInput(ExprLangContext context, int inputIndex, int timeoutIndex, Object... parms) {
        String input = stringValue(context, parms[inputIndex]);
        if (parms.length > timeoutIndex && hasValue(context, parms[timeoutIndex])) {
            return new TimeoutCharSequence(input, exprValue(context, parms[timeoutIndex]).longValue());
        }
        return input;
    }
}
