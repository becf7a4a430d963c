package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.parser.model.ELNodeType;

/**
 * Compare to arguments and return true if first is lower than or equal to second one.
 * Example : 4 <= 5 -> true
 */
public class LowerOrEqual extends AbstractCompare {

    public static final String NAME = "lowerOrEqual";

    public LowerOrEqual(){
        super(NAME);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.COMPARISON;
    }

    @Override
    protected ELNodeType getCompoOpType() {
        return ELNodeType.LOWER_OR_EQUAL;
    }

}
