/*
 * Contract for turning an exception message and the ELNode involved into error text.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.model.ELNode;

public interface InterpreterErrorMessageProvider {

    String getErrorMessage(String exceptionMsg ,ELNode node);
}
