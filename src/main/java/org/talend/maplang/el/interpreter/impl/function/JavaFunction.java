/*
 * Loads a class by name through a supplied class loader and uses reflection in one of three ways:
 * calling a static method, constructing an instance and calling a method on it, or calling a
 * method on a given object. Arguments are unwrapped with getValue, method and constructor lookup
 * are done by JavaClassUtils, and the raw result is wrapped by the ExprValueFactory. Lookup and
 * invocation failures surface as ExprLangFunctionException.
 */
package org.talend.maplang.el.interpreter.impl.function;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.ExprValueFactory;

public class JavaFunction {

  public static final String JAVA_CALL = "java:call";
  public static final String JAVA_NEW = "java:new";

  /**
   * Comparing against the constant means a null name yields false rather than throwing.
   */
  public static boolean isJavaCall(String name) {
    return JAVA_CALL.equals(name);
  }

  public static boolean isJavaNew(String name) {
    return JAVA_NEW.equals(name);
  }

  private final String _className;
  private final String _methodName;
  private final ClassLoader _cl;
  /**
   * This factory turns each raw reflective result, including null or void results, into the
   * ExprValue returned to the caller.
   */
  private ExprValueFactory _exprValueFactory;

  public JavaFunction(String className, String methodName, ClassLoader cl, ExprValueFactory exprValueFactory) {
    this._className = className;
    this._methodName = methodName;
    this._cl = cl;
    this._exprValueFactory = exprValueFactory;
  }

  /**
   * The class is looked up again on every call; nothing is cached between invocations.
   */
  public ExprValue callStatic(ExprValue[] arguments) throws ExprLangFunctionException {

    Class<?> javaClass = getClass(_className, _cl);
    Object result = invokeStaticMethod(javaClass, _methodName, getParameterValues(arguments));
    return _exprValueFactory.create(result);
  }

  /**
   * A fresh instance is constructed on each call and then discarded after the method returns.
   */
  public ExprValue call(ExprValue[] constructorArgs, ExprValue[] methodArgs) throws ExprLangFunctionException {
    Class<?> javaClass = getClass(_className, _cl);
    Object object = invokeConstructor(javaClass, getParameterValues(constructorArgs));
    Object result = invokeMethod(object, _methodName, getParameterValues(methodArgs));
    return _exprValueFactory.create(result);
  }

  public ExprValue callObject(Object object, ExprValue[] methodArgs) throws ExprLangFunctionException {
    // The null check runs before argument unwrapping, so a missing object is reported with the
    // method name rather than as a reflective failure.
    if (object == null)
      throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.javaFunction.objectMissing",
          _methodName));
    Object result = invokeMethod(object, _methodName, getParameterValues(methodArgs));
    return _exprValueFactory.create(result);
  }

  private Object[] getParameterValues(ExprValue[] arguments) {
    // An empty argument array gives an empty values array, which selects a no-argument method or
    // constructor.
    Object[] values = new Object[arguments.length];
    for (int i = 0; i < arguments.length; i++) {
      values[i] = arguments[i].getValue();
    }
    return values;
  }

  private Class<?> getClass(String className, ClassLoader cl) {
    try {
      // Passing true runs the class's static initializers on first load; a missing class is
      // wrapped instead of propagating as a checked exception.
      return Class.forName(className, true, cl);
    } catch (ClassNotFoundException e) {
      throw new ExprLangFunctionException(e);
    }
  }

  private Object invokeStaticMethod(Class<?> javaClass, String methodName, Object[] parameterValues) {
    try {
      Method m = JavaClassUtils.getMethod(javaClass, methodName, parameterValues);
      if (Modifier.isStatic(m.getModifiers())) {
        // Static methods are invoked with a null receiver, and the arguments pass through
        // JavaClassUtils.toVarArgs for the chosen method.
        return m.invoke(null, JavaClassUtils.toVarArgs(m, parameterValues));
      } else {
        throw new ExprLangFunctionException(Messages.getMessage("ExprLangFunction.javaFunction.notStaticMethod",
            methodName, javaClass.getName()));
      }
    } catch (Exception e) {
      throw new ExprLangFunctionException(e);
    }
  }

  private Object invokeMethod(Object object, String methodName, Object[] parameterValues) {
    try {
      // Lookup uses the object's runtime class, so methods declared only on a subclass are found.
      Method m = JavaClassUtils.getMethod(object.getClass(), methodName, parameterValues);
      // An exception thrown by the invoked method arrives wrapped by reflection in
      // InvocationTargetException, which is then wrapped here.
      return m.invoke(object, JavaClassUtils.toVarArgs(m, parameterValues));
    } catch (Exception e) {
      throw new ExprLangFunctionException(e);
    }
  }

  private Object invokeConstructor(Class<?> javaClass, Object[] parameterValues) {
    try {
      return JavaClassUtils.getConstructor(javaClass, parameterValues).newInstance(parameterValues);
    } catch (Exception e) {
      throw new ExprLangFunctionException(e);
    }
  }
}
