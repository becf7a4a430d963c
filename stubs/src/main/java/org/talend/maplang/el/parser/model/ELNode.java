/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser.model;

import java.util.Arrays;
import java.util.List;

import org.talend.maplang.el.parser.Range;

/**
 * A node of a parsed expression. The text is the literal token as written, the path, or the
 * function name; operators have no text. The children are the operands, in order.
 */
public class ELNode {

    private final ELNodeType type;

    private final String text;

    private final Range range;

    private final List<ELNode> children;

    public ELNode(ELNodeType type, String text, Range range, ELNode... children) {
        this.type = type;
        this.text = text;
        this.range = range;
        this.children = Arrays.asList(children);
    }

    public ELNodeType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Range getRange() {
        return range;
    }

    public List<ELNode> getChildren() {
        return children;
    }

    public <T> T accept(ExprModelVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Prints the tree, e.g. "ADD[INTEGER 1, PATH a]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type.name());
        if (text != null) {
            sb.append(' ').append(text);
        }
        if (!children.isEmpty()) {
            sb.append(children);
        }
        return sb.toString();
    }
}
