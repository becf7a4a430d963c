/*
 * Typed wrapper for interpreter values. Arithmetic and logical operations return new ExprValues,
 * comparisons take an ELNodeType operator, and accessors convert the wrapped value to Java types.
 * The type predicates are all derived from getType, so an implementor only has to report its
 * ExprValueType correctly.
 */
package org.talend.maplang.el.interpreter.api;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.temporal.Temporal;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.parser.model.ELNodeType;

public interface ExprValue extends Comparable<ExprValue> {

    int DEFAULT_DECIMAL_DIVIDE_SCALE = 18;

    /**
     * Null is accepted; any other value counts only if ExprValueType.getType maps its runtime
     * class to a type, and a null result means it is unsupported.
     */
    static boolean isSupported(Object value) {
        return value == null || ExprValueType.getType(value.getClass()) != null;
    }

    ExprValue add(ExprValue e);

    ExprValue subtract(ExprValue e);

    ExprValue multiply(ExprValue e);

    ExprValue divide(ExprValue e);

    ExprValue modulo(ExprValue e);

    ExprValue or(ExprValue e);

    ExprValue and(ExprValue e);

    ExprValue not();

    boolean isEqualTo(ExprValue e);

    boolean compareTo(ELNodeType op, ExprValue e);

    /**
     * This two-operand form lets a single operator relate this value to two others at once.
     */
    boolean compareTo(ELNodeType op, ExprValue e1, ExprValue e2);

    Object toValue(ExprValueType type);

    ExprValue convertStringOperandToNumericIfPossible();

    BigDecimal bigDecimalValue();

    byte[] bytesValue();

    Integer intValue();

    Long longValue();

    Float floatValue();

    Double doubleValue();

    String stringValue();

    Boolean booleanValue();

    LocalDate dateValue();

    OffsetDateTime dateTimeValue();

    Temporal dateTimeAsTemporalValue();

    LocalTime timeValue();

    Temporal timeAsTemporalValue();

    boolean hasValue();

    Object getValue();

    /**
     * Dispatches to the matching accessor. DATETIME and TIME go through the Temporal variants
     * rather than dateTimeValue or timeValue. Any other type, such as NULL, returns null when the
     * wrapped value is null and otherwise throws ExprValueException with the type in the message.
     */
    default Object getValue(final ExprValueType exprType) {
        switch (exprType) {
        case BIGDECIMAL:
            return bigDecimalValue();
        case BYTES:
            return bytesValue();
        case DATETIME:
            return dateTimeAsTemporalValue();
        case DATE:
            return dateValue();
        case TIME:
            return timeAsTemporalValue();
        case INTEGER:
            return intValue();
        case LONG:
            return longValue();
        case FLOAT:
            return floatValue();
        case DOUBLE:
            return doubleValue();
        case STRING:
            return stringValue();
        case BOOLEAN:
            return booleanValue();
        default:
            if (getValue() == null) {
                return null;
            }
            throw new ExprValueException(Messages.getMessage("ExprValue.invalidGetValue", exprType));
        }
    }

    ExprValueType getType();

    default boolean isBoolean() {
        return getType() == ExprValueType.BOOLEAN;
    }

    default boolean isBigDecimal() {
        return getType() == ExprValueType.BIGDECIMAL;
    }

    default boolean isBytes() {
        return getType() == ExprValueType.BYTES;
    }

    default boolean isDate() {
        return getType() == ExprValueType.DATE;
    }

    default boolean isDateTime() {
        return getType() == ExprValueType.DATETIME;
    }

    default boolean isDouble() {
        return getType() == ExprValueType.DOUBLE;
    }

    default boolean isInteger() {
        return getType() == ExprValueType.INTEGER;
    }

    default boolean isLong() {
        return getType() == ExprValueType.LONG;
    }

    default boolean isTime() {
        return getType() == ExprValueType.TIME;
    }

    default boolean isFloat() {
        return getType() == ExprValueType.FLOAT;
    }

    default boolean isString() {
        return getType() == ExprValueType.STRING;
    }

    default boolean isNull() {
        return getType() == ExprValueType.NULL;
    }

    /**
     * Covers only the five number types; a STRING holding digits is not numeric here until
     * convertStringOperandToNumericIfPossible has converted it.
     */
    default boolean isNumeric() {
        return isFloat() || isLong() || isInteger() || isDouble() || isBigDecimal();
    }

    default boolean isTemporal() {
        return isDate() || isTime() || isDateTime();
    }

    /**
     * For example, isType(INTEGER, LONG) on a LONG value returns true; with no arguments it
     * returns false.
     */
    default boolean isType(final ExprValueType... types) {
        for (ExprValueType type : types) {
            if (type == getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The mirror of isType: it returns true for an empty argument list.
     */
    default boolean isNotType(final ExprValueType... types) {
        for (ExprValueType type : types) {
            if (type == getType()) {
                return false;
            }
        }
        return true;
    }

}
