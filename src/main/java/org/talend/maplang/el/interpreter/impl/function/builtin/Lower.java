/*
 * Implements the lower comparison function by reusing AbstractCompare and supplying LOWER_THAN as
 * its comparison node type.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;
import org.talend.maplang.el.parser.model.ELNodeType;

public class Lower extends AbstractCompare {

  public static final String NAME = "lower";

  public Lower() {
    super(NAME);
  }

  @Override
  public String getDefaultCategory() {
    return DselFunctionCategory.COMPARISON;
  }

  @Override
  protected ELNodeType getCompoOpType() {
    return ELNodeType.LOWER_THAN;
  }

}
