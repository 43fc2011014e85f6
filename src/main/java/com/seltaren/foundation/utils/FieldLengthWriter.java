package com.seltaren.foundation.utils;

import java.util.Stack;

/**
 * Writes length-prefixed fields: {@link #start} reserves the length field at
 * the current position, {@link #finish} fills it with the length of what was
 * written since. Calls nest.
 */
public class FieldLengthWriter {
  private final boolean _shortField;
  private final boolean _includeField;
  private final Stack _starts = new Stack();
  private DataBuffer _buffer;

  /**
   * @param shortField true for a 16-bit length field, false for 32 bits.
   * @param includeField true when the length counts the length field itself.
   */
  public FieldLengthWriter(boolean shortField, boolean includeField) {
    _shortField = shortField;
    _includeField = includeField;
  }

  /**
   * Reserves the length field at the current position of the buffer.
   *
   * @param buffer Buffer being written.
   */
  public void start(DataBuffer buffer) throws Exception {
    _buffer = buffer;
    _starts.push(new Integer(buffer.getPosition()));
    if (_shortField) {
      buffer.writeShort(0);
    } else {
      buffer.writeInt(0);
    }
  }

  /**
   * Writes the length of the field last started; the position stays at the end.
   */
  public void finish() throws Exception {
    int start = ((Integer) _starts.pop()).intValue();
    int end = _buffer.getPosition();
    int size = _shortField ? 2 : 4;
    int length = end - start - (_includeField ? 0 : size);
    _buffer.setPosition(start);
    if (_shortField) {
      _buffer.writeShort(length);
    } else {
      _buffer.writeInt(length);
    }
    _buffer.setPosition(end);
  }
}
