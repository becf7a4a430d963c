/*
 * Resolves interpreter message ids against the interpreter's messages bundle, which is loaded once
 * at class initialization, and passes parameter formatting to the inherited getString.
 */
package org.talend.maplang.el.interpreter;

import java.util.ResourceBundle;

import org.talend.maplang.common.MessagesCore;

public class Messages extends MessagesCore {

    private static final ResourceBundle MESSAGE_BUNDLE = ResourceBundle
            .getBundle("org.talend.maplang.el.interpreter.messages"); //$NON-NLS-1$

    private Messages() {
    }

    public static String getMessage(final String msgId, final Object... msgParams) {
        return getString(msgId, MESSAGE_BUNDLE, msgParams);
    }

}
