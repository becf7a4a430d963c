/*
 * Holds the localized category labels for expression functions. Each label is resolved from the
 * interpreter message bundle once, when the class initializes; ExprLangFunction's default category
 * is GENERAL.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.interpreter.Messages;

public class DselFunctionCategory {

    public static final String GENERAL = Messages.getMessage("DselFunctionCategory.general");
    public static final String STRING = Messages.getMessage("DselFunctionCategory.string");
    public static final String TEMPORAL = Messages.getMessage("DselFunctionCategory.temporal");
    public static final String COMPARISON = Messages.getMessage("DselFunctionCategory.comparison");
    public static final String MATHS = Messages.getMessage("DselFunctionCategory.maths");
    public static final String TRIGO = Messages.getMessage("DselFunctionCategory.trigo");
}
