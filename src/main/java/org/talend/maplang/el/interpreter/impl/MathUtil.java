package org.talend.maplang.el.interpreter.impl;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprInterpreterException;

/**
 * Provides helper methods for mathematic operations and math-like behaviors like comparisons.
 * 
 */
public class MathUtil {

    /**
     * 1e-6 by default.
     */
    public static final float DEFAULT_FLOAT_RELATIVE_EPSILON = 1e-6f;

    /**
     * 1e-6 by default.
     */
    public static final double DEFAULT_DOUBLE_RELATIVE_EPSILON = 1e-6;

    /**
     * NaN or infinite operands would make the difference NaN or infinite, so they are rejected
     * with an exception instead of returning false.
     */
    private static void checkFloatOperands(float x, float y) {
        if (Float.isNaN(x) || Float.isNaN(y) || Float.isInfinite(x) || Float.isInfinite(y)) {
            throw new ExprInterpreterException(Messages.getMessage("MathUtil.invalidOperands"));
        }
    }

    private static void checkDoubleOperands(double x, double y) {
        if (Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y)) {
            throw new ExprInterpreterException(Messages.getMessage("MathUtil.invalidOperands"));
        }
    }

    /**
     * Returns true if both arguments are approximately equals with a default relative epsilon (1e-6f).
     *
     * @param x the first operand to compare
     * @param y the second operand to compare
     * @return true if both arguments are approximatly equals
     * @throws ExprInterpreterException exception if one or both the argument is not a number (NaN) or infinite
     */
    public static boolean equals(float x, float y) {
        return equals(x, y, DEFAULT_FLOAT_RELATIVE_EPSILON);
    }

    /**
     * Returns true if both arguments are approximately equals with a given relative epsilon.
     *
     * @param x the first operand to compare
     * @param y the second operand to compare
     * @param relativeEpsilon the relative epsilon
     * @return true if both arguments are approximatly equals
     * @throws ExprInterpreterException exception if one or both the argument is not a number (NaN) or infinite
     */
    public static boolean equals(float x, float y, float relativeEpsilon) {
        // Uses an absolute test when both magnitudes are below 1, otherwise a test relative to the
        // larger magnitude. The sign of the epsilon is ignored.
        checkFloatOperands(x, y);
        float absX = Math.abs(x);
        float absY = Math.abs(y);
        float largest = (absX > absY) ? absX : absY;
        float epsilon = Math.abs(relativeEpsilon);
        float diff = Math.abs(x - y);

        // Near zero a relative bound shrinks towards zero, so a fixed epsilon is used there. With
        // epsilon 1e-6, 1e-7 equals 0 because the difference 1e-7 is below 1e-6.
        if (largest < 1.0f && diff < epsilon) {
            return true;
        }
        // Both tests use strict <, so with a zero epsilon even identical operands return false.
        if (diff < largest * epsilon) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if both arguments are approximately equals with a default relative epsilon (1e-6).
     *
     * @param x the first operand to compare
     * @param y the second operand to compare
     * @return true if both arguments are approximatly equals
     * @throws ExprInterpreterException exception if one or both the argument is not a number (NaN) or infinite
     */
    public static boolean equals(double x, double y) {
        return equals(x, y, DEFAULT_DOUBLE_RELATIVE_EPSILON);
    }

    /**
     * Returns true if both arguments are approximately equals with a given relative epsilon.
     *
     * @param x the first operand to compare
     * @param y the second operand to compare
     * @param relativeEpsilon the relative epsilon
     * @return true if both arguments are approximatly equals
     * @throws ExprInterpreterException exception if one or both the argument is not a number (NaN) or infinite
     */
    public static boolean equals(double x, double y, double relativeEpsilon) {
        // Same rule as the float version. With epsilon 1e-6, 1000 and 1000.0005 are equal because
        // the difference 0.0005 is below 1000 * 1e-6 = 0.001. 1000 and 1000.002 are not equal.
        checkDoubleOperands(x, y);
        double absX = Math.abs(x);
        double absY = Math.abs(y);
        double largest = (absX > absY) ? absX : absY;
        double epsilon = Math.abs(relativeEpsilon);
        double diff = Math.abs(x - y);

        if (largest < 1.0d && diff < epsilon) {
            return true;
        }
        if (diff < largest * epsilon) {
            return true;
        }
        return false;
    }

}
