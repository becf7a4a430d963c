package org.talend.maplang.el.interpreter.impl.function;

import org.talend.maplang.el.interpreter.Messages;

/**
 * A wrapper for a CharSequence that enforces a timeout by periodically checking
 * for it when charAt is called.
 */
public class TimeoutCharSequence implements CharSequence {
  private final CharSequence inner;
  private final long timeout;
  private final long startTime;
  private int counter = 0;
  private int nextCounter = 0;
  
  // Check for timeout every CHECK_EVERY calls of charAt(); here we pick 1 million.
  private static final int CHECK_EVERY = 1000000;
  
  public TimeoutCharSequence(CharSequence inner, long timeout) {
    this.inner = inner;
    this.timeout = timeout;
    this.startTime = System.currentTimeMillis();
  }

  @Override
  public char charAt(int index) {
    checkForTimeout();
    return this.inner.charAt(index);
  }

  @Override
  public int length() {
    return this.inner.length();
  }

  @Override
  public CharSequence subSequence(int start, int end) {
    return new TimeoutCharSequence(this.inner.subSequence(start, end), timeout);
  }
  
  @Override
  public String toString() {
    return this.inner.toString();
  }

  public void checkForTimeout() {
    if (counter++ == nextCounter) {
      nextCounter += CHECK_EVERY;
      long totalTime = System.currentTimeMillis() - startTime;
      if (totalTime >= timeout) {
        throw new ExprLangFunctionException(Messages.getMessage(
            "TimeoutCharSequence.TimedOut", timeout));
      }
    }
  }
}
