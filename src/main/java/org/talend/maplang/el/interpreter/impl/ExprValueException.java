/*
 * Exception for errors found while evaluating expression values; each constructor passes its
 * arguments unchanged to DSLException.
 */
package org.talend.maplang.el.interpreter.impl;

import org.talend.maplang.el.parser.DSLException;
import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.Location;

public class ExprValueException extends DSLException {

    private static final long serialVersionUID = 1L;

    public ExprValueException() {
        super();
    }

    /**
     * Keeps the message together with the DSL content and source location it refers to.
     */
    public ExprValueException(final String msg, final DslContent dslContent, final Location location) {
        super(msg, dslContent, location);
    }

    public ExprValueException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public ExprValueException(final String msg) {
        super(msg);
    }

    public ExprValueException(final Throwable cause) {
        super(cause);
    }

}
