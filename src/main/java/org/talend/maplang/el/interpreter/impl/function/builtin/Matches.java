package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.util.regex.Matcher;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

/**
 * Check if a String argument matches a regular expression and return true or false.
 * Example : matches('abc', 'a.c') -> 'true
 * Example : matches('abc', 'a..') -> 'true
 * 
 * See java.util.regex regular expressions syntax.
 *
 */
public class Matches extends MatcherFunction {

    public static final String NAME = "matches";

    public Matches() {
        super(NAME);
    }

    @Override
    public String getDefaultCategory() {
        return DselFunctionCategory.STRING;
    }

    @Override
    public Object call( ExprLangContext context, Object ... parms) throws ExprLangFunctionException {
        Matcher m = getMatcher(context, parms);

        // matches() needs the whole input to fit the regex, so 'abc' with 'a.' is false. A missing
        // input gives false, not null.
        return m == null ? false : m.matches();
    }
}
