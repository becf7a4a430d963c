package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.interpreter.impl.ExprInterpreterImpl;

/**
 * Used to create a {@link ExprInterpreter} used to interpret the Mapping LANG expression
 */
public class ExprInterpreterFactory {

    /**
     * Default private constructor
     */
    private ExprInterpreterFactory() {
    }

    /**
     * Static method to build a new {@link ExprInterpreter}. A new context is instantiated for the interpreter.
     * 
     * @return an instance of the {@link ExprInterpreter} that can be set with an expression to be evaluated.
     */
    public static ExprInterpreter create() {
        // Each call builds a fresh context, so values stored through one interpreter are not seen
        // by another.
        return create(new ExprLangContext());
    }

    /**
     * Static method to build a new {@link ExprInterpreter}. The context is the one given as parameter.
     * 
     * @param context: the context to use with the interpretation.
     * @return an instance of the {@link ExprInterpreter} that can be set with an expression to be evaluated.
     */
    public static ExprInterpreter create(ExprLangContext context) {
        // The caller's context is handed to the implementation without copying. Interpreters given
        // the same context work on the same object.
        return new ExprInterpreterImpl(context);
    }
}
