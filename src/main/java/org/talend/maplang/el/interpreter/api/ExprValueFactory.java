/*
 * Builds ExprValue wrappers from an object, or a string plus class.
 */
package org.talend.maplang.el.interpreter.api;

public interface ExprValueFactory {

    ExprValue create(Object value);

    ExprValue create(String value, Class<?> clazz);
}
