/*
 * Walks an expression tree recursively: visit picks a handler by node type, and the handlers for
 * operators, functions and Java calls call visit again on child nodes, left child before right.
 * Literals are converted by the context's value factory, paths are read from its store, and
 * function names are looked up lower-cased in its registry. Each handler wraps only its own step
 * in evaluate or call, which choose the exception kind, so a child's failure keeps the kind its
 * own node gave it. A replaced error message provider applies to every error raised after the
 * replacement.
 */
package org.talend.maplang.el.interpreter.impl;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.BinaryOperator;
import java.util.function.Supplier;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ArithmeticOperationException;
import org.talend.maplang.el.interpreter.api.ExprEvalVisitor;
import org.talend.maplang.el.interpreter.api.ExprInterpreterException;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprLangFunction;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.ExprValueFactory;
import org.talend.maplang.el.interpreter.api.ExtendedExprLangFunction;
import org.talend.maplang.el.interpreter.api.FunctionCallException;
import org.talend.maplang.el.interpreter.api.InterpreterErrorMessageProvider;
import org.talend.maplang.el.interpreter.api.NotComparableException;
import org.talend.maplang.el.interpreter.api.NotEvaluableAsBooleanException;
import org.talend.maplang.el.interpreter.impl.function.JavaExprValue;
import org.talend.maplang.el.interpreter.impl.function.JavaFunction;
import org.talend.maplang.el.parser.DslContent;
import org.talend.maplang.el.parser.Range;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;
import org.talend.maplang.hpath.HPathStoreException;

/**
 * Evaluates an expression model to an ExprValue, with the values, functions and value factory of
 * the context. It keeps no state of its own between evaluations, so one instance serves them all
 * and functions may re-enter it.
 * <p>
 * An error of a node reaches the caller once, as an ExprInterpreterException of the node's kind
 * whose message comes from the error message provider, with the original error as cause.
 */
public class ExprEvalVisitorImpl implements ExprEvalVisitor {

    /**
     * The constructor shape shared by ExprInterpreterException and its subclasses.
     */
    private interface ErrorFactory {
        /**
         * Matched by the constructor references passed in visit; evaluate passes null for
         * dslContent and the failing node's range.
         */
        ExprInterpreterException create(String msg, Throwable cause, DslContent dslContent, Range range);
    }

    /**
     * Supplies the store, functions, value factory, Java-call permission and class loader; nothing
     * taken from it is cached here.
     */
    private final ExprLangContext context;

    /**
     * Used until setErrorMessageProvider replaces it; every message built by message() goes
     * through it.
     */
    private InterpreterErrorMessageProvider errorMessageProvider = new DefaultInterpreterErrorMessageProvider();

    public ExprEvalVisitorImpl(ExprLangContext context) {
        this.context = context;
    }

    @Override
    public void setErrorMessageProvider(InterpreterErrorMessageProvider messageProvider) {
        errorMessageProvider = messageProvider;
    }

    @Override
    public ExprValue visit(ELNode node) {
        // Each case returns directly, and any node type not listed falls to the default branch.
        switch (node.getType()) {
        case STRING:
            return literal(node, String.class);
        case INTEGER:
            return literal(node, Integer.class);
        case LONG:
            return literal(node, Long.class);
        case FLOAT:
            return literal(node, Float.class);
        case DOUBLE:
            return literal(node, Double.class);
        case DECIMAL:
            return literal(node, BigDecimal.class);
        case BOOLEAN:
            return literal(node, Boolean.class);
        case BYTES:
            return literal(node, byte[].class);
        // NULL has no text to convert, so the factory wraps a Java null.
        case NULL:
            return factory().create(null);
        case PATH:
            return path(node);
        case FUNCTION:
            return function(node);
        case ADD:
            // Both operands are evaluated first; only a failure of the arithmetic itself becomes
            // this node's ArithmeticOperationException.
            return operation(node, ArithmeticOperationException::new, ExprValue::add);
        case SUBTRACT:
            return operation(node, ArithmeticOperationException::new, ExprValue::subtract);
        case MULTIPLY:
            return operation(node, ArithmeticOperationException::new, ExprValue::multiply);
        case DIVIDE:
            return operation(node, ArithmeticOperationException::new, ExprValue::divide);
        case MODULO:
            return operation(node, ArithmeticOperationException::new, ExprValue::modulo);
        case AND:
            // operation evaluates both sides before and/or is applied, so the right operand runs,
            // and can fail, even when the left already decides the result.
            return operation(node, NotEvaluableAsBooleanException::new, ExprValue::and);
        case OR:
            return operation(node, NotEvaluableAsBooleanException::new, ExprValue::or);
        case NOT:
            // Evaluated outside evaluate, so an error inside the operand keeps its own kind and
            // range instead of becoming NotEvaluableAsBooleanException.
            ExprValue operand = child(node, 0);
            return evaluate(node, NotEvaluableAsBooleanException::new, operand::not);
        case EQUAL:
        case NOT_EQUAL:
        case GREATER_THAN:
        case GREATER_OR_EQUAL:
        case LOWER_THAN:
        case LOWER_OR_EQUAL:
            // The node type tells compareTo which relation to test, and the boolean it returns is
            // wrapped as a value; pairs such as null >= null fail as NotComparableException.
            return operation(node, NotComparableException::new,
                    (left, right) -> factory().create(left.compareTo(node.getType(), right)));
        default:
            // An array is only read by the functions it is handed to, such as "in".
            throw new ExprInterpreterException(message(Messages.getMessage("ExprEvalVisitorImpl.arrayNotAllowed"), node),
                    null, node.getRange());
        }
    }

    private ExprValue literal(ELNode node, Class<?> clazz) {
        // The node's source text is converted to the class; a conversion failure becomes a plain
        // ExprInterpreterException at the literal's range.
        return evaluate(node, ExprInterpreterException::new, () -> factory().create(node.getText(), clazz));
    }

    /**
     * A stored ExprValue is used as it is, a Java object of no value type is wrapped in a
     * JavaExprValue.
     */
    private ExprValue path(ELNode node) {
        Object value;
        try {
            // The node text is the path read from the store; a store failure is reported as
            // unknownPath with the store error as cause.
            value = context.getStore().get(node.getText());
        } catch (HPathStoreException e) {
            throw new ExprInterpreterException(
                    message(Messages.getMessage("ExprEvalVisitorImpl.unknownPath", node.getText()), node), e, null,
                    node.getRange());
        }
        if (value instanceof ExprValue) {
            return (ExprValue) value;
        }
        // Values the factory supports are wrapped by it; anything else keeps its Java object so a
        // later java:call can invoke methods on it.
        return ExprValue.isSupported(value) ? factory().create(value) : new JavaExprValue(value);
    }

    private ExprValue function(ELNode node) {
        String name = node.getText();
        // Checked first, since a java:call name is run here and not through the function registry.
        if (JavaFunction.isJavaCall(name)) {
            return call(node, () -> javaCall(node));
        }
        // Lookup is lower-cased, so upperCase and UPPERCASE reach the same function; only entries
        // with lower-case keys can be found.
        ExprLangFunction function = context.getFunctions().get(name.toLowerCase());
        if (function == null) {
            throw new FunctionCallException(
                    message(Messages.getMessage("ExprEvalVisitorImpl.unknownFunction", name), node), null,
                    node.getRange());
        }
        if (function instanceof ExtendedExprLangFunction) {
            // Extended functions receive the unevaluated argument nodes together with this
            // visitor, so they decide which arguments to evaluate and when.
            ELNode[] argNodes = node.getChildren().toArray(new ELNode[0]);
            return call(node,
                    () -> factory().create(((ExtendedExprLangFunction) function).call(context, this, argNodes)));
        }
        // Plain functions get every argument evaluated left to right and unwrapped to its Java
        // value; these evaluations run outside call, so 'a' + 1 inside lowerCase still fails as
        // ArithmeticOperationException.
        Object[] args = new Object[node.getChildren().size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = child(node, i).getValue();
        }
        return call(node, () -> factory().create(function.call(context, args)));
    }

    /**
     * java:call(target, 'method', args...), where the target is a java:new('class', args...), a
     * Java object or a class name.
     */
    private ExprValue javaCall(ELNode node) {
        // Checked before the target or any argument is evaluated, so a forbidden call evaluates
        // none of them.
        if (!context.isJavaCallAllowed()) {
            throw new FunctionCallException(
                    message(Messages.getMessage("ExprEvalVisitorImpl.javaCallNotAllowed", node.getText()), node), null,
                    node.getRange());
        }
        // The first child is the target; get(0) needs java:call to have at least one child.
        ELNode target = node.getChildren().get(0);
        // A java:new target is recognised from its node and never visited itself; javaCallJavaNew
        // reads its children as the class name and constructor arguments.
        if (target.getType() == ELNodeType.FUNCTION && JavaFunction.isJavaNew(target.getText())) {
            return javaCallJavaNew(node);
        }
        ExprValue targetValue = visit(target);
        // A target that evaluates to a wrapped Java object gets an instance call; any other value
        // is read as a class name for a static call.
        if (targetValue instanceof JavaExprValue) {
            return javaObjectCall(((JavaExprValue) targetValue).getJavaObject(), node);
        }
        return javaStaticCall(targetValue.stringValue(), node);
    }

    protected ExprValue javaCallJavaNew(ELNode javaFuncNode) {
        // Children of the java:new node: index 0 is the class name, the rest are constructor
        // arguments.
        List<ELNode> javaNewArgs = javaFuncNode.getChildren().get(0).getChildren();
        String className = visit(javaNewArgs.get(0)).stringValue();
        // Constructor arguments start at index 1 of java:new, method arguments at index 2 of
        // java:call, after the target and the method name.
        return javaFunction(className, javaFuncNode).call(values(javaNewArgs, 1),
                values(javaFuncNode.getChildren(), 2));
    }

    protected ExprValue javaStaticCall(String className, ELNode javaFuncNode) {
        return javaFunction(className, javaFuncNode).callStatic(values(javaFuncNode.getChildren(), 2));
    }

    protected ExprValue javaObjectCall(Object javaObject, ELNode javaFuncNode) {
        return javaFunction(null, javaFuncNode).callObject(javaObject, values(javaFuncNode.getChildren(), 2));
    }

    /**
     * The method name is the second argument of java:call.
     */
    private JavaFunction javaFunction(String className, ELNode javaFuncNode) {
        // Evaluated like any other child, so the method name may itself be computed by an
        // expression.
        String methodName = visit(javaFuncNode.getChildren().get(1)).stringValue();
        // A null class name is passed for an instance call, where the class comes from the object.
        return new JavaFunction(className, methodName, context.getJavaClassLoader(), factory());
    }

    private ExprValue[] values(List<ELNode> nodes, int from) {
        // Holds the nodes from index from onward, in order: four nodes with from 2 give a
        // two-element array of nodes 2 and 3, and from equal to the size gives an empty array.
        ExprValue[] values = new ExprValue[nodes.size() - from];
        for (int i = from; i < nodes.size(); i++) {
            values[i - from] = visit(nodes.get(i));
        }
        return values;
    }

    private ExprValue child(ELNode node, int index) {
        return visit(node.getChildren().get(index));
    }

    /**
     * The operands are evaluated first, so only the error of the operation itself is this node's.
     */
    private ExprValue operation(ELNode node, ErrorFactory errorFactory, BinaryOperator<ExprValue> operation) {
        // Left is evaluated before right, so when both would fail, the left error is the one
        // reported.
        ExprValue left = child(node, 0);
        ExprValue right = child(node, 1);
        return evaluate(node, errorFactory, () -> operation.apply(left, right));
    }

    private ExprValue evaluate(ELNode node, ErrorFactory errorFactory, Supplier<ExprValue> operation) {
        // Any RuntimeException from this single step is wrapped in the node's kind with the
        // original as cause, which is why the test finds the failure in 2 * (1 + 1 / 0) at the
        // division's own range.
        try {
            return operation.get();
        } catch (RuntimeException e) {
            throw errorFactory.create(message(e.getMessage(), node), e, null, node.getRange());
        }
    }

    /**
     * A function may evaluate argument nodes itself: their errors, and its own
     * ExprLangFunctionException, are already interpreter errors and pass as they are.
     */
    private ExprValue call(ELNode node, Supplier<ExprValue> call) {
        try {
            return call.get();
        } catch (ExprInterpreterException e) {
            throw e;
        } catch (RuntimeException e) {
            // Any other failure, such as one from a Java method, becomes a FunctionCallException
            // at the function node.
            throw new FunctionCallException(message(e.getMessage(), node), e, null, node.getRange());
        }
    }

    private String message(String exceptionMsg, ELNode node) {
        // The provider receives the failing node along with the raw message, so the final text can
        // depend on that node.
        return errorMessageProvider.getErrorMessage(exceptionMsg, node);
    }

    private ExprValueFactory factory() {
        return context.getExprValueFactory();
    }
}
