/*
 * Mutable holder for the settings shared by parser and interpreter: class loaders, the Java-call
 * flag, the value store, the function map, the value factory and a cache. ExprParserFactory passes
 * one context through ExprInterpreterImpl.initContext and then into both the function library and
 * the custom operators, so they all see the same state. Fields stay null or false until their
 * setters run.
 */
package org.talend.maplang.el.interpreter.api;

import java.util.HashMap;
import java.util.Map;

import org.talend.maplang.hpath.HPathStore;

public class ExprLangContext {

    private ClassLoader _javaClassLoader;

    /**
     * Defaults to false until setJavaCallAllowed(true) is called.
     */
    private boolean _javaCallAllowed;
    
    private ClassLoader _extensionsClassLoader;

    /**
     * Created per context with no setter; getCache returns this same map, so entries callers add
     * stay for the context's lifetime.
     */
    private final Map<String, Object> _cache = new HashMap<>();

    private HPathStore _store;

    /**
     * Null until setFunctions runs; the getter returns the map itself, not a copy.
     */
    private Map<String, ExprLangFunction> _functions;

    private ExprValueFactory _exprValueFactory;

    public ClassLoader getJavaClassLoader() {
        return _javaClassLoader;
    }

    public void setJavaClassLoader(ClassLoader javaClassLoader) {
        _javaClassLoader = javaClassLoader;
    }

    public ClassLoader getExtensionsClassLoader() {
        return _extensionsClassLoader;
    }

    public void setExtensionsClassLoader(ClassLoader extensionsClassLoader) {
        this._extensionsClassLoader = extensionsClassLoader;
    }

    public Map<String, Object> getCache() {
        return _cache;
    }

    public HPathStore getStore() {
        return _store;
    }

    public void setStore(HPathStore store) {
        this._store = store;
    }

    public Map<String, ExprLangFunction> getFunctions() {
        return _functions;
    }

    public void setFunctions(Map<String, ExprLangFunction> functions) {
        this._functions = functions;
    }

    public boolean isJavaCallAllowed() {
        return _javaCallAllowed;
    }

    public void setJavaCallAllowed(boolean javaCallAllowed) {
        this._javaCallAllowed = javaCallAllowed;
    }

    public ExprValueFactory getExprValueFactory() {
        return _exprValueFactory;
    }

    public void setExprValueFactory(ExprValueFactory exprValueFactory) {
        _exprValueFactory = exprValueFactory;
    }

}
