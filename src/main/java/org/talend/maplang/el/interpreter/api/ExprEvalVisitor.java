package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.model.ExprModelVisitor;

/**
 * Used to interpret the expression model into a {@link ExprValue} Java object. The variables and
 * functions used inside the expression are retrieved through the context.
 */
public interface ExprEvalVisitor extends ExprModelVisitor<ExprValue> {

    /**
     * Setter to indicate which provider must be used in case of exception MESSAGE.
     * 
     * @param messageProvider: the provider to use.
     */
    void setErrorMessageProvider(InterpreterErrorMessageProvider messageProvider);

}
