/*
 * Builds expression parsers wired to a context. The context is first initialized by the
 * interpreter, and then that same context backs both the function library and the custom operators
 * given to the parser.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.interpreter.impl.CustomOperatorsImpl;
import org.talend.maplang.el.interpreter.impl.ExprInterpreterImpl;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctions;
import org.talend.maplang.el.parser.ExprParser;

public class ExprParserFactory {

    private ExprParserFactory() {
    }

    /**
     * Uses a fresh, empty context, so the parser shares no state with any existing interpreter.
     */
    public static ExprParser create() {
        ExprLangContext context = new ExprLangContext();
        return create(context);
    }

    public static ExprParser create(ExprLangContext context) {
        ExprParser parser = new ExprParser();
        ExprInterpreterImpl.initContext(context);
        parser.setDslFunctions(new ExprLangFunctions(context));
        parser.setCustomOperators(new CustomOperatorsImpl(context));
        return parser;
    }
}
