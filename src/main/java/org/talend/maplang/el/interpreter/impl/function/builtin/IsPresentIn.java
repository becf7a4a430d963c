package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.CustomOpFunction;
import org.talend.maplang.el.interpreter.api.ExprEvalVisitor;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.parser.model.ELNode;

/**
 * The <i>isPresentIn</i> function is the specialization for the custom operator <i>in</i>.<br>
 * This function returns true if the first argument is in the list defined in the second/other arguments.<br>
 * 
 */
public class IsPresentIn extends AbstractPresentInFunc implements CustomOpFunction {

  public static final String NAME = "isPresentIn";

  public static final String[] OPERATORS = new String[] { "in" };

  public IsPresentIn() {
    super(NAME);
  }

  @Override
  public Object call(ExprLangContext context, ExprEvalVisitor evalVisitor, ELNode... argNodes) {
    // Returns the shared membership result unchanged; IsNotPresentIn negates the same eval, so any
    // change there flips both operators.
    return eval(context, evalVisitor, argNodes);
  }

  @Override
  public Kind getKind() {
    return Kind.BINARY;
  }

  @Override
  public String getOperator(int position) {
    // One operator token only; positions other than 0 throw.
    return OPERATORS[position];
  }

}
