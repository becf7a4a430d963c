/*
 * Base for functions that test whether a value appears in an array literal, working on parse-tree
 * nodes instead of computed arguments. validateArguments requires exactly two nodes, rejects an
 * array as the first operand and requires an array as the second. eval then compares the evaluated
 * value with each array item in turn. Both call overloads throw, so evaluation has to go through
 * eval with an ExprEvalVisitor.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.List;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprEvalVisitor;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.api.ExtendedExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;
import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;

/**
 * The base class for "presentIn" functions
 *
 */
public abstract class AbstractPresentInFunc extends AbstractExprLangFunction implements ExtendedExprLangFunction {

    protected AbstractPresentInFunc(String name) {
        super(name, RESULT_BOOLEAN_CLASS, 2, "any", "array");
    }

    /**
     * @see org.talend.maplang.el.interpreter.api.ExprLangFunction#call(org.talend.maplang.el.interpreter.api.ExprLangContext, java.lang.Object[])
     */
    @Override
    public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
        // Evaluation needs the argument nodes, not computed values, so a direct call fails with an
        // error that names the function.
        throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.unsupportedDirectCall", getName()));
    }

    /**
     * @see org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction#call(java.lang.Object[])
     */
    @Override
    public Object call(Object... args) throws ExprLangFunctionException {
        throw new UnsupportedOperationException();
    }

    /**
     * @see org.talend.maplang.el.interpreter.api.ExtendedExprLangFunction#validateArguments(org.talend.maplang.el.parser.DslContent, org.talend.maplang.el.parser.model.ELNode[])
     */
    @Override
    public void validateArguments(DslContent dslContent, ELNode...argNodes) {
        checkNbrOfArguments(argNodes, 2);
        validateArgs(dslContent, argNodes);
    }

    /**
     * Checks node types, not values: the first operand must not be an array literal node and the
     * second must be one, and each error carries the offending node's source range.
     */
    protected void validateArgs(DslContent dslContent, ELNode...argNodes) {
        ELNode argNode1 = argNodes[0];
        if (argNode1.getType() == ELNodeType.ARRAY) {
            throw new ExprLangFunctionException(Messages.getMessage("CustomOpFunction.invalidFirstOperandOfInOp"), dslContent, argNode1.getRange());
        }
        ELNode argNode2 = argNodes[1];
        if (argNode2.getType() != ELNodeType.ARRAY) {
            throw new ExprLangFunctionException(Messages.getMessage("CustomOpFunction.invalidSecondOperandOfInOp"), dslContent, argNode2.getRange());
        }
    }

    /**
     * The value is evaluated once, and item nodes are evaluated one at a time; the loop stops at
     * the first match, so later items are never evaluated. An empty array gives false, e.g. 3
     * against [1, 3, 5] evaluates only 1 and 3 and returns true.
     */
    protected boolean eval(ExprLangContext context, ExprEvalVisitor evalVisitor, ELNode...argNodes) {
        ExprValue value = argNodes[0].accept(evalVisitor);
        List<ELNode> itemNodes = argNodes[1].getChildren();
        boolean result = false;
        for (ELNode itemNode : itemNodes) {
            ExprValue itemValue = itemNode.accept(evalVisitor);
            try {
                // An item that cannot be compared with the value counts as unequal instead of
                // failing the whole test.
                result = value.isEqualTo(itemValue);
            } catch (ExprValueException e) {
                result = false;
            }
            if (result) {
                break;
            }
        }
        return result;
    }

}
