/*
 * Evaluates expressions like its parent visitor, except that each Java call path (new instance
 * then method, static call, call on an existing object) takes the parent's result and rewraps its
 * raw value in a JavaExprValue. As a result, the value returned from these paths can only be read
 * back through getJavaObject.
 */
package org.talend.maplang.el.interpreter.impl.function;

import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.impl.ExprEvalVisitorImpl;
import org.talend.maplang.el.parser.model.ELNode;

public class JavaExprEvalVisitor extends ExprEvalVisitorImpl {

  public JavaExprEvalVisitor(ExprLangContext exprLangContext) {
    super(exprLangContext);
  }

  @Override
  protected ExprValue javaCallJavaNew(ELNode javaFuncNode) {
    // The parent's ExprValue is discarded after its raw value is taken, so any typing the parent
    // applied is lost.
    ExprValue value = super.javaCallJavaNew(javaFuncNode);
    return new JavaExprValue(value.getValue());
  }

  @Override
  protected ExprValue javaStaticCall(String className, ELNode javaFuncNode) {
    ExprValue value = super.javaStaticCall(className, javaFuncNode);
    return new JavaExprValue(value.getValue());
  }

  @Override
  protected ExprValue javaObjectCall(Object javaObject, ELNode javaFuncNode) {
    ExprValue value = super.javaObjectCall(javaObject, javaFuncNode);
    return new JavaExprValue(value.getValue());
  }

}
