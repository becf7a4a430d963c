/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser.model;

public enum ELNodeType {
    STRING, INTEGER, LONG, FLOAT, DOUBLE, DECIMAL, BOOLEAN, NULL, BYTES,
    PATH, FUNCTION, ARRAY,
    ADD, SUBTRACT, MULTIPLY, DIVIDE, MODULO,
    AND, OR, NOT,
    EQUAL, NOT_EQUAL, GREATER_THAN, GREATER_OR_EQUAL, LOWER_THAN, LOWER_OR_EQUAL
}
