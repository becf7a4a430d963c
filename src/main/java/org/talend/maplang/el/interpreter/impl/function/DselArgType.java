/*
 * Holds argument type name arrays that functions hand on as their declared types, each built once
 * when the class loads.
 */
package org.talend.maplang.el.interpreter.impl.function;

import java.util.Arrays;

/**
 * Argument type lists shared by the functions.
 */
public final class DselArgType {

    /**
     * Holds "string" twice, the same as writing the two-element array out; being public fields,
     * these arrays are shared by every user.
     */
    public static final String[] STRING_ARRAY_2 = getStringInArray(2);

    public static final String[] STRING_ARRAY_3 = getStringInArray(3);

    public static final String[] NUMBER_ARRAY_2 = { "number", "number" };

    public static final String[] NUMBER_ARRAY_3 = { "number", "number", "number" };

    public static final String[] ANY_ARRAY_2 = { "any", "any" };

    private DselArgType() {
    }

    /**
     * Returns nbrOfArgs times "string".
     */
    public static String[] getStringInArray(int nbrOfArgs) {
        String[] types = new String[nbrOfArgs];
        Arrays.fill(types, "string");
        return types;
    }
}
