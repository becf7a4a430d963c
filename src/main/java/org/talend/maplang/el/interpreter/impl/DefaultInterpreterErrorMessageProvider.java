/*
 * Error message provider that returns the exception message unchanged and ignores the node.
 * getMessage gives subclasses lookups of bundle keys under a shared prefix.
 */
package org.talend.maplang.el.interpreter.impl;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.InterpreterErrorMessageProvider;
import org.talend.maplang.el.parser.model.ELNode;

public class DefaultInterpreterErrorMessageProvider implements InterpreterErrorMessageProvider {

    protected static final String MSG_PTIES_PREFIX = "ExprInterpreterError.";
    
    protected static final String SPACE = " ";
    
    /**
     * For example, msgId "X" is looked up as "ExprInterpreterError.X", and args are passed
     * straight to Messages.
     */
    protected String getMessage(String msgId, Object... args) {
        return Messages.getMessage(MSG_PTIES_PREFIX + msgId, args);
    }

    @Override
    public String getErrorMessage(String exceptionMsg, ELNode node) {
        return exceptionMsg;
    }
    
}
