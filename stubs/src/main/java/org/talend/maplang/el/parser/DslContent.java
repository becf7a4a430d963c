/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser;

/**
 * The text of a parsed expression.
 */
public class DslContent {

    private final String content;

    public DslContent(String content) {
        this.content = content;
    }
}
