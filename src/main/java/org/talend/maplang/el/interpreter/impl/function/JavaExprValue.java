/*
 * Wraps an arbitrary Java object as an expression value, leaving it reachable only through
 * getJavaObject. hasValue always reports false, and every other ExprValue method throws
 * ExprValueException with the same unsupported-operation message. This covers arithmetic, logic,
 * comparison, equality, conversion and typed accessors. Such a value can therefore be carried
 * along and handed back to Java code, but it cannot take part in expression operators. Callers
 * must recognise the type and unwrap it instead of reading it as an ordinary value.
 */
package org.talend.maplang.el.interpreter.impl.function;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.temporal.Temporal;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprValue;
import org.talend.maplang.el.interpreter.api.ExprValueException;
import org.talend.maplang.el.interpreter.api.ExprValueType;
import org.talend.maplang.el.parser.model.ELNodeType;

public class JavaExprValue implements ExprValue {
  /**
   * The reference is stored as given with no null check, so a wrapped null is possible and is
   * indistinguishable from any other object to the throwing methods.
   */
  private Object javaObject;

  public JavaExprValue(Object javaObject) {
    this.javaObject = javaObject;
  }

  /**
   * This is the only member besides hasValue that returns without throwing; it is the way to get
   * the wrapped object back out.
   */
  public Object getJavaObject() {
    return javaObject;
  }

  @Override
  public boolean hasValue() {
    // This returns false even when javaObject is non-null, so code that checks hasValue before
    // reading a value skips this wrapper rather than reaching the throwing getValue.
    return false;
  }

  @Override
  public Object getValue() {
    // Throwing here matters beyond this class: JavaFunction.getParameterValues calls getValue on
    // every argument. Passing a result of one Java call as an argument to another Java call
    // therefore fails with this exception.
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  /**
   * No ExprValueType is reported, so type-driven dispatch cannot classify this value and fails
   * here.
   */
  @Override
  public ExprValueType getType() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public int compareTo(ExprValue b) {
    // Ordering is unsupported, so sorting or min/max over a mix containing this wrapper throws at
    // the first comparison that reaches it.
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public ExprValue add(ExprValue b) {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public ExprValue subtract(ExprValue b) {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public ExprValue multiply(ExprValue b) {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public ExprValue divide(ExprValue b) {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public ExprValue modulo(ExprValue b) {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public ExprValue or(ExprValue b) {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public ExprValue and(ExprValue b) {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public ExprValue not() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public boolean isEqualTo(ExprValue other) {
    // Even equality is refused, including comparison with another JavaExprValue wrapping the same
    // object.
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public boolean compareTo(ELNodeType opType, ExprValue b) {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public boolean compareTo(ELNodeType opType, ExprValue b, ExprValue epsilon) {
    // The epsilon variant throws too, so tolerant numeric comparison gives no path around the
    // restriction.
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public Object toValue(ExprValueType dataType) {
    // Conversion to any target ExprValueType is refused regardless of the wrapped object's actual
    // Java type.
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public ExprValue convertStringOperandToNumericIfPossible() {
    // String-to-number promotion is not attempted even if the wrapped object is a String.
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public BigDecimal bigDecimalValue() {
    // Each typed accessor below throws too, whatever the wrapped object's runtime class.
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public byte[] bytesValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public Integer intValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public Long longValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public Float floatValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public Double doubleValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public String stringValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public Boolean booleanValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public LocalDate dateValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public OffsetDateTime dateTimeValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public LocalTime timeValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public Temporal dateTimeAsTemporalValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

  @Override
  public Temporal timeAsTemporalValue() {
    throw new ExprValueException(Messages.getMessage("JavaExprValue.unsupportedOperation"));
  }

}
