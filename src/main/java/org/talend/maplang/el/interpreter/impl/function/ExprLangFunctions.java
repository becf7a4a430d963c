/*
 * Answers the parser from the context's function registry: isFunction decides whether a name is a
 * function call, and validateArguments hands argument nodes to extended functions so they can
 * check them.
 */
package org.talend.maplang.el.interpreter.impl.function;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprLangFunction;
import org.talend.maplang.el.interpreter.api.ExtendedExprLangFunction;
import org.talend.maplang.el.parser.DSLFunctions;
import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.model.ELNode;

/**
 * Tells the parser which functions the context holds, keyed by lower-cased name, and lets the
 * extended ones validate their argument models.
 */
public class ExprLangFunctions implements DSLFunctions {

    private final ExprLangContext context;

    public ExprLangFunctions(ExprLangContext context) {
        this.context = context;
    }

    @Override
    public boolean isFunction(String name) {
        // Both Java names are accepted ahead of the registry, so java:new parses as a call
        // although the visitor only evaluates it as the target of java:call.
        return JavaFunction.isJavaCall(name) || JavaFunction.isJavaNew(name)
                || context.getFunctions().containsKey(name.toLowerCase());
    }

    @Override
    public void validateArguments(DslContent content, String name, ELNode... args) {
        // Lower-cased as the visitor does; an unknown or plain function passes without any
        // validation.
        ExprLangFunction function = context.getFunctions().get(name.toLowerCase());
        if (function instanceof ExtendedExprLangFunction) {
            ((ExtendedExprLangFunction) function).validateArguments(content, args);
        }
    }
}
