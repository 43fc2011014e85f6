package com.pelvaro.commoncomponents.utils;

/**
 * A kind of runnable that returns the time in milliseconds until 
 * its next invocation.
 */
public interface Continuable
{
  /**
   * @return the time to wait in milliseconds from that moment 
   * forward to the next invocation of the Continuable
   */
  public int continually();
}
