/*
 * Maps Java value classes and case-insensitive type labels to the kinds of value an expression can
 * hold. For kinds backed by two Java classes, it can also pick one by trying to parse a string.
 * Each constant holds its value classes, its labels and an optional tester function. Both getType
 * lookups scan the constants in declaration order and return the first match. getValueClass
 * resolves a raw string to a concrete class: it returns the single class directly and only falls
 * back to the tester when there is a choice.
 */
package org.talend.maplang.el.interpreter.api;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public enum ExprValueType {

    BIGDECIMAL(BigDecimal.class, "BigDecimal", "Decimal", "Dec"),
    BYTES(byte[].class, "Bytes"),
        /**
         * DATETIME and TIME list two classes each, so getValueClass needs their tester to choose
         * between them.
         */
        DATETIME(new Class[] { LocalDateTime.class, OffsetDateTime.class }, new DateTimeClassTesterFunction(),
                "DateTime"),

        DATE(LocalDate.class, "Date"),
    TIME(new Class[] { LocalTime.class, OffsetTime.class }, new TimeClassTesterFunction(), "Time"),

    INTEGER(Integer.class, "Integer", "Int"),

    LONG(Long.class, "Long"),

    FLOAT(Float.class, "Float"), DOUBLE(Double.class, "Double"),

    STRING(String.class, "String"),

    BOOLEAN(Boolean.class, "Boolean", "Bool"),

    /**
     * NULL has no value class and no tester, so getType(Class) returns it only for a null
     * argument, and getValueClass on it returns null.
     */
    NULL("Null");

    private static class DateTimeClassTesterFunction implements Function<String, Class<?>> {

        @Override
        public Class<?> apply(String valueStr) {
            // The offset form is tried first because text carrying an offset only parses as
            // OffsetDateTime, while text without one fails here and falls through to
            // LocalDateTime. Text matching neither gives null.
            try {
                OffsetDateTime.parse(valueStr);
                return OffsetDateTime.class;

            } catch (DateTimeParseException e) {
                try {
                    LocalDateTime.parse(valueStr);
                    return LocalDateTime.class;
                } catch (DateTimeParseException e1) {
                    return null;
                }
            }
        }
    }

    private static class TimeClassTesterFunction implements Function<String, Class<?>> {

        @Override
        public Class<?> apply(String valueStr) {
            // Same order as for date-times: an offset time first, then a local time, and null if
            // neither parses.
            try {
                OffsetTime.parse(valueStr);
                return OffsetTime.class;

            } catch (DateTimeParseException e) {
                try {
                    LocalTime.parse(valueStr);
                    return LocalTime.class;
                } catch (DateTimeParseException e1) {
                    return null;
                }
            }
        }
    }

    /**
     * Matching in isAValueClass uses List.contains, so only the exact class counts; a subclass or
     * an unlisted type such as Short finds no constant.
     */
    private List<Class<?>> valueClasses = new ArrayList<>();
    private String[] labels;
    private Function<String, Class<?>> classTester;

    ExprValueType(String... labels) {
        this(new Class[] {}, null, labels);
    }

    /**
     * Single-class constants leave classTester null; that is fine because getValueClass returns
     * early when exactly one class is listed.
     */
    ExprValueType(Class<?> valueClass, String... labels) {
        valueClasses.add(valueClass);
        this.labels = labels;
    }

    ExprValueType(Class<?>[] valueClasses, Function<String, Class<?>> classTester, String... labels) {
        for (Class<?> valueClass : valueClasses) {
            this.valueClasses.add(valueClass);
        }
        this.classTester = classTester;
        this.labels = labels;
    }

    public List<Class<?>> getValueClasses(){
        return this.valueClasses;
    }
    
    public boolean isAValueClass(Class<?> valueClass) {
        return this.valueClasses.contains(valueClass);
    }

    /**
     * A null class maps to NULL. An unknown class, for example Short.class, matches no constant
     * and returns null rather than throwing.
     */
    public static ExprValueType getType(Class<?> valueClass) {
        if (valueClass == null) {
            return NULL;
        }
        for (ExprValueType valueType : values()) {
            if (valueType.isAValueClass(valueClass))
                return valueType;
        }
        return null;
    }

    /**
     * Labels compare ignoring case, so "dec" and "DECIMAL" both give BIGDECIMAL, and an unmatched
     * label gives null. A null label throws NullPointerException when the method reference is
     * bound.
     */
    public static ExprValueType getType(String label) {
        for (ExprValueType valueType : values()) {
            boolean contains = Arrays.stream(valueType.labels).anyMatch(label::equalsIgnoreCase);
            if (contains)
                return valueType;
        }
        return null;
    }

    /**
     * With one class, the string is not examined at all. With two, the tester parses it. With
     * zero, as for NULL, the result is null.
     */
    public Class<?> getValueClass(String valueStr) {
        if(this.valueClasses.size() == 1) {
            return valueClasses.get(0);
        }
        return classTester == null ? null : classTester.apply(valueStr);
    }

}
