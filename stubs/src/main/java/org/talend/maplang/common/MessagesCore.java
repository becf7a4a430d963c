/*
 * Stand-in for the outside common messages library: a small replacement written from its callers.
 */
package org.talend.maplang.common;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MessagesCore {

    protected static String getString(String msgId, ResourceBundle bundle, Object... params) {
        return MessageFormat.format(bundle.getString(msgId), params);
    }
}
