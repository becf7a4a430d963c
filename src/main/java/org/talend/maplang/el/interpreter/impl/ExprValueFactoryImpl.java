/*
 * Creates ExprValueImpl instances, either from a single object or from a string paired with a
 * class. Both forms pass their arguments unchanged to the matching ExprValueImpl constructor.
 */
package org.talend.maplang.el.interpreter.impl;

import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.ExprValueFactory;

public class ExprValueFactoryImpl implements ExprValueFactory {

    @Override
    public ExprValue create(Object value) {
        return new ExprValueImpl(value);
    }

    @Override
    public ExprValue create(String value, Class<?> clazz) {
        return new ExprValueImpl(value, clazz);
    }

}
