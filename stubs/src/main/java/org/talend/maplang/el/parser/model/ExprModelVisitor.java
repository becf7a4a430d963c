/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser.model;

public interface ExprModelVisitor<T> {

    T visit(ELNode node);
}
