/*
 * Binds the name "greater" to the shared comparison logic of AbstractCompare, selecting the
 * greater-than node type and the comparison category.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.parser.model.ELNodeType;

public class Greater extends AbstractCompare {

    public static final String NAME = "greater";

    public Greater() {
        super(NAME);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.COMPARISON;
    }

    @Override
    protected ELNodeType getCompoOpType() {
        return ELNodeType.GREATER_THAN;
    }

}
