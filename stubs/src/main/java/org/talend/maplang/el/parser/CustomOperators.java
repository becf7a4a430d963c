/*
 * Stand-in for the outside expression parser library: a small replacement written from its callers.
 */
package org.talend.maplang.el.parser;

/**
 * The keyword operators, such as `between ... and`, that the parser reads as function calls.
 */
public interface CustomOperators {

    boolean isUnaryOperator(String operator);

    boolean isBinaryOperator(String operator);

    boolean isBinaryTernaryOperator(String operator);

    boolean isTernaryOperator(String operator);

    boolean isCustomOpFunction(String functionName);

    String getOperator(String functionName);

    String getCustomOpFunctionName(String operator);

    int getNbrOfCustomOp(String operatorName, int position);

    String getOperator(String operatorName, int position);

    String[] getAllOperators();
}
