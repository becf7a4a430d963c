/*
 * Marks a function as an operator, with an arity kind, a symbol per argument count, and hidden by
 * default.
 */
package org.talend.maplang.el.interpreter.api;

public interface CustomOpFunction extends ExprLangFunction {
    
    enum Kind {
        UNARY,
        BINARY,
        BINARY_TERNARY,
        TERNARY
    }

    Kind getKind();

    String getOperator(int nbrOfArguments);

    default boolean isVisible() {
        return false;
    }

}
