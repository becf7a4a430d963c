/*
 * Lists the value types an expression can hold, each tied to a Java class and one or more names,
 * and looks a type up either by class or by case-insensitive label.
 */
package org.talend.maplang.el.interpreter.impl;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Arrays;

public enum ExprValueType {
    BIGDECIMAL(BigDecimal.class, "BigDecimal", "Decimal", "Dec"),
    BYTES(byte[].class, "Bytes"),
    DATETIME(OffsetDateTime.class, "DateTime"),
    DATE(LocalDate.class, "Date"),
    TIME(LocalTime.class, "Time"),
    INTEGER(Integer.class, "Integer", "Int"),
    LONG(Long.class, "Long"),
    FLOAT(Float.class, "Float"),
    DOUBLE(Double.class, "Double"),
    STRING(String.class, "String"),
    BOOLEAN(Boolean.class, "Boolean", "Bool"),
    /**
     * NULL has no value class, so a class lookup yields it only when given null; its label still
     * resolves by name.
     */
    NULL("Null");

    private Class<?> valueClass;
    private String[] labels;
    
    private ExprValueType(String ... labels) {
        this(null, labels);
    }

    private ExprValueType(Class<?> valueClass, String ... labels) {
        this.valueClass = valueClass;
        this.labels = labels;
    }
    
    public Class<?> getValueClass() {
        return valueClass;
    }
    
    /**
     * Matches by exact class equality, so primitives and subclasses are not found: int.class
     * returns null while Integer.class returns INTEGER.
     */
    public static ExprValueType getType(Class<?> valueClass) {
        if (valueClass == null) {
            return NULL;
        }
        for (ExprValueType valueType : values()) {
            if (valueClass.equals(valueType.getValueClass())) {
                return valueType;
            }
        }
        return null;
    }

    public static ExprValueType getType(String label) {
        for (ExprValueType valueType : values()) {
            // Compares case-insensitively against each label, so "dec" or "DECIMAL" both give
            // BIGDECIMAL; a null label throws NullPointerException when the method reference is
            // built.
            boolean contains = Arrays.stream(valueType.labels).anyMatch(label::equalsIgnoreCase);
            if (contains) {
                return valueType;
            }
        }
        return null;
    }
}
