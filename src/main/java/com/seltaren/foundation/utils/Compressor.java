package com.seltaren.foundation.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib compression of byte arrays.
 */
public class Compressor {

  /**
   * @param data Bytes to compress.
   * @return The compressed bytes.
   */
  public static byte[] compress(byte[] data) {
    Deflater deflater = new Deflater();
    deflater.setInput(data);
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
    byte[] chunk = new byte[1024];
    while (!deflater.finished()) {
      out.write(chunk, 0, deflater.deflate(chunk));
    }
    deflater.end();
    return out.toByteArray();
  }

  /**
   * @param data Compressed bytes.
   * @param expectedLength Length of the uncompressed data.
   * @return The uncompressed bytes.
   * @throws DataFormatException when the data are not zlib compressed
   */
  public static byte[] decompress(byte[] data, int expectedLength) throws DataFormatException {
    Inflater inflater = new Inflater();
    inflater.setInput(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(expectedLength, 16));
    byte[] chunk = new byte[1024];
    try {
      while (!inflater.finished()) {
        int n = inflater.inflate(chunk);
        if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
          throw new DataFormatException("truncated data");
        }
        out.write(chunk, 0, n);
      }
    } finally {
      inflater.end();
    }
    return out.toByteArray();
  }
}
