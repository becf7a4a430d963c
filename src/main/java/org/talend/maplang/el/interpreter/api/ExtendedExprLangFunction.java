package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.model.ELNode;

/**
 * Extends ExprLangFunction interface by providing a method for calling the function.
 * <p>
 * If a function provides an implementation of this interface, the function can call the other functions of the context
 * and parse string parameters at evaluation time.
 * <p>
 * The interpreter allows a function to implement the classic ExprLangFunction interface or the ExtendedExprLangFunction
 */
public interface ExtendedExprLangFunction extends ExprLangFunction {

    /**
     * Runs the function code with given parameters of given kind (expression's model) and the current context and the
     * visitor for some evaluation.
     * <p>
     * The code of the function can rely on expression visitor to evaluate expression at runtime and expression context
     * to call other functions or other services.
     *
     * @param context actual interpreter context
     * @param visitor the visitor that is evaluating the function call at runtime
     * @param params the params of the function as expression models
     * @return the result returned by the function
     */
    Object call(ExprLangContext context, ExprEvalVisitor visitor, ELNode... params);

    /**
     * Validates the arguments of the function as expressions models.
     *
     * @param dslContent  the dslContent of the expression being parsed and where the function is called from
     * @param params the parsed argument as expressions models
     */
    void validateArguments(DslContent dslContent, ELNode... params);

}
