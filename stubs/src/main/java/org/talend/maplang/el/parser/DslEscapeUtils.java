/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser;

/**
 * A name in back-quotes, such as `unit price`, is escaped; a doubled back-quote inside stands for
 * one.
 */
public class DslEscapeUtils {

    private static final String QUOTE = "`";

    private DslEscapeUtils() {
    }

    public static boolean isEscaped(String text) {
        return text != null && text.length() >= 2 && text.startsWith(QUOTE) && text.endsWith(QUOTE);
    }

    public static String unescape(String text) {
        return text.substring(1, text.length() - 1).replace(QUOTE + QUOTE, QUOTE);
    }
}
