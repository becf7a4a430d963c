/*
 * Wraps one interpreter value together with its ExprValueType and implements the expression
 * language's conversions, arithmetic, boolean logic and comparisons on it. Values enter through
 * the constructors, which either take an object directly or parse a literal's text into a
 * requested class, and init derives the type from the object's class. add, subtract, multiply and
 * divide first validate operand types and turn string operands into numbers with
 * convertStringOperandToNumericIfPossible. They then promote both sides to the widest kind
 * present, in the order BigDecimal, Double, Float, Long, Integer, and return a new instance
 * without changing either operand. Every typed accessor except stringValue throws
 * NullExprValueException on a NULL value.
 */
package org.talend.maplang.el.interpreter.impl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalQueries;
import java.util.Arrays;
import java.util.Objects;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.api.ExprValueType;
import org.talend.maplang.el.parser.model.ELNodeType;

/**
 * Stores the value as a plain Object and reads it back through casts chosen by its type, so _value
 * and _type must stay consistent; going through init keeps them so.
 */
public class ExprValueImpl implements ExprValue {

	// - Instance ---------------------------------------------------------------------------------

	protected Object _value;
	/**
	 * Set by init from the runtime class of _value: NULL when the value is null, otherwise
	 * whatever ExprValueType.getType maps the class to; a class that getType does not map is
	 * rejected before _value is assigned.
	 */
	protected ExprValueType _type;

	// - Init .....................................................................................

	protected ExprValueImpl() {
	}

	/**
	 * Wraps an already-typed Java object; the accepted classes are those ExprValueType.getType
	 * recognises, and anything else raises NotSupportedValueClass from init.
	 */
	public ExprValueImpl(final Object value) {
		init(value);
	}

	/**
	 * Parses the literal into the requested class first and then wraps the result, so "12L" with
	 * Long.class goes through toLong, loses its suffix and is stored as the Long 12.
	 */
	public ExprValueImpl(final String value, final Class<?> clazz) {
		this(toObject(value, clazz));
	}

	protected final void init(final Object value) {
		// Must be set before anything else
		if (value == null) {
			_type = ExprValueType.NULL;
		} else {
			_type = ExprValueType.getType(value.getClass());
		}
		// Might throw an exception
		if (_type == null) {
			// Only a non-null value can reach this line, because null always maps to NULL, so
			// value.getClass() here cannot fail.
			throw new ExprValueException(Messages.getMessage("ExprValue.NotSupportedValueClass", value.getClass().getSimpleName()));
		}
		_value = value;
	}

	/**
	 * Converts a literal's text into an instance of clazz; each supported class has its own
	 * branch, tested in turn, and the first match returns. Parse failures become
	 * ExprValueException carrying the offending text, and a clazz with no branch ends at
	 * NotSupportedValueClass.
	 */
	protected static Object toObject(final String value, final Class<?> clazz) {
		if (clazz.equals(String.class)) {
			// String literals are passed through ExprValueUtils.unQuote rather than stored as
			// written.
			return ExprValueUtils.unQuote(value);
		}

		if (clazz.equals(Boolean.class)) {
			// Boolean.valueOf never throws: only "true" in any letter case gives true, so "yes" or
			// "1" quietly become false.
			return Boolean.valueOf(value);
		}

		if (clazz.equals(byte[].class)) {
			// Text that fails the hex-candidate check is rejected with invalidHexadecimal before
			// any conversion is tried.
			if (!ExprValueUtils.isHexStringCandidate(value)) {
				throw new ExprValueException(Messages.getMessage("ExprValue.invalidHexadecimal", value));
			}
			return ExprValueUtils.hexStringToByteArray(value);
		}

		// Only the BigDecimal branch sits inside this try; the other numeric helpers map their own
		// parse errors.
		try {
			if (clazz.equals(BigDecimal.class)) {
				return new BigDecimal(value);
			}

		} catch (final NumberFormatException e) {
			throw new ExprValueException(Messages.getMessage("ExprValue.invalidNumericConversion", value), e);
		}

		if (clazz.equals(Float.class)) {
			return toFloat(value);
		}

		// Double.valueOf already accepts a trailing d, D, f or F by the Java literal grammar, so
		// unlike toFloat and toLong no suffix is stripped for this branch.
		if (clazz.equals(Double.class)) {
			return toDouble(value);

		}

		// toInteger takes the text as is, so any trailing letter makes it an invalid number.
		if (clazz.equals(Integer.class)) {
			return toInteger(value);
		}

		if (clazz.equals(Long.class)) {
			return toLong(value);
		}

		// The three temporal classes use the ISO-8601 parse methods of java.time; a
		// DateTimeParseException from any of them becomes invalidDateTimeConversion.
		try {
			if (clazz.equals(LocalDate.class)) {
				return LocalDate.parse(value);
			}

			if (clazz.equals(OffsetDateTime.class)) {
				return OffsetDateTime.parse(value);
			}

			if (clazz.equals(LocalTime.class)) {
				return LocalTime.parse(value);
			}

		} catch (final DateTimeParseException e) {
			throw new ExprValueException(Messages.getMessage("ExprValue.invalidDateTimeConversion", value), e);
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.NotSupportedValueClass", clazz.getSimpleName()));
	}

	/**
	 * Returns the parsed Integer or throws. On a parse failure, checkIntegerOrLongOverflow
	 * separates overflow from bad text: "2147483648" is a valid BigInteger, so it raises
	 * integerOverflow, while "12a" is not, so it raises invalidNumericConversion.
	 */
	protected static Integer toInteger(final String value) {
		try {
			return Integer.valueOf(value);
		} catch (final NumberFormatException e) {
			checkIntegerOrLongOverflow(value, "ExprValue.integerOverflow");
			return null;
		}
	}

	protected static Long toLong(final String value) {
		String longValue = value;
		// An L or l suffix is removed so Java-style long literals such as "42L" parse; the
		// overflow check below then sees the stripped text.
		if (value.endsWith("L") || value.endsWith("l")) {
			longValue = value.substring(0, value.length() - 1);
		}
		try {
			return Long.valueOf(longValue);
		} catch (final NumberFormatException e) {
			checkIntegerOrLongOverflow(longValue, "ExprValue.longOverflow");
			return null;
		}
	}

	/**
	 * Throws in every path: the first throw is an ExprValueException, which the
	 * NumberFormatException catch does not intercept, so a well-formed integer too large for the
	 * narrower type is reported as errorMsg, and any other text as invalidNumericConversion.
	 */
	protected static void checkIntegerOrLongOverflow(final String value, final String errorMsg) {
		try {
			new BigInteger(value);
			throw new ExprValueException(Messages.getMessage(errorMsg));
		} catch (final NumberFormatException e2) {
			throw new ExprValueException(Messages.getMessage("ExprValue.invalidNumericConversion", value), e2);
		}
	}

	/**
	 * Accepts an optional f or F suffix and rejects results that overflow to infinity: "1e39" is
	 * beyond the float range, Float.valueOf yields Infinity and floatOverflow is thrown.
	 */
	protected static Float toFloat(final String value) {
		String floatValue = value;
		if (value.endsWith("F") || value.endsWith("f")) {
			floatValue = value.substring(0, value.length() - 1);
		}
		try {
			final Float val = Float.valueOf(floatValue);
			// The overflow exception is an ExprValueException, so it passes through the
			// NumberFormatException catch below unchanged.
			if (Float.isInfinite(val)) {
				throw new ExprValueException(Messages.getMessage("ExprValue.floatOverflow"));
			}
			return val;
		} catch (final NumberFormatException e) {
			// not a valid numeric value
			throw new ExprValueException(Messages.getMessage("ExprValue.invalidNumericConversion", value), e);
		}
	}

	/**
	 * Same as toFloat at double precision: "1e309" becomes Infinity and raises doubleOverflow.
	 */
	protected static Double toDouble(final String value) {
		try {
			final Double val = Double.valueOf(value);
			if (Double.isInfinite(val)) {
				throw new ExprValueException(Messages.getMessage("ExprValue.doubleOverflow"));
			}
			return val;
		} catch (final NumberFormatException e) {
			// not a valid numeric value
			throw new ExprValueException(Messages.getMessage("ExprValue.invalidNumericConversion", value), e);
		}
	}

	/**
	 * Guard shared by add, subtract, multiply, divide and modulo: any null, date-time, date, time
	 * or boolean operand is rejected with errorMsgId, and so is a pair in which neither side is
	 * numeric or a string. A pair with one numeric or string side and some other kind passes here
	 * and is left to the later conversions.
	 */
	protected void checkArithmeticOperandTypes(final ExprValue b, final String errorMsgId) {
		if (isNull() || b.isNull() // null operand
				|| isDateTime() || b.isDateTime() // date-time operand
				|| isDate() || b.isDate() // date operand
				|| isTime() || b.isTime() // time operand
				|| isBoolean() || b.isBoolean() // boolean operand,
				|| (!isNumeric() && !isString() && !b.isNumeric() && !b.isString())) { // non numeric type not being a string

			throw new ExprValueException(Messages.getMessage(errorMsgId));
		}
	}

	// - Operation management ......................................................................

	@Override
	public ExprValue convertStringOperandToNumericIfPossible() {
		// Only string values can be converted; the result is a new value of the narrowest kind the
		// text fits, tried in order: suffixed Long, Float or Double, then Integer, Long, Double
		// for text with an exponent, and finally BigDecimal. For example "12" gives Integer 12,
		// "3000000000" gives Long, "2e3" gives Double 2000.0 and "1.25" gives BigDecimal 1.25.
		if (!isString()) {
			throw new ExprValueException(Messages.getMessage("ExprValue.unsupportedNumericConversion", this));
		}
		final String strVal = (String) getValue();
		// The empty string must be caught here because charAt on the last position would fail on
		// it.
		if (strVal == null || strVal.isEmpty()) {
			throw new ExprValueException(Messages.getMessage("ExprValue.emptyOrNullNumericConversion"));
		}

		// try to match numeric suffix if any: L, l, F, f, D, d
		final char last = strVal.charAt(strVal.length() - 1);
		// stripped keeps the text without its suffix even when the suffixed parse fails, so the
		// general attempts below work on that text: "1.5L" fails Long.parseLong("1.5") and ends as
		// BigDecimal 1.5.
		String stripped = null;
		if (last == 'L' || last == 'l') {
			stripped = strVal.substring(0, strVal.length() - 1);
			try {
				return new ExprValueImpl(Long.parseLong(stripped));
			} catch (final NumberFormatException e) {
				// do nothing
			}
		}
		if (last == 'F' || last == 'f') {
			stripped = strVal.substring(0, strVal.length() - 1);
			try {
				return new ExprValueImpl(Float.parseFloat(stripped));
			} catch (final NumberFormatException e) {
				// do nothing
			}
		}
		if (last == 'D' || last == 'd') {
			stripped = strVal.substring(0, strVal.length() - 1);
			try {
				return new ExprValueImpl(Double.parseDouble(stripped));
			} catch (final NumberFormatException e) {
				// do nothing
			}
		}

		// try to match some kind of int or long or BigDecimal
		String cleanedStrVal = stripped != null ? stripped : strVal;
		try {
			// Integer is tried before Long so small values keep the narrowest integral type, which
			// decides the promotion used by later arithmetic.
			return new ExprValueImpl(Integer.parseInt(cleanedStrVal));
		} catch (final NumberFormatException e) {
			try {
				return new ExprValueImpl(Long.parseLong(cleanedStrVal));
			} catch (final NumberFormatException e1) {
				// try to match scientific notation 10e-8, 1e+3, 2.54e5
				if (cleanedStrVal.contains("e") || cleanedStrVal.contains("E")) {
					try {
						return new ExprValueImpl(Double.parseDouble(cleanedStrVal));
					}catch(final NumberFormatException e2) {}
				}
				try {
					return new ExprValueImpl(new BigDecimal(cleanedStrVal));
				} catch (final NumberFormatException e2) {
					// at this point, value is not parsable to a numeric
					throw new ExprValueException(Messages.getMessage("ExprValue.invalidNumericConversion", strVal));
				}
			}
		}
	}

	/**
	 * Sums two operands after the shared type check; string operands are first turned into
	 * numbers, then the widest kind present decides the arithmetic. For example "2" + 3.5 converts
	 * "2" to Integer 2, sees a Double and returns Double 5.5.
	 */
	@Override
	public ExprValue add(final ExprValue b) {
		checkArithmeticOperandTypes(b, "ExprValue.invalidSumOperands");

		Object result = null;

		final ExprValue opA = isString() ? this.convertStringOperandToNumericIfPossible() : this;
		final ExprValue opB = b.isString() ? b.convertStringOperandToNumericIfPossible() : b;

		if (opA.isBigDecimal() || opB.isBigDecimal()) { // at least one of the operands is a BigDecimal: use BigDecimal
			result = opA.bigDecimalValue().add(opB.bigDecimalValue());

		} else if (opA.isDouble() || opB.isDouble()) { // at least one of the operands is a double: use double
			result = opA.doubleValue() + opB.doubleValue();
			// A floating sum that overflows to infinity becomes an error instead of a result;
			// result is boxed as Double here, so the Double branch of checkFloatOrDoubleOverflow
			// applies.
			checkFloatOrDoubleOverflow(result);

		} else if (opA.isFloat() || opB.isFloat()) { // at least one of the operands is a float: use float
			result = opA.floatValue() + opB.floatValue();
			checkFloatOrDoubleOverflow(result);
		} else {
			// Integral arithmetic uses the exact Math methods, so Integer.MAX_VALUE + 1 throws
			// ArithmeticException, rewrapped as ExprValueException, instead of wrapping around.
			try {
				if (opA.isLong() || opB.isLong()) { // at least one of the operands is a long: use long
					result = Math.addExact(opA.longValue(), opB.longValue());
				} else {
					result = Math.addExact(opA.intValue(), opB.intValue());
				}
			} catch(final ArithmeticException e) {
				throw new ExprValueException(e.getMessage(), e);
			}
		}

		return new ExprValueImpl(result);
	}

	/**
	 * Inspects the boxed result: a Float or Double that became infinite raises the matching
	 * overflow message, while any other object, NaN included, passes.
	 */
	protected void checkFloatOrDoubleOverflow(final Object value) {
		if (value instanceof Float && Float.isInfinite((float) value)) {
			throw new ExprValueException(Messages.getMessage("ExprValue.floatOverflow"));
		} else if (value instanceof Double && Double.isInfinite((double) value)) {
			throw new ExprValueException(Messages.getMessage("ExprValue.doubleOverflow"));
		}
	}

	/**
	 * Same operand checks, string conversion and promotion order as add, with Math.subtractExact
	 * guarding the integral cases.
	 */
	@Override
	public ExprValue subtract(final ExprValue b) {
		checkArithmeticOperandTypes(b, "ExprValue.invalidSubtractionOperands");

		Object result = null;

		final ExprValue opA = isString() ? this.convertStringOperandToNumericIfPossible() : this;
		final ExprValue opB = b.isString() ? b.convertStringOperandToNumericIfPossible() : b;

		if (opA.isBigDecimal() || opB.isBigDecimal()) { // at least one of the operands is a BigDecimal: use BigDecimal
			result = opA.bigDecimalValue().subtract(opB.bigDecimalValue());
		} else if (opA.isDouble() || opB.isDouble()) { // at least one of the operands is a double: use double
			result = opA.doubleValue() - opB.doubleValue();
			checkFloatOrDoubleOverflow(result);

		} else if (opA.isFloat() || opB.isFloat()) { // at least one of the operands is a float: use float
			result = opA.floatValue() - opB.floatValue();
			checkFloatOrDoubleOverflow(result);
		} else {
			try {
				if (opA.isLong() || opB.isLong()) { // at least one of the operands is a long: use long
					result = Math.subtractExact(opA.longValue(), opB.longValue());
				} else {
					result = Math.subtractExact(opA.intValue(), opB.intValue());
				}
			} catch(final ArithmeticException e) {
				throw new ExprValueException(e.getMessage(), e);
			}
		}

		return new ExprValueImpl(result);
	}

	/**
	 * Same pattern as add; an integral product such as 65536 * 65536 exceeds the int range and
	 * raises an error through Math.multiplyExact.
	 */
	@Override
	public ExprValue multiply(final ExprValue b) {
		checkArithmeticOperandTypes(b, "ExprValue.invalidMultiplicationOperands");

		Object result = null;

		final ExprValue opA = isString() ? this.convertStringOperandToNumericIfPossible() : this;
		final ExprValue opB = b.isString() ? b.convertStringOperandToNumericIfPossible() : b;

		if (opA.isBigDecimal() || opB.isBigDecimal()) { // at least one of the operands is a BigDecimal: use BigDecimal
			result = opA.bigDecimalValue().multiply(opB.bigDecimalValue());
		} else if (opA.isDouble() || opB.isDouble()) { // at least one of the operands is a double: use double
			result = opA.doubleValue() * opB.doubleValue();
			checkFloatOrDoubleOverflow(result);

		} else if (opA.isFloat() || opB.isFloat()) { // at least one of the operands is a float: use float
			result = opA.floatValue() * opB.floatValue();
			checkFloatOrDoubleOverflow(result);
		} else {
			try {
				if (opA.isLong() || opB.isLong()) { // at least one of the operands is a long: use long
					result = Math.multiplyExact(opA.longValue(), opB.longValue());
				} else {
					result = Math.multiplyExact(opA.intValue(), opB.intValue());
				}
			} catch(final ArithmeticException e) {
				throw new ExprValueException(e.getMessage(), e);
			}
		}

		return new ExprValueImpl(result);
	}

	/**
	 * Divides with the usual promotion, except that two integral operands give an integral result
	 * only when the division is exact: 6 / 3 gives Integer 2, 7 / 2 gives Float 3.5, and the same
	 * with a Long operand gives Double 3.5.
	 */
	@Override
	public ExprValue divide(final ExprValue b) {
		checkArithmeticOperandTypes(b, "ExprValue.invalidDivisionOperands");

		Object result = null;

		final ExprValue opA = isString() ? this.convertStringOperandToNumericIfPossible() : this;
		final ExprValue opB = b.isString() ? b.convertStringOperandToNumericIfPossible() : b;

		// The try also covers the integral branches: a zero divisor makes % throw
		// ArithmeticException, which becomes an ExprValueException.
		try {
			if (opA.isBigDecimal() || opB.isBigDecimal()) { // at least one of the operands is a BigDecimal: use BigDecimal
				result = divide(opA.bigDecimalValue(), opB.bigDecimalValue());
			} else if (opA.isDouble() || opB.isDouble()) { // at least one of the operands is a double: use double
				result = opA.doubleValue() / opB.doubleValue();

			} else if (opA.isFloat() || opB.isFloat()) { // at least one of the operands is a float: use float
				result = opA.floatValue() / opB.floatValue();
			} else {
				if (opA.isLong() || opB.isLong()) { // at least one of the operands is a long: use long
					final Long valueA = opA.longValue();
					final Long valueB = opB.longValue();

					// The remainder test comes first so an exact quotient stays integral;
					// otherwise both sides are widened before dividing so the fraction is kept.
					if (valueA % valueB == 0) {
						result = valueA / valueB;
					} else {
						result = valueA.doubleValue() / valueB.doubleValue();
					}
				} else {
					final Integer valueA = opA.intValue();
					final Integer valueB = opB.intValue();
					if (valueA % valueB == 0) {
						result = valueA / valueB;

					} else {
						result = valueA.floatValue() / valueB.floatValue();
					}
				}
			}
		} catch(final ArithmeticException e) {
			throw new ExprValueException(e.getMessage(), e);
		}

		return new ExprValueImpl(result);
	}

	/**
	 * Divides exactly when possible, otherwise rounds HALF_UP with a scale of at least 18.
	 */
	protected BigDecimal divide(final BigDecimal a, final BigDecimal b) {
		// BigDecimal.divide without a scale throws ArithmeticException when the quotient has no
		// finite decimal expansion, as for 1 / 3, while 1 / 4 returns 0.25 directly. A zero
		// divisor fails here, fails again in the catch and reaches the caller's
		// ArithmeticException handler.
		try {
			return a.divide(b);
		} catch (final ArithmeticException e) {
			// 	When dividing, the scale is the maximum between the preferred numeric
			//	scale and the scale of any of the operands. The preferred numeric scale is 18.
			final int maxScale = Math.max(DEFAULT_DECIMAL_DIVIDE_SCALE, Math.max(a.scale(), b.scale()));
			return a.divide(b, maxScale, RoundingMode.HALF_UP);
		}
	}

	/**
	 * Remainder on integral values only: both operands are read with longValue when either is a
	 * Long, otherwise with intValue, so fractions are truncated first; 7.9 % 3 is computed as 7 %
	 * 3 and gives Integer 1. A zero divisor throws ArithmeticException from %.
	 */
	@Override
	public ExprValue modulo(final ExprValue b) {
		checkArithmeticOperandTypes(b, "ExprValue.InvalidModuloOperands");

		final ExprValue opA = isString() ? this.convertStringOperandToNumericIfPossible() : this;
		final ExprValue opB = b.isString() ? b.convertStringOperandToNumericIfPossible() : b;
		if (opA.isLong() || opB.isLong()) { // at least one of the operands is a long: use long
			return new ExprValueImpl(opA.longValue() % opB.longValue());
		}

		return new ExprValueImpl(opA.intValue() % opB.intValue());
	}

	/**
	 * Uses Java's short-circuit ||: when this value is true, b is never converted, so true or null
	 * gives true, while null or true throws NullExprValueException from booleanValue.
	 */
	@Override
	public ExprValue or(final ExprValue b) {
		return new ExprValueImpl((booleanValue() || b.booleanValue()));
	}

	/**
	 * Short-circuits the same way: false and null gives false without reading b.
	 */
	@Override
	public ExprValue and(final ExprValue b) {
		return new ExprValueImpl((booleanValue() && b.booleanValue()));
	}

	/**
	 * A NULL value throws from booleanValue before anything is negated.
	 */
	@Override
	public ExprValue not() {
		final Boolean boolVal = booleanValue();
		final Boolean notBoolVal = boolVal == null ? null : !boolVal ;
		return new ExprValueImpl(notBoolVal);
	}

	/**
	 * Three-way comparison where MathUtil.equals decides equality and plain ordering gives the
	 * sign; the result is always -1, 0 or 1, and the overloads below differ only in precision or
	 * an explicit tolerance.
	 */
	protected int compare(final double x, final double y) {
		if (MathUtil.equals(x, y)) {
			return 0;
		}
		if (x > y) {
			return 1;
		}
		return -1;
	}

	protected int compare(final double x, final double y, final double epsilon) {
		if (MathUtil.equals(x, y, epsilon)) {
			return 0;
		}
		if (x > y) {
			return 1;
		}
		return -1;
	}

	protected int compare(final float x, final float y) {
		if (MathUtil.equals(x, y)) {
			return 0;
		}
		if (x > y) {
			return 1;
		}
		return -1;
	}

	protected int compare(final float x, final float y, final float epsilon) {
		if (MathUtil.equals(x, y, epsilon)) {
			return 0;
		}
		if (x > y) {
			return 1;
		}
		return -1;
	}

	/**
	 * Equal arrays give 0; otherwise both are read as big-endian two's-complement integers, so
	 * {0x01} is greater than {0xFF}, which reads as -1. An empty array that differs from the other
	 * makes new BigInteger throw NumberFormatException.
	 */
	protected int compare(final byte[] x, final byte[] y) {
		if (Arrays.equals(x, y)) {
			return 0;
		}

		return new BigInteger(x).compareTo(new BigInteger(y));
	}

	/**
	 * Accepts only a Float or Double tolerance; any other kind of epsilon is rejected with
	 * invalidEpsilon.
	 */
	protected void checkCompareEpsilon(final ELNodeType opType, final ExprValue epsilon) {
		if (epsilon.isFloat() || epsilon.isDouble() ) {
			return;
		}
		throw new ExprValueException(Messages.getMessage("ExprValue.invalidEpsilon", epsilon));
	}

	/**
	 * Tolerance comparison: nulls take the EQUAL or NOT_EQUAL path, the operand types must pass
	 * canBeComparedWithEpsilonTo, and both sides are then read as floating values. BigDecimal and
	 * Double cases compare as double with epsilon.doubleValue(); all others, Long and Integer
	 * included, compare as float with epsilon.floatValue().
	 */
	@Override
	public boolean compareTo(final ELNodeType opType, final ExprValue b, final ExprValue epsilon) {
		if (isNull() || b.isNull()) {
			return compareToNull(opType, b);
		}

		if (!canBeComparedWithEpsilonTo(b)) {
			throw new ExprValueException(Messages.getMessage("ExprValue.invalidOperandTypesInComparisonWithEpsilon", getType(), b.getType()));
		}
		checkCompareEpsilon(opType, epsilon);

		ExprValue opA = this;
		ExprValue opB = b;

		// If one of the operand is numeric, both are computed as numeric values
		if (isNumeric() || b.isNumeric()) {
			opA = isString() ? this.convertStringOperandToNumericIfPossible() : opA;
			opB = b.isString() ? b.convertStringOperandToNumericIfPossible() : opB;
		}

		int result;
		if (opA.isBigDecimal() || opB.isBigDecimal()) { // at least one of the operands is a BigDecimal: compare as double
			result = compare(opA.doubleValue(), opB.doubleValue(), epsilon.doubleValue());

		} else if (opA.isDouble() || opB.isDouble()) { // at least one of the operands is a double: use double
			result = compare(opA.doubleValue(), opB.doubleValue(), epsilon.doubleValue());

		} else if (opA.isFloat() || opB.isFloat()) { // at least one of the operands is a float: use float
			result = compare(opA.floatValue(), opB.floatValue(), epsilon.floatValue());

		} else if (opA.isLong() || opB.isLong()) { // at least one of the operands is a long: compare as float
			result = compare(opA.floatValue(), opB.floatValue(), epsilon.floatValue());
		} else {
			result = compare(opA.floatValue(), opB.floatValue(), epsilon.floatValue());
		}

		return compareResult(opType, result);
	}

	/**
	 * Resolves comparisons involving NULL: EQUAL holds only when both sides are null and NOT_EQUAL
	 * when exactly one is, so null == null and null != 5 are both true, while ordering operators
	 * such as LOWER_THAN throw nullOperandInComparison.
	 */
	protected boolean compareToNull(final ELNodeType opType, final ExprValue b) {
		switch (opType) {
			case EQUAL:
				return isNull() && b.isNull();
			case NOT_EQUAL:
				return isNull() != b.isNull();
			default:
				throw new ExprValueException(Messages.getMessage("ExprValue.nullOperandInComparison"));
		}
	}

	/**
	 * Boolean form used for the relational operators: null handling first, then the compatibility
	 * table, then the three-way compare mapped through compareResult.
	 */
	@Override
	public boolean compareTo(final ELNodeType opType, final ExprValue b) {
		if (isNull() || b.isNull()) {
			return compareToNull(opType, b);
		}

		if (!canBeComparedTo(b)) {
			throw new ExprValueException(Messages.getMessage("ExprValue.invalidOperandTypesInComparison", getType(), b.getType()));
		}

		final int result = compare(this, b);

		return compareResult(opType, result);
	}

	/**
	 * Three-way form for ordering; unlike the boolean form, any null operand is an error here
	 * rather than a valid equality test.
	 */
	@Override
	public int compareTo(final ExprValue b) {
		if (isNull() || b.isNull()) {
			throw new ExprValueException(Messages.getMessage("ExprValue.nullOperandInComparison"));
		}

		if (!canBeComparedTo(b)) {
			throw new ExprValueException(Messages.getMessage("ExprValue.invalidOperandTypesInComparison", getType(), b.getType()));
		}

		return compare(this, b);
	}

	/**
	 * Computes the three-way result through a fixed priority: numeric kinds from BigDecimal down
	 * to Integer, then Boolean, bytes, date-time, date, time and finally strings. The first kind
	 * found on either side decides how both sides are read, so a string paired with a date is
	 * parsed through dateValue and a string paired with a boolean goes through Boolean.valueOf.
	 */
	protected int compare(final ExprValue a, final ExprValue b) {
		int result;

		ExprValue opA = this;
		ExprValue opB = b;

		// If one of the operand is numeric, both are computed as numeric values
		if (isNumeric() || b.isNumeric()) {
			opA = isString() ? this.convertStringOperandToNumericIfPossible() : opA;
			opB = b.isString() ? b.convertStringOperandToNumericIfPossible() : opB;
		}

		if (opA.isBigDecimal() || opB.isBigDecimal()) { // at least one of the operands is a BigDecimal: use BigDecimal
			result = opA.bigDecimalValue().compareTo(opB.bigDecimalValue());

		} else if (opA.isDouble() || opB.isDouble()) { // at least one of the operands is a double: use double
			result = compare(opA.doubleValue(), opB.doubleValue());

		} else if (opA.isFloat() || opB.isFloat()) { // at least one of the operands is a float: use float
			result = compare(opA.floatValue(), opB.floatValue());

		} else if (opA.isLong() || opB.isLong()) { // at least one of the operands is a long: use long
			result = opA.longValue().compareTo(opB.longValue());

		} else if (opA.isInteger() || opB.isInteger()) { // at least one of the operands is an integer: use integer
			result = opA.intValue().compareTo(opB.intValue());

		} else if (opA.isBoolean() || opB.isBoolean()) { // at least one of the operands is a boolean: use boolean
			result = opA.booleanValue().compareTo(opB.booleanValue());

		} else if (opA.isBytes() || opB.isBytes()) { // at least one of the operands is bytes
			result = compare(opA.bytesValue(), opB.bytesValue());

		} else if (opA.isDateTime() || opB.isDateTime()) { // at least one of the operands is a date time: use date time
			result = opA.dateTimeValue().compareTo(opB.dateTimeValue());

		} else if (opA.isDate() || opB.isDate()) { // at least one of the operands is a date: use date
			result = opA.dateValue().compareTo(opB.dateValue());

		} else if (opA.isTime() || opB.isTime()) { // at least one of the operands is a time: use time
			// Time values are compared on their Temporal forms, so a string partner is parsed
			// through timeAsTemporalValue.
			result = ExprValueUtils.compareTemporalAsTime(opA.timeAsTemporalValue(), opB.timeAsTemporalValue());

		} else {
			// Two strings compare lexicographically by character, so "10" sorts before "9".
			result = opA.stringValue().compareTo(opB.stringValue()); // else use string
		}

		return result;
	}

	/**
	 * Maps a three-way result to the operator's truth value; only the six relational node types
	 * are accepted, and any other ELNodeType is rejected with notComparisonOperator.
	 */
	protected boolean compareResult(final ELNodeType opType, final int result) {
		switch (opType) {
			case EQUAL:
				return result == 0;
			case NOT_EQUAL:
				return result != 0;
			case GREATER_OR_EQUAL:
				return result >= 0;
			case GREATER_THAN:
				return result > 0;
			case LOWER_OR_EQUAL:
				return result <= 0;
			case LOWER_THAN:
				return result < 0;
			default:
				throw new ExprValueException(Messages.getMessage("ExprValue.notComparisonOperator", opType));
		}
	}

	/**
	 * Compatibility table for compareTo, keyed by this value's type: a STRING accepts any non-null
	 * partner, each other row lists the partners it may meet, and the default row, which covers
	 * NULL, refuses everything. For example INTEGER against DATE is refused, while STRING against
	 * DATE is allowed and the string is later parsed as a date.
	 */
	protected boolean canBeComparedTo(final ExprValue b) {
		switch (getType()) {
			case STRING:
				return b.isNotType(ExprValueType.NULL);

			case BOOLEAN:
				return b.isType(ExprValueType.BOOLEAN, ExprValueType.STRING);

			case BIGDECIMAL:
			case DOUBLE:
			case FLOAT:
			case INTEGER:
			case LONG:
			case BYTES:
				return b.isNotType(ExprValueType.BOOLEAN, ExprValueType.DATE, ExprValueType.TIME, ExprValueType.DATETIME, ExprValueType.NULL);

			case DATE:
			case DATETIME:
				return b.isType(ExprValueType.STRING, ExprValueType.DATE, ExprValueType.DATETIME);

			case TIME:
				return b.isType(ExprValueType.STRING, ExprValueType.TIME);

			default:
				return false;
		}
	}

	/**
	 * Tolerance comparisons need a numeric side: a STRING or BYTES value pairs only with a numeric
	 * one, and a numeric value pairs with numeric, STRING or BYTES; booleans and temporal values
	 * fall to the default and are refused.
	 */
	protected boolean canBeComparedWithEpsilonTo(final ExprValue b) {
		switch (getType()) {
			case STRING:
			case BYTES:
				return b.isNumeric();

			case BIGDECIMAL:
			case DOUBLE:
			case FLOAT:
			case INTEGER:
			case LONG:
				return b.isNumeric() || b.isType(ExprValueType.STRING, ExprValueType.BYTES);

			default:
				return false;
		}
	}

	/**
	 * Equality by family: two nulls are equal, a null and a non-null are not, numbers match only
	 * numbers, temporal values only temporal values, and booleans, bytes and strings only their
	 * own kind. No string is turned into a number here, unlike in compare.
	 */
	@Override
	public boolean isEqualTo(final ExprValue other) {
		if (isNull() && other.isNull()) {
			return true;
		}
		if (isNull() || other.isNull()) {
			return false;
		}

		if (isNumeric()) {
			if (!other.isNumeric()) {
				return false;
			}
			return areNumericsEqual(this, other);
		}

		if (isTemporal()) {
			if (!other.isTemporal()) {
				return false;
			}
			return areTemporalEqual(this, other);
		}

		if (isBoolean() && other.isBoolean()) {
			return booleanValue() == other.booleanValue();
		}

		if (isBytes() && other.isBytes()) {
			return compare(bytesValue(), other.bytesValue()) == 0;
		}

		if (isString() && other.isString()) { // both operands are strings: compare as strings
			return stringValue().compareTo(other.stringValue()) == 0;
		}

		return false;
	}

	/**
	 * Uses the same promotion as compare; result starts at -1 so a pair matching no branch counts
	 * as unequal. BigDecimal uses compareTo, which ignores scale, so Integer 1 and BigDecimal 1.00
	 * are equal here.
	 */
	protected boolean areNumericsEqual(final ExprValue a, final ExprValue b) {
		int result = -1;
		if (a.isBigDecimal() || b.isBigDecimal()) {
			result = a.bigDecimalValue().compareTo(b.bigDecimalValue());
		} else if (a.isDouble() || b.isDouble()) { // at least one of the operands is a double: use double
			result = compare(a.doubleValue(), b.doubleValue());

		} else if (a.isFloat() || b.isFloat()) { // at least one of the operands is a float: use float
			result = compare(a.floatValue(), b.floatValue());

		} else if (a.isLong() || b.isLong()) { // at least one of the operands is a long: use long
			result = a.longValue().compareTo(b.longValue());

		} else if (a.isInteger() || b.isInteger()) { // at least one of the operands is an integer: use integer
			result = a.intValue().compareTo(b.intValue());
		}

		return result == 0;
	}

	/**
	 * Temporal counterpart of areNumericsEqual: the broadest kind on either side picks the
	 * reading, so a DATE against a DATETIME is read through dateTimeValue on both sides.
	 */
	protected boolean areTemporalEqual(final ExprValue a, final ExprValue b) {
		int result = -1;
		if (a.isDateTime() || b.isDateTime()) { // at least one of the operands is a date time: use date time
			result = a.dateTimeValue().compareTo(b.dateTimeValue());
		} else if (a.isDate() || b.isDate()) { // at least one of the operands is a date: use date
			result = a.dateValue().compareTo(b.dateValue());
		} else if (a.isTime() || b.isTime()) { // at least one of the operands is a time: use time
			result = ExprValueUtils.compareTemporalAsTime(a.timeAsTemporalValue(), b.timeAsTemporalValue());
		}

		return result == 0;
	}

	/**
	 * Needs the same runtime class, the same type and equal stored objects, with no cross-kind
	 * conversion, so Integer 1 and Long 1 differ here although isEqualTo accepts them, and
	 * BigDecimal 1.0 differs from 1.00.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		final ExprValue other = (ExprValue) obj;

		if (_type != other.getType()) {
			return false;
		}

		if (_value == null) {
			if (other.getValue() != null) {
				return false;
			}
		} else if (!_value.equals(other.getValue())) {
			return false;
		}

		return true;
	}

	/**
	 * Converts numeric and boolean kinds, bytes and numeric strings; temporal values fall to
	 * cannotCastToDecimal. Bytes are read as a big-endian two's-complement integer, so {0xFF}
	 * gives -1, and true and false give 1 and 0.
	 */
	@Override
	public BigDecimal bigDecimalValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.BIGDECIMAL));
		}

		if (isBigDecimal()) {
			return (BigDecimal) _value;
		}

		if (isBytes()) {
			final BigInteger b = new BigInteger((byte[]) _value);
			return new BigDecimal(b);
		}

		if (isInteger()) {
			return BigDecimal.valueOf((Integer) _value);
		}
		if (isLong()) {
			return BigDecimal.valueOf((Long) _value);
		}
		if (isFloat()) {
			// The float goes through its decimal string, so 0.1f becomes 0.1 rather than the full
			// binary expansion that new BigDecimal(double) would produce.
			return new BigDecimal(String.valueOf((Float) _value));
		}
		if (isDouble()) {
			return BigDecimal.valueOf((Double) _value);
		}
		if (isString()) {
			// A string that is not a decimal number makes the BigDecimal constructor throw
			// NumberFormatException, which is not wrapped here.
			return new BigDecimal((String) _value);
		}
		if (isBoolean()) {
			return BigDecimal.valueOf(booleanValue() ? 1 : 0);
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToDecimal", _value));
	}

	/**
	 * Produces a big-endian byte encoding per kind: Long, Double and temporal values give 8 bytes,
	 * Float 4 and a boolean 1. Temporal values are reduced to a long first: epoch seconds for a
	 * date-time, epoch day for a date and nanosecond of day for a time.
	 */
	@Override
	public byte[] bytesValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.BYTES));
		}

		if (isBytes()) {
			// The stored array itself is returned, so changes made by the caller are seen by this
			// value.
			return (byte[]) _value;
		}
		if (isBigDecimal()) {
			// The fraction is dropped: 2.9 becomes the integer 2 and so the single byte 0x02.
			return bigDecimalValue().toBigInteger().toByteArray();
		}
		if (isBoolean()) {
			final byte[] array = new byte[1];
			array[0] = (byte) (booleanValue() ? 1 : 0);
			return array;
		}
		if (isLong()) {
			final ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
			buffer.putLong((Long) _value);
			return buffer.array();
		}
		if (isInteger()) {
			return ExprValueUtils.intToByteArray((Integer) _value);
		}
		if (isFloat()) {
			final ByteBuffer buffer = ByteBuffer.allocate(Float.SIZE / Byte.SIZE);
			buffer.putFloat((Float) _value);
			return buffer.array();
		}
		if (isDouble()) {
			final ByteBuffer buffer = ByteBuffer.allocate(Double.SIZE / Byte.SIZE);
			buffer.putDouble((Double) _value);
			return buffer.array();
		}
		if (isString()) {
			return ExprValueUtils.stringToByteArray((String) _value);
		}
		if (isDateTime()) {
			final OffsetDateTime dateTime = (OffsetDateTime) _value;
			final ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
			return buffer.putLong(dateTime.toEpochSecond()).array();
		}
		if (isDate()) {
			final LocalDate date = (LocalDate) _value;
			final ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
			return buffer.putLong(date.toEpochDay()).array();
		}
		if (isTime()) {
			final LocalTime time = (LocalTime) _value;
			final ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
			return buffer.putLong(time.toNanoOfDay()).array();
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToBytes", _value));
	}

	/**
	 * Reads this value as the requested type through the matching accessor, inheriting its
	 * conversions and exceptions; DATETIME uses dateTimeAsTemporalValue, so a DATE becomes a
	 * LocalDateTime at midnight rather than an OffsetDateTime. A type with no case, such as NULL,
	 * returns the raw stored object.
	 */
	@Override
	public Object toValue(final ExprValueType dataType) {
		switch (dataType) {
			case STRING:
				return stringValue();
			case BOOLEAN:
				return booleanValue();
			case DOUBLE:
				return doubleValue();
			case FLOAT:
				return floatValue();
			case INTEGER:
				return intValue();
			case LONG:
				return longValue();
			case BYTES:
				return bytesValue();
			case BIGDECIMAL:
				return bigDecimalValue();
			case DATE:
				return dateValue();
			case DATETIME:
				return dateTimeAsTemporalValue();
			case TIME:
				return timeAsTemporalValue();
			default:
				return _value;
		}
	}

	/**
	 * Narrows by Java's usual rules: fractions are truncated toward zero and wider integers keep
	 * their low 32 bits, so 3.9 gives 3 and the string "3000000000", converted to Long first,
	 * gives -1294967296. Temporal values have no branch and are rejected.
	 */
	@Override
	public Integer intValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.INTEGER));
		}

		if (isBigDecimal()) {
			return bigDecimalValue().intValue();
		}

		if (isBytes()) {
			return new BigInteger((byte[]) _value).intValue();
		}

		if (isInteger()) {
			return (Integer) _value;
		}
		if (isLong()) {
			return ((Long) _value).intValue();
		}
		if (isString()) {
			final ExprValue numericValue = convertStringOperandToNumericIfPossible();
			return numericValue.intValue();
		}
		if (isFloat()) {
			return ((Float) _value).intValue();
		}
		if (isDouble()) {
			return ((Double) _value).intValue();
		}
		if (isBoolean()) {
			return booleanValue() ? 1 : 0;
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToInteger", _value));
	}

	/**
	 * Widens integers, truncates floating and decimal values, and maps temporal values to counts:
	 * epoch seconds for a date-time, epoch day for a date and nanosecond of day for a time, the
	 * same longs bytesValue writes.
	 */
	@Override
	public Long longValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.LONG));
		}

		if (isBigDecimal()) {
			return bigDecimalValue().longValue();
		}

		if (isBytes()) {
			return new BigInteger((byte[]) _value).longValue();
		}

		if (isInteger()) {
			return ((Integer) _value).longValue();
		}
		if (isLong()) {
			return (Long) _value;
		}
		if (isString()) {
			final ExprValue numericValue = convertStringOperandToNumericIfPossible();
			return numericValue.longValue();
		}
		if (isFloat()) {
			return ((Float) _value).longValue();
		}
		if (isDouble()) {
			return ((Double) _value).longValue();
		}
		if (isBoolean()) {
			return booleanValue() ? 1l : 0l;
		}
		if (isDateTime()) {
			final OffsetDateTime dateTime = (OffsetDateTime) _value;
			return dateTime.toEpochSecond();
		}
		if (isDate()) {
			final LocalDate date = (LocalDate) _value;
			return date.toEpochDay();
		}
		if (isTime()) {
			final Temporal time = (Temporal) _value;
			// The TIME value is read through a TemporalQueries.localTime query, so any Temporal
			// carrying a local time works here, not only a LocalTime.
			final LocalTime localTime = time.query(TemporalQueries.localTime());
			return localTime.toNanoOfDay();
		}
		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToLong", _value));
	}

	/**
	 * Numeric and boolean kinds only; Long and Double values can lose precision when narrowed to
	 * float, and a string is converted first, so "2e3" yields 2000.0.
	 */
	@Override
	public Float floatValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.FLOAT));
		}

		if (isBigDecimal()) {
			return bigDecimalValue().floatValue();
		}

		if (isBytes()) {
			return new BigInteger((byte[]) _value).floatValue();
		}

		if (isInteger()) {
			return ((Integer) _value).floatValue();
		}
		if (isLong()) {
			return ((Long) _value).floatValue();
		}
		if (isFloat()) {
			return (Float) _value;
		}
		if (isDouble()) {
			return ((Double) _value).floatValue();
		}
		if (isString()) {
			final ExprValue numericValue = convertStringOperandToNumericIfPossible();
			return numericValue.floatValue();
		}
		if (isBoolean()) {
			return booleanValue() ? 1f : 0f;
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToFloat", _value));
	}

	/**
	 * Same coverage as floatValue at double precision; temporal values are rejected with
	 * cannotCastToDouble.
	 */
	@Override
	public Double doubleValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.DOUBLE));
		}

		if (isBigDecimal()) {
			return bigDecimalValue().doubleValue();
		}

		if (isBytes()) {
			return new BigInteger((byte[]) _value).doubleValue();
		}

		if (isInteger()) {
			return ((Integer) _value).doubleValue();
		}
		if (isLong()) {
			return ((Long) _value).doubleValue();
		}
		if (isFloat()) {
			return ((Float) _value).doubleValue();
		}
		if (isDouble()) {
			return (Double) _value;
		}
		if (isString()) {
			final ExprValue numericValue = convertStringOperandToNumericIfPossible();
			return numericValue.doubleValue();
		}
		if (isBoolean()) {
			return booleanValue() ? 1d : 0d;
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToDouble", _value));
	}

	/**
	 * Never throws for NULL but returns the text "null". BigDecimal uses toPlainString, so 1E+3
	 * prints as 1000, bytes print in hex, and the other listed kinds use their own toString.
	 */
	@Override
	public String stringValue() {
		if (isNull()) {
			return "null";
		}

		if (isBigDecimal()) {
			return bigDecimalValue().toPlainString();
		}

		if (isInteger() || isLong() || isDouble() || isFloat() || isBoolean() || isDateTime() || isDate() || isTime()) {
			return _value.toString();
		}

		if (isBytes()) {
			return ExprValueUtils.byteArrayToHexString((byte[]) _value);
		}

		return (String) _value;
	}

	/**
	 * Numbers are true when non-zero, with floats and doubles checked through the tolerant compare
	 * against 0; strings follow Boolean.valueOf, so only "true" in any case is true; bytes are
	 * delegated to ExprValueUtils. Temporal values are rejected.
	 */
	@Override
	public Boolean booleanValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.BOOLEAN));
		}

		if (isBigDecimal()) {
			return bigDecimalValue().signum() != 0;
		}

		if (isBytes()) {
			final byte[] arrayValue = bytesValue();
			return ExprValueUtils.byteArrayToBooleanValue(arrayValue);
		}

		if (isInteger()) {
			return intValue() != 0;
		}
		if (isLong()) {
			return longValue() != 0;
		}
		if (isFloat()) {
			return compare(floatValue(), 0) != 0;
		}
		if (isDouble()) {
			return compare(doubleValue(), 0) != 0;
		}
		if (isString()) {
			return Boolean.valueOf((String) _value);
		}
		if (isBoolean()) {
			return (Boolean) _value;
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToBoolean", _value));
	}

	/**
	 * Converts to a LocalDate: strings are parsed, a date-time is reduced to its date, a Long goes
	 * through millisToLocalDate and an Integer through epochDayToLocalDate.
	 */
	@Override
	public LocalDate dateValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.DATE));
		}

		if (isString()) {
			return ExprValueUtils.parseToDate((String) _value);
		}
		if (isDate()) {
			return (LocalDate) _value;
		}
		if (isDateTime()) {
			return ExprValueUtils.toLocalDate((Temporal) _value);
		}
		if (isLong()) {
			return ExprValueUtils.millisToLocalDate((Long) _value);
		}
		if (isBytes()) {
			// getLong reads the first 8 bytes, so an array shorter than 8 bytes throws
			// BufferUnderflowException and any extra bytes are ignored.
			final ByteBuffer bytevalue = ByteBuffer.wrap((byte[]) _value);
			return ExprValueUtils.millisToLocalDate(bytevalue.getLong());
		}
		if (isInteger()) {
			return ExprValueUtils.epochDayToLocalDate((Integer) _value);
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToDate", _value));
	}

	/**
	 * Unlike dateTimeValue, this keeps the stored Temporal for a DATETIME and turns a DATE into a
	 * LocalDateTime at midnight with no offset; Long, bytes and BigDecimal go through
	 * millisToDateTime.
	 */
	@Override
	public Temporal dateTimeAsTemporalValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.DATETIME));
		}

		if (isDateTime()) {
			return (Temporal) _value;
		}

		if (isString()) {
			return ExprValueUtils.parseToDateTimeTemporal((String) _value, true);
		}
		if (isDate()) {
			return LocalDateTime.of((LocalDate) _value, LocalTime.MIDNIGHT);
		}
		if (isLong()) {
			return ExprValueUtils.millisToDateTime((Long) _value);
		}
		if (isBytes()) {
			return ExprValueUtils.millisToDateTime(new BigInteger((byte[]) _value).longValue());
		}
		if (isBigDecimal()) {
			return ExprValueUtils.millisToDateTime(((BigDecimal) _value).longValue());
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToDateTime", _value));
	}

	/**
	 * Always yields an OffsetDateTime: strings are parsed, stored date-times and dates go through
	 * toOffsetDateTime, and Long, bytes and BigDecimal go through millisToDateTime, the BigDecimal
	 * fraction being dropped.
	 */
	@Override
	public OffsetDateTime dateTimeValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.DATETIME));
		}

		if (isString()) {
			return ExprValueUtils.parseToDateTime((String) _value);
		}
		if (isDateTime()) {
			return ExprValueUtils.toOffsetDateTime((Temporal) _value);
		}
		if (isDate()) {
			return ExprValueUtils.toOffsetDateTime((Temporal) _value);
		}
		if (isLong()) {
			return ExprValueUtils.millisToDateTime((Long) _value);
		}
		if (isBytes()) {
			return ExprValueUtils.millisToDateTime(new BigInteger((byte[]) _value).longValue());
		}
		if (isBigDecimal()) {
			return ExprValueUtils.millisToDateTime(((BigDecimal) _value).longValue());
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToDateTime", _value));
	}

	/**
	 * Converts to a LocalTime from a string, a date-time's time part, a stored time or an Integer
	 * through millisToLocalTime; a Long has no branch and is rejected.
	 */
	@Override
	public LocalTime timeValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.TIME));
		}

		if (isString()) {
			return ExprValueUtils.parseToTime((String) _value);
		}

		if(isDateTime())	{
			return ExprValueUtils.toLocalTime(_value);
		}

		if (isTime()) {
			return (LocalTime) _value;
		}

		if (isInteger()) {
			return ExprValueUtils.millisToLocalTime((Integer) _value);
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToTime", _value));
	}

	/**
	 * Temporal variant of timeValue, used by the time comparisons; it keeps the stored Temporal
	 * for a TIME and parses strings through parseToTimeTemporal.
	 */
	@Override
	public Temporal timeAsTemporalValue() {
		if (isNull()) {
			throw new NullExprValueException(Messages.getMessage("ExprValue.cannotCastNull", ExprValueType.TIME));
		}

		if (isString()) {
			return ExprValueUtils.parseToTimeTemporal((String) _value, false);
		}

		if (isDateTime()) {
			return ExprValueUtils.toTime((Temporal) _value);
		}

		if (isTime()) {
			return (Temporal) _value;
		}

		if (isInteger()) {
			return ExprValueUtils.millisToLocalTime((Integer) _value);
		}

		throw new ExprValueException(Messages.getMessage("ExprValue.cannotCastToTime", _value));
	}

	/**
	 * True whenever a non-null object is stored, which for values built through init means the
	 * type is not NULL.
	 */
	@Override
	public boolean hasValue() {
		return !Objects.isNull(_value);
	}

	@Override
	public Object getValue() {
		return _value;
	}

	@Override
	public ExprValueType getType() {
		return _type;
	}

	/**
	 * Text then type name, such as "5: INTEGER" or "null: NULL"; bytes are printed in hex.
	 */
	@Override
	public String toString() {
		if (_type == ExprValueType.BYTES) {
			return ExprValueUtils.byteArrayToHexString((byte[]) _value) + ": " + _type.name();
		}

		return stringValue() + ": " + _type.name();
	}

	/**
	 * Combines type and stored object with the usual 31 multiplier, so values equal under equals
	 * share a hash code; values equal only under isEqualTo, such as Integer 1 and Long 1, need
	 * not.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_type == null) ? 0 : _type.hashCode());
		result = prime * result + ((_value == null) ? 0 : _value.hashCode());
		return result;
	}

}
