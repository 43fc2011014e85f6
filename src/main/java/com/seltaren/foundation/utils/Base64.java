package com.seltaren.foundation.utils;

/**
 * Base64 encoding (RFC 4648, with padding and without line breaks).
 */
public class Base64 {

  /**
   * Encodes a part of a byte array.
   *
   * @param data Bytes to encode.
   * @param offset Index of the first byte.
   * @param length Number of bytes.
   * @param flags Unused, 0.
   * @return The Base64 text.
   */
  public static String encode(byte[] data, int offset, int length, int flags) {
    byte[] part = new byte[length];
    System.arraycopy(data, offset, part, 0, length);
    return java.util.Base64.getEncoder().encodeToString(part);
  }
}
