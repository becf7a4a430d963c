/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser;

import java.util.ResourceBundle;

import org.talend.maplang.common.MessagesCore;

public class Messages extends MessagesCore {

    private static final ResourceBundle MESSAGE_BUNDLE = ResourceBundle
            .getBundle("org.talend.maplang.el.parser.messages"); //$NON-NLS-1$

    private Messages() {
    }

    public static String getMessage(final String msgId, final Object... msgParams) {
        return getString(msgId, MESSAGE_BUNDLE, msgParams);
    }
}
