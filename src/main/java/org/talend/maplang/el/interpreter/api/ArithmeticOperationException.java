package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.Range;

/**
 * This is a specific exception in case of an error during an arithmetic operation
 */
public class ArithmeticOperationException extends ExprInterpreterException {

    /**
     * Kept fixed so serialized instances stay compatible while the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor
     */
    public ArithmeticOperationException() {
    }

    /**
     * Constructor with message, cause,DSL content, range.
     *
     * @param msg : the message to display
     * @param cause : the cause of the exception
     * @param dslContent : the libraries and the context in which the exception is thrown
     * @param range : the position of the exception inside the expression
     */
    public ArithmeticOperationException(String msg, Throwable cause, DslContent dslContent, Range range) {
        // Every constructor passes its arguments straight to ExprInterpreterException. A handler
        // for that type therefore also catches arithmetic errors.
        super(msg, cause, dslContent, range);
    }

    /**
     * Constructor with message and DSL content, range
     *
     * @param msg : the message to display
     * @param dslContent : the libraries and the context in which the exception is thrown
     * @param range : the position of the exception inside the expression
     */
    public ArithmeticOperationException(String msg, DslContent dslContent, Range range) {
        super(msg, dslContent, range);
    }

    /**
     * Constructor with message and cause
     *
     * @param msg : the message to display
     * @param cause : the cause of the exception
     */
    public ArithmeticOperationException(String msg, Throwable cause) {
        // Carries no DSL content or range, so the error cannot be placed in the expression.
        super(msg, cause);
    }

    /**
     * Constructor with message
     *
     * @param msg : the message to display
     */
    public ArithmeticOperationException(String msg) {
        super(msg);
    }

    /**
     * Constructor with cause
     *
     * @param cause : the cause of the exception
     */
    public ArithmeticOperationException(Throwable cause) {
        // The message is taken from the cause, as Throwable does.
        super(cause);
    }
}
