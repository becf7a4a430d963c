/*
 * Equality comparison that hands all evaluation to AbstractCompare and chooses the EQUAL node type
 * as its operator.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.parser.model.ELNodeType;

public class Equals extends AbstractCompare {

    public static final String NAME = "equals";

    private static final String[] ARGS_TYPES = { "any", "any", "number" };

    public Equals() {
        super(NAME, ARGS_TYPES);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.COMPARISON;
    }

    @Override
    protected ELNodeType getCompoOpType() {
        return ELNodeType.EQUAL;
    }

    @Override
    public boolean isSupportedArgumentType(int nbrOfArgs, int position, String type) {
        checkNumberOfArgumentsAndPosition(nbrOfArgs, position);
        // The first two positions accept any type; only the third position is limited to numbers.
        if (position == 2) {
            return isOneOfArgTypes(type, "number");
        } else {
            return true;
        }
    }

}
