/*
 * Evaluates an expression, given either as text or as an already parsed ELNode, against a context
 * whose store holds named values. The constructor fills any missing parts of the context first.
 * setExpression and setModel choose the source, and each one clears the other. Every eval method
 * goes through evalAsExprValue, which parses the text into a model at most once and walks it with
 * a visitor built on first use. Only the final conversion of the ExprValue differs between them.
 * The model and visitor are cached in fields, so an instance carries mutable state between calls.
 */
package org.talend.maplang.el.interpreter.impl;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.temporal.Temporal;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.DselHPathStore;
import org.talend.maplang.el.interpreter.api.ExprEvalVisitor;
import org.talend.maplang.el.interpreter.api.ExprInterpreter;
import org.talend.maplang.el.interpreter.api.ExprInterpreterException;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprLangFunction;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.InterpreterErrorMessageProvider;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctions;
import org.talend.maplang.el.parser.CustomOperators;
import org.talend.maplang.el.parser.DSLFunctions;
import org.talend.maplang.el.parser.ExprLangException;
import org.talend.maplang.el.parser.ExprParser;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.hpath.HPathStore;

/**
 * An expression language interpreter.
 *
 */
public class ExprInterpreterImpl implements ExprInterpreter {

    private static final Logger LOG = LoggerFactory.getLogger(ExprInterpreterImpl.class);

    /**
     * At most one of these is the live source. _model also caches the parse of _input so repeated
     * evaluations skip parsing.
     */
    private String _input;
    private ELNode _model = null;

    /**
     * Built on first use and reused for every evaluation, always bound to the context fixed at
     * construction.
     */
    private ExprEvalVisitor _visitor = null;

    private final ExprLangContext _context;

    public ExprInterpreterImpl(final ExprLangContext context) {
        // initContext fills in and returns the same context object, so the caller's context gains
        // the defaults too.
        _context = initContext(context);
    }

    protected ExprEvalVisitor getExprEvalVisitor() {
        // The error message provider is attached immediately after creation, so it is in place
        // before the visitor's first use. Subclasses change either part by overriding the two
        // factory methods below.
        if (_visitor == null) {
            _visitor = createExprEvalVisitor(_context);
            _visitor.setErrorMessageProvider(createErrorMessageProvider(_context));
        }
        return _visitor;
    }

    protected ExprEvalVisitor createExprEvalVisitor(ExprLangContext context) {
        return new ExprEvalVisitorImpl(context);
    }

    protected InterpreterErrorMessageProvider createErrorMessageProvider(ExprLangContext context) {
        return new DefaultInterpreterErrorMessageProvider();
    }

    @Override
    public ExprInterpreter setExpression(String expression) {
        _input = expression;
        // Clearing the cached tree forces the next evaluation to parse the new text instead of
        // reusing the previous expression's model.
        _model = null; // reset model built
        return this;
    }

    @Override
    public ExprInterpreter setModel(ELNode model) {
        // With the input cleared, setModel(null) followed by eval reaches buildModel with no text
        // and throws the NoExpression error.
        _input = null; // reset input set
        _model = model;
        return this;
    }

    @Override
    public ExprInterpreter storeValue(String key, Object value) {
        // Values go into the context's store, so every interpreter sharing this context sees them.
        getStore().put(key, value);
        return this;
    }

    @Override
    public ExprInterpreter storeValues(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            getStore().put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    public Object eval() {
        // This returns the raw wrapped value; the typed variants below differ only in the
        // ExprValue conversion they call.
        return evalAsExprValue().getValue();
    }

    @Override
    public Boolean evalAsBoolean() {
        return evalAsExprValue().booleanValue();
    }

    @Override
    public Integer evalAsInteger() {
        return evalAsExprValue().intValue();
    }

    @Override
    public Double evalAsDouble() {
        return evalAsExprValue().doubleValue();
    }

    @Override
    public Float evalAsFloat() {
        return evalAsExprValue().floatValue();
    }

    @Override
    public Long evalAsLong() {
        return evalAsExprValue().longValue();
    }

    @Override
    public String evalAsString() {
        return evalAsExprValue().stringValue();
    }

    @Override
    public BigDecimal evalAsBigDecimal() {
        return evalAsExprValue().bigDecimalValue();
    }

    @Override
    public byte[] evalAsBytes() {
        return evalAsExprValue().bytesValue();
    }

    @Override
    public OffsetDateTime evalAsDateTime() {
        return evalAsExprValue().dateTimeValue();
    }

    @Override
    public Temporal evalAsTemporalDateTime() {
        return evalAsExprValue().dateTimeAsTemporalValue();
    }

    @Override
    public LocalDate evalAsDate() {
        return evalAsExprValue().dateValue();
    }

    @Override
    public LocalTime evalAsTime() {
        return evalAsExprValue().timeValue();
    }

    @Override
    public Temporal evalAsTemporalTime() {
        return evalAsExprValue().timeAsTemporalValue();
    }

    private ELNode buildModel() {
        // Thrown when neither text nor a model has been supplied.
        if (_input == null) {
            throw new ExprInterpreterException(Messages.getMessage("ExprInterpreterImpl.NoExpression"));
        } else {
            ExprParser parser = new ExprParser();
            // The parser gets functions and custom operators built from the same context used for
            // evaluation. A parse error is rewrapped as ExprInterpreterException and keeps the
            // original as its cause.
            parser.setDslFunctions(getDslFunctions());
            parser.setCustomOperators(getCustomOperators());
            try {
                return parser.parse(_input);
            } catch (ExprLangException e) {
                throw new ExprInterpreterException(e.getMessage(), e);
            }
        }
    }

    private DSLFunctions getDslFunctions() {
        return new ExprLangFunctions(getContext());
    }

    private CustomOperators getCustomOperators() {
        return new CustomOperatorsImpl(getContext());
    }

    private ELNode getModel() {
        // The text is parsed on the first evaluation only; later calls reuse the tree until
        // setExpression or setModel resets it.
        if (_model == null) {
            _model = buildModel();
        }
        return _model;
    }

    public ExprValue evalAsExprValue() {
        ELNode model = getModel();
        // The trace guard keeps toString on the model and result from running when tracing is off.
        if (LOG.isTraceEnabled()) {
            LOG.trace("Evaluate EL expression: " + model.toString());
        }
        ExprValue result = model.accept(getExprEvalVisitor());
        if (LOG.isTraceEnabled()) {
            LOG.trace("Evaluation result: " + result.toString());
        }
        return result;
    }

    @Override
    public ExprInterpreter removeValue(String key) {
        getStore().remove(key);
        return this;
    }

    @Override
    public ExprLangContext getContext() {
        return _context;
    }

    private HPathStore getStore() {
        return _context.getStore();
    }

    /**
     * Each part that is null is filled in: a new DselHPathStore, the current thread's context
     * class loader, functions discovered through ServiceLoader, and an ExprValueFactoryImpl. Parts
     * that are already set are kept as they are.
     */
    public static ExprLangContext initContext(ExprLangContext context) {
        if (context.getStore() == null) {
            context.setStore(new DselHPathStore());
        }

        if (context.getJavaClassLoader() == null) {
            context.setJavaClassLoader(Thread.currentThread().getContextClassLoader());
        }

        if (context.getFunctions() == null) {
            context.setFunctions(loadFunctions(context));
        }

        if (context.getExprValueFactory() == null) {
            context.setExprValueFactory(new ExprValueFactoryImpl());
        }

        return context;
    }

    private static Map<String, ExprLangFunction> loadFunctions(ExprLangContext context) {
        // Functions from the library's own class loader are loaded first and extension functions
        // second. An extension function with the same lowercased name therefore replaces a
        // built-in one.
        final Map<String, ExprLangFunction> functions = new ConcurrentHashMap<>();
        loadFunctions(functions, ExprLangFunction.class.getClassLoader());
        if (context.getExtensionsClassLoader() != null) {
            loadFunctions(functions, context.getExtensionsClassLoader());
        }
        return functions;
    }

    private static void loadFunctions(Map<String, ExprLangFunction> functions, ClassLoader cl) {

        for (Iterator<ExprLangFunction> funcIter = ServiceLoader.load(ExprLangFunction.class, cl).iterator(); funcIter
                .hasNext();) {
            final ExprLangFunction function = funcIter.next();

            // no overload of function, a later function with the same name replaces an earlier one
            functions.put(function.getName().toLowerCase(), function);
        }
    }
}
