package org.talend.maplang.el.interpreter.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.maplang.el.interpreter.api.CustomOpFunction;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprLangFunction;
import org.talend.maplang.el.parser.CustomOperators;

/**
 * Both maps are filled once at construction from the context's functions and are only read
 * afterwards.
 */
public class CustomOperatorsImpl implements CustomOperators {

    /**
     * Map of the functions implementing custom operators, keyed by their first operator
     */
    private Map<String, CustomOpFunction> opToFunctions;

    /**
     * Map of the custom operator functions, keyed by their lower-cased name
     */
    private Map<String, CustomOpFunction> nameToFunctions;

    public CustomOperatorsImpl(ExprLangContext context) {
        loadCustomOpFunctions(context);
    }

    /**
     * Load functions that are used to define custom operators
     */
    private void loadCustomOpFunctions(ExprLangContext context) {
        opToFunctions = new HashMap<>();
        nameToFunctions = new HashMap<>();

        Map<String, ExprLangFunction> functions = context.getFunctions();
        // Duplicate names or first operators overwrite earlier entries, so the winner depends on
        // the map's iteration order.
        for ( Map.Entry<String, ExprLangFunction> entry: functions.entrySet()) {
            ExprLangFunction function = entry.getValue();
            if (function instanceof CustomOpFunction) {
                CustomOpFunction customOpFunc = (CustomOpFunction) function;
                String name = customOpFunc.getName();
                nameToFunctions.put(name.toLowerCase(), customOpFunc);
                // Lower-cased like every lookup's argument, so an operator with capitals is found.
                String key = customOpFunc.getOperator(0);
                opToFunctions.put(key.toLowerCase(), customOpFunc);
            }
        }
    }

    /**
     * Check if the operator is associated to a function and this function is of a given kind.
     * @param operator
     * @param kind
     * @return true if the function associated to the operator is of the given kind
     */
    private boolean isOperatorOfKind(String operator, CustomOpFunction.Kind kind) {
        CustomOpFunction customOpFunc = opToFunctions.get(operator.toLowerCase());
        // An operator with no registered function is of no kind.
        return customOpFunc != null ? customOpFunc.getKind() == kind : false;
    }

    @Override
    public boolean isUnaryOperator(String operator) {
        return isOperatorOfKind(operator, CustomOpFunction.Kind.UNARY);
    }

    @Override
    public boolean isBinaryOperator(String operator) {
        return isOperatorOfKind(operator, CustomOpFunction.Kind.BINARY);
    }

    @Override
    public boolean isBinaryTernaryOperator(String operator) {
        return isOperatorOfKind(operator, CustomOpFunction.Kind.BINARY_TERNARY);
    }

    @Override
    public boolean isTernaryOperator(String operator) {
        return isOperatorOfKind(operator, CustomOpFunction.Kind.TERNARY);
    }

    @Override
    public boolean isCustomOpFunction(String functionName) {
        return nameToFunctions.get(functionName.toLowerCase()) != null ? true : false;
    }

    @Override
    public String getOperator(String functionName) {
        // The caller must pass a name for which isCustomOpFunction is true. Otherwise customOpFunc
        // is null and the next line throws.
        CustomOpFunction customOpFunc = nameToFunctions.get(functionName.toLowerCase());
        return customOpFunc.getOperator(0);
    }

    @Override
    public String getCustomOpFunctionName(String operator) {
        CustomOpFunction customOpFunc = opToFunctions.get(operator.toLowerCase());
        return customOpFunc != null ? customOpFunc.getName(): null;
    }

    @Override
    public int getNbrOfCustomOp(String operatorName, int position) {
        CustomOpFunction customOpFunc = opToFunctions.get(operatorName.toLowerCase());
        if (customOpFunc != null) {
            // if there are spaces in the operator, they are considered as separator of operators
            final String operator = customOpFunc.getOperator(position);
            if (operator != null) {
                // Spaces split the operator into separate tokens, so "is not null" gives 3.
                // Consecutive spaces yield empty tokens that are counted, and trailing spaces are
                // dropped by split.
                return operator.split(" ").length;
            }
        }
        // Returned both for an unknown operator and for a position with no operator.
        return 0;
    }

    @Override
    public String getOperator(String operatorName, int position){
        CustomOpFunction customOpFunc = opToFunctions.get(operatorName.toLowerCase());
        if (customOpFunc != null) {
            return customOpFunc.getOperator(position);
        }
        return null;
    }

    @Override
    public String[] getAllOperators() {
        List<String> operators = new ArrayList<>(opToFunctions.keySet());
        // Sorting gives callers a fixed order even though the keys come from a HashMap.
        Collections.sort(operators);
        return operators.toArray(new String[operators.size()]);
    }

}
