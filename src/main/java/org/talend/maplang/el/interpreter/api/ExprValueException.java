package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.DSLException;
import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.Range;

/**
 * This is a specific exception in case of error on a type comparison or invalid case during the get from an ExprType wrapped object.
 */
public class ExprValueException extends DSLException {

    /**
     * Kept fixed so serialized instances stay compatible while the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor
     */
    public ExprValueException() {
    }

    /**
     * Constructor with message, cause,DSL content, range.
     *
     * @param msg : the message to display
     * @param cause : the cause of the exception
     * @param dslContent : the libraries and the context in which the exception is thrown
     * @param range : the position of the exception inside the expression
     */
    public ExprValueException(String msg, Throwable cause, DslContent dslContent, Range range) {
        // Content and range let callers point to where the failure happened in the expression.
        super(msg, cause, dslContent, range);
    }

    /**
     * Constructor with message and DSL content, range
     *
     * @param msg : the message to display
     * @param dslContent : the libraries and the context in which the exception is thrown
     * @param range : the position of the exception inside the expression
     */
    public ExprValueException(String msg, DslContent dslContent, Range range) {
        super(msg, dslContent, range);
    }

    /**
     * Constructor with message and cause
     *
     * @param msg : the message to display
     * @param cause : the cause of the exception
     */
    public ExprValueException(String msg, Throwable cause) {
        // Carries no DSL content or range, so the error cannot be placed in the expression.
        super(msg, cause);
    }

    /**
     * Constructor with message
     *
     * @param msg : the message to display
     */
    public ExprValueException(String msg) {
        super(msg);
    }

    /**
     * Constructor with cause
     *
     * @param cause : the cause of the exception
     */
    public ExprValueException(Throwable cause) {
        super(cause);
    }
}
