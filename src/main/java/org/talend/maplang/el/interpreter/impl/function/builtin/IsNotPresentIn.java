package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.CustomOpFunction;
import org.talend.maplang.el.interpreter.api.ExprEvalVisitor;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.parser.model.ELNode;

/**
 * This is a specialization of the {@link IsPresentIn} function: all it does is reverse the result of {@link IsPresentIn}.
 * 
 * The <i>isNotPresentIn</i> function is the specialization for the custom operator <i>not in</i>.
 * 
 */
public class IsNotPresentIn extends AbstractPresentInFunc implements CustomOpFunction {

  public static final String NAME = "isNotPresentIn";

  public static final String[] OPERATORS = new String[] { "not in" };

  public IsNotPresentIn() {
    super(NAME);
  }

  @Override
  public Object call(ExprLangContext context, ExprEvalVisitor evalVisitor, ELNode... argNodes) {
    // Negates the shared membership result.
    return !eval(context, evalVisitor, argNodes);
  }

  @Override
  public Kind getKind() {
    return Kind.BINARY;
  }

  @Override
  public String getOperator(int position) {
    // Only position 0 exists; any other position throws ArrayIndexOutOfBoundsException.
    return OPERATORS[position];
  }
}
