package com.seltaren.foundation.utils;

/**
 * The growable byte buffer used throughout the stack: {@link SimpleDataBuffer}
 * with line reading and Base64 import.
 */
public class DataBuffer extends SimpleDataBuffer {

  /**
   * Buffer constructor.
   */
  public DataBuffer() {
    super();
  }

  /**
   * Buffer constructor.
   *
   * @param size Initial length of the buffer.
   */
  public DataBuffer(int size) {
    super(size);
  }

  /**
   * @see java.io.DataInput#readLine()
   */
  public String readLine() {
    return TextUtil.readLine(this);
  }

  /**
   * Makes a buffer from its Base64 representation.
   *
   * @param base64 Base64 text.
   * @return The decoded buffer at position 0, or null when the text is null,
   *         empty or not Base64.
   */
  public static DataBuffer fromBase64(String base64) {
    if (base64 == null || base64.trim().length() == 0) {
      return null;
    }
    byte[] bytes;
    try {
      bytes = java.util.Base64.getMimeDecoder().decode(base64.trim());
    } catch (IllegalArgumentException e) {
      return null;
    }
    if (bytes.length == 0) {
      return null;
    }
    DataBuffer buffer = new DataBuffer();
    buffer.importBuffer(bytes, 0, bytes.length);
    buffer.rewind();
    return buffer;
  }
}
