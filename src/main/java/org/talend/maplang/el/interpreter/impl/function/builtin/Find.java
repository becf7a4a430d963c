/*
 * Reports whether a pattern occurs anywhere in the input, using the matcher that MatcherFunction
 * builds from the arguments.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.regex.Matcher;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

public class Find extends MatcherFunction {

    public static final String NAME = "find";

    public Find() {
        super(NAME);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }
    
	@Override
	public Object call(ExprLangContext context, Object... parms) throws ExprLangFunctionException {
		Matcher matcher = getMatcher(context, parms);
		// A null matcher gives false; find succeeds on any matching subsequence, so the whole
		// input need not match.
		return matcher==null ? false : matcher.find();
	}

}
