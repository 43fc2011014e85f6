package com.seltaren.foundation.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * A minimal growable byte buffer implementing the reads/writes of
 * DataInput & DataOutput, except for mark/reset which are not supported.
 * <P>
 * For more sophisticated extensions see 
 * {@link com.seltaren.foundation.utils.DataBuffer}.
 * </p>     
 */
public abstract class SimpleDataBuffer implements DataInput, DataOutput {
  /**
   * Current position in buffer.
   */
  private int _pos = 0;
  
  /**
   * Current length of buffer.
   */
  private int _length = 0;
  
  /**
   * Internal buffer.
   */
  private byte[] _buf = null;
  
  /**
   * CRC32 instance to reuse.
   */  
  private CRC32 _crc = new CRC32();
  
  /**
   * Buffer constructor.
   *
   * @param size Initial length of the buffer.
   */
  public SimpleDataBuffer(int size) {
    // A positive size makes the buffer start with that many readable zero bytes, not just that
    // much room. Zero or a negative size gives an empty buffer with room for 16 bytes.
    _buf = new byte[((size > 0) ? size : 16)];
    if (size > 0) {
      _length = size;
    }
  }
  
  /**
   * Tells whether the buffer shares its content.
   * 
   * @return Always true.
   */
  public static boolean sharesContent() {
    return true;
  }
  
  /**
   * Buffer constructor.
   */
  public SimpleDataBuffer() {
    this(0);
  }
  
  /**
   * Provides for convenience and some computation a base64-encoded 
   * representation of the underlying buffer.
   * 
   * @return A Base64 representation of the underlying buffer. 
   */
  public String toBase64() {
    return Base64.encode(_buf, 0, _length, 0);
  }
  
  /**
   * Provides easy access to the CRC32 sum of a part of the buffer.
   *
   * @param start Start byte
   * @param length Number of bytes to read
   * @return crc CRC32 sum
   * @throws IllegalArgumentException when arguments are out of bound
   */
  public int getCRC32(int start, int length) {
    // A zero length is rejected, and start + length may not pass the data length, even when the
    // array is larger.
    if ((start < 0) || (length < 1) || ((start + length) > _length)) {
      throw new IllegalArgumentException();
    }
    else {
      _crc.reset();
      _crc.update(_buf, start, length);
      // CRC32 values are unsigned 32-bit. The cast keeps the bits, so sums above 0x7FFFFFFF come
      // back negative.
      return (int) _crc.getValue();
    }
  }
  
  /**
   * Rewinds the buffer, i.e. sets position to 0.
   */  
  public void rewind() {
    _pos = 0;
  }

  /**
   * Gets the length of the data in the buffer.
   * 
   * @return Size of the data in the buffer.
   */
  public int getLength() {
    return _length;
  }
  
  /**
   * Gets the capacity of the buffer in byte.
   * 
   * @return Number of bytes available.
   */
  public int getCapacity() {
    return _buf.length;
  }

  /**
   * Reads the byte at the specified position.
   *
   * @param position Position to read the data from.
   * @return Data at the specified position.
   */
  public byte getAt(int position) {
    // Any index below the capacity is accepted, even past getLength(). Neither the data length nor
    // the position changes.
    return _buf[position];
  }

  /**
   * Writes a byte at the specified position.
   *
   * @param position Position where to write the data.
   * @param data Data to write in the buffer.
   */
  public void setAt(int position, int data) {
    // Writing here never changes the data length or the position, even past getLength().
    _buf[position] = (byte) data;
  }
  
  /**
   * Appends the available part of another buffer to this one. 
   *
   * @param buffer Buffer to merge.
   */
  public void append(SimpleDataBuffer buffer) {
    append(buffer, buffer.available());
  }
  
  /**
   * Appends all or a portion of another buffer to this one. The current 
   * position of this buffer is set to its end. 
   * 
   * The other buffer position is left unchanged.
   *
   * @param bufferIn Buffer to merge.
   * @param length Maximum number of bytes to append.
   */
  public void append(SimpleDataBuffer bufferIn, int length) {
    // The count is capped at what the other buffer still has unread. Zero or a negative length
    // appends nothing.
    if (length > bufferIn.available()) {
      length = bufferIn.available();
    }
    
    if (length >= 1) {
      // Writing starts at the current end of the data, so this buffer's own position is lost.
      // Bytes are taken straight from the other buffer's array, so its position does not move.
      _pos = _length;
      
      write(bufferIn._buf, bufferIn._pos, length);
    }
  }

  /**
   * Gets the internal byte array of this buffer.
   *
   * @return Internal byte array of the buffer.
   */
  public byte[] getBuffer() {
    // The array is shared, not copied. Its size is the capacity, which can exceed getLength(), and
    // any growth replaces it, leaving callers with the old array.
    return _buf;
  }
  
  /**
   * Exports a trimmed version of the buffer, the length of the returned 
   * buffer equals the length of the internal. This method can come 
   * in handy when one needs pass the (modified) contents of the buffer 
   * as is.
   * 
   * @return A trimmed copy of the buffer.
   */
  public byte[] exportBuffer() {
    // Unlike getBuffer(), this gives a fresh array of exactly getLength() bytes.
    byte[] trimmedBuffer = new byte[_length];
    System.arraycopy(_buf, 0, trimmedBuffer, 0, _length);
    return trimmedBuffer;
  }
  
  /**
   * Associates a new byte array to this buffer.
   *
   * @param newBuffer Buffer to associate.
   */
  public void setBuffer(byte[] newBuffer) {
    // The array is adopted as is, without copying, and all of it counts as data.
    _buf = newBuffer;
    _length = _buf.length;
    _pos = 0;
  }
  
  /**
   * Imports in the buffer a (sub)piece of a byte array. The 
   * buffer is reused (the new data override the previous ones).
   * 
   * @param buffer The buffer to import.
   * @param offset The offset in the buffer.
   * @param length The length of the zone to import.
   */
  public void importBuffer(byte[] buffer, int offset, int length) {
    // The current array is kept when it is big enough. Bytes past the new length stay in it but
    // fall outside the data.
    if (length > _buf.length) {
      _buf = new byte[length];
    }
    
    System.arraycopy(buffer, offset, _buf, 0, length);
    
    _length = length;
    _pos = 0;
  }
  
  /**
   * Sets the length of the buffer. If the current position is beyond 
   * the new length it is truncated. The buffer is automatically 
   * resized. Any call to this method can cause problems for external 
   * pieces of code using not the buffer itself (if the buffer is 
   * resized) but its internal byte[].
   * 
   * @param newSize New size of the buffer
   */
  public void setLength(int newSize) {
    byte[] _tmp = null;

    if (newSize < 0) {
      return;
    }
    
    // Shrinking only lowers the data length and keeps the array. A size equal to the capacity
    // takes the else branch and reallocates: with capacity 16, setLength(16) gives capacity 32.
    if (newSize < _buf.length) {
      _length = newSize;
      if (_pos > newSize) {
        _pos = newSize;
      }
    }
    else {
      _tmp = _buf;
      _buf = new byte[_growToLength(_buf.length, newSize)];
      // Only the old data length is copied, so the rest of the new array is zero.
      System.arraycopy(_tmp, 0, _buf, 0, _length);
      _length = newSize;
    }
  }
  
  /**
   * Resets completely the buffer.
   */
  public void reset() {
    _length = 0;
    _pos = 0;
    // The old array is dropped rather than reused, and the next write grows from one byte.
    _buf = new byte[1];
  }
  
  /**
   * Gets the current position in the buffer.
   * 
   * @return Current position in the buffer.
   */
  public int getPosition() {
    return _pos;
  }
  
  /**
   * Sets the reading position in the buffer.
   * 
   * @param position Position in the buffer.
   */
  public void setPosition(int position) {
    if (position < 0) {
      return;
    }
    
    // Seeking past the end extends the data length to the new position instead of failing.
    if (position > _length) {
      // Increase buffer length
      setLength(position);
    }
    
    _pos = position;
  }
  
  /////////////////////////////////////
  // java.io.DataInput implementation.
  //
  
  /**
   * Returns the number of bytes that can be read from this buffer 
   * without blocking by the next call to any data fetching method.
   */
  public int available() {
    return _length - _pos;
  }
  
  /**
   * Makes an attempt to skip over <code>n</code> bytes of data from 
   * the input stream, discarding the skipped bytes. However, it may 
   * skip over some smaller number of bytes, possibly zero.
   * 
   * @param n Number of bytes to skip.
   * @return Number of bytes skipped.
   */
  @Override
  public int skipBytes(int n) {
    int old = _pos;
    
    // A negative n moves backwards. The position is clamped to 0..getLength(), and the return
    // value is the actual move, which is negative when going back.
    _pos += n;
    if (_pos < 0) {
      _pos = 0;
    } else if (_pos > _length) {
      _pos = _length;
    }
    
    return (_pos - old);
  }

  /**
   * Reads a boolean, this method is equivalent to:
   * <pre><code>return (readByte() != 0)</code></pre>
   * All the fetched byte is considered as a boolean.
   */
  @Override
  public boolean readBoolean() throws IOException {
    return (readByte() != 0);
  }
  
  /**
   * Reads a signed byte.
   * 
   * @throws IOException if there is not enough data to fetch
   */
  @Override
  public byte readByte() throws IOException {
    if (_pos + 1 > _length) {
      throw new IOException();
    }
    return _buf[_pos++];
  }
  
  /**
   * Reads an unsigned byte.
   * 
   * @throws IOException if there is not enough data to fetch
   */
  @Override
  public int readUnsignedByte() throws IOException {
    return readByte() & 0xFF;
  }
  
  /**
   * Reads an unsigned short.
   * 
   * @throws IOException if there is not enough data to fetch
   */
  @Override
  public int readUnsignedShort() throws IOException {
    return readShort() & 0xFFFF;
  }
  
  /**
   * Reads a signed short.
   * 
   * @throws IOException if there is not enough data to fetch
   */
  @Override
  public short readShort() throws IOException {
    if (_pos + 2 > _length) {
      throw new IOException();
    }
    // Java evaluates operands left to right, so the first byte read is the high byte. It is not
    // masked, so its sign carries into the short.
    return (short) ((_buf[_pos++] << 8) | (_buf[_pos++] & 0xFF));
  }
  
  /**
   * Reads a character, this method is equivalent to:
   * <pre><code>return (char) readShort()</code></pre>
   * 
   * @throws IOException if there is not enough data to fetch
   */
  @Override
  public char readChar() throws IOException {
    return (char) readShort();
  }
  
  /**
   * Reads an integer.
   * 
   * @throws IOException if there is not enough data to fetch
   */
  @Override
  public int readInt() throws IOException {
    return (int) _readFixedPoint(4);
  }
  
  /**
   * Reads a long.
   * 
   * @throws IOException if there is not enough data to fetch
   */
  @Override
  public long readLong() throws IOException {
    return _readFixedPoint(8);
  }
  
  /**
   * Reads a float.
   * 
   * @throws IOException if there is not enough data to fetch
   */
  @Override
  public float readFloat() throws IOException {
    return Float.intBitsToFloat((int) _readFixedPoint(4));
  }
  
  /**
   * Reads a double.
   * 
   * @throws IOException if there is not enough data to fetch
   */
  @Override
  public double readDouble() throws IOException {
    return Double.longBitsToDouble(_readFixedPoint(8));
  }
  
  /**
   * Fetches a fixed point number.
   * 
   * @param size Number of bytes to read.
   * @return number Long representation of the fixed point number.
   * @throws IOException if there is not enough data to fetch
   */
  private long _readFixedPoint(int size) throws IOException {
    long number = 0;
    
    if (_pos + size > _length) {
      throw new IOException();
    }
        
    // The data is big-endian: the first byte ends up most significant. Masking stops sign
    // extension, so for size 4 the long holds the unsigned value. readInt's cast restores the
    // sign: FF FF FF FE reads as 4294967294 and becomes -2.
    number = _buf[_pos++] & 0xFF;
    for (int i = 1; i < size; i++) {
      number = (number << 8) | (_buf[_pos++] & 0xFF);
    }
    
    return number;
  }
  
  /**
   * Fills the passed data with data from this buffer. The 
   * passed data is filled with a <code>System.arraycopy</code>
   * from the internal buffer.
   * 
   * @param data Data to fill with the content of this buffer.
   * @throws IOException 
   * @see System#arraycopy(Object, int, Object, int, int)
   */
  @Override
  public void readFully(byte[] data) throws IOException {
    if (_pos != _length) {
      readFully(data, 0, data.length);
    }
  }
  
  /**
   * Fills the passed data with data from this buffer. The 
   * passed data is filled with a <code>System.arraycopy</code>
   * from the internal buffer.
   * 
   * @param data Data to fill with the content of this buffer.
   * @param offset Offset in the passed data where to write data.
   * @param length Number of data to write in the passed data.
   * @throws IOException 
   * @see System#arraycopy(Object, int, Object, int, int)
   */
  @Override
  public void readFully(byte[] data, int offset, int length) throws IOException {
    if (length > (data.length - offset)) {
      length = (data.length - offset);
    }
    if (length > available()) {
      length = available();
    }
    
    if (length >= 1) {
      System.arraycopy(_buf, _pos, data, offset, length);
      _pos += length;
    }
  }
  
  
  /**
   * Read an UTF String.
   * 
   * @return the read UTF String.
   * @throws IOException if more data are to fetch than whats is remaining
   */
  @Override
  public String readUTF() throws IOException {
    return _readUTF(false);
  }
  
  /**
   * Reads a long UTF string, this method is similar to 
   *  {@link com.seltaren.foundation.utils.SimpleDataBuffer#readUTF()} 
   * but the length of the string is based on an integer.
   * 
   * @return The read UTF string.
   * @throws IOException if more data are to fetch than whats is remaining
   */
  public String readLongUTF() throws IOException {
    return _readUTF(true);
  }
  
  /**
   * Internal method, handles the job of 
   * {@link com.seltaren.foundation.utils.SimpleDataBuffer#readUTF()}/
   * {@link com.seltaren.foundation.utils.SimpleDataBuffer#readLongUTF()}.
   * 
   * @param isLong Set to true if the real UTF length is 4 bytes (you should be 
   *               using 
   *               {@link com.seltaren.foundation.utils.SimpleDataBuffer#readLongUTF()}).
   * 
   * @return The read UTF String.
   * 
   * @throws IOException if more data are to fetch than whats is remaining
   */
  public String _readUTF(boolean isLong) throws IOException {
    String utf = null;
    // The prefix is a byte count: 2 bytes unsigned, or 4 bytes signed in the long form. It is
    // consumed even when the body check below throws.
    int length = (isLong ? readInt() : readUnsignedShort());
    if (length == 0) {
      utf = "";
    }
    else {
      if (_pos + length > _length) {
        throw new IOException();
      }
      int start = _pos;
      
      _pos += length;
      
      // The bytes are decoded with the platform default charset, matching the getBytes() in
      // _writeUTF.
      utf = new String(_buf, start, length);
    }
    
    return utf;
  }
  
  //////////////////////////////////////
  // java.io.DataOutput implementation.
  //
  //////////////////////////////////////
    
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void write(int data) {
    _growFromPos(1);
    _buf[_pos++] = (byte) data;
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void write(byte[] data) {
    write(data, 0, data.length);
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void write(byte[] data, int offset, int length) {
    // A write inside the existing data overwrites it. The data length grows only when the write
    // passes its end.
    _growFromPos(length);
    System.arraycopy(data, offset, _buf, _pos, length);
    _pos += length;
  }
  
  /**
   * Writes a boolean to the buffer. If the boolean is true, the buffer 
   * writes 0x01 to the stream or 0x00 otherwise.
   * 
   * @param boolData Boolean to write to the buffer.
   */
  @Override
  public void writeBoolean(boolean boolData) {
    _growFromPos(1);
    _buf[_pos++] = (boolData ? (byte) 0x01 : (byte) 0x00);
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Byte to write to the buffer.
   */
  @Override
  public void writeByte(int data) {
    _growFromPos(1);
    _buf[_pos++] = (byte) data;
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data char to write to the buffer.
   */
  @Override
  public void writeChar(int data) {
    // Only the low 16 bits of data are written.
    writeShort((short) data);
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void writeShort(int data) {
    _growFromPos(2);
    // The high byte goes first, the order readShort expects.
    _buf[_pos++] = (byte) (data >> 8);
    _buf[_pos++] = (byte) (data & 0xFF);
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void writeDouble(double data) {
    _writeFixed(Double.doubleToLongBits(data), 8);
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void writeFloat(float data) {
    _writeFixed(Float.floatToIntBits(data), 4);
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void writeInt(int data) {
    _writeFixed(data, 4);
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void writeLong(long data) {
    _writeFixed(data, 8);
  }
  
  /**
   * Writes a fixed point number to the buffer.
   *
   * @param data Data to write to the buffer.
   * @param size number of bytes to write.
   */
  private void _writeFixed(long data, int size) {
    _growFromPos(size);
    
    long base = data;
    int start = _pos;
    
    // The position is moved first, then bytes are filled from the last one backwards, so the least
    // significant byte lands last. writeInt(0x01020304) stores 01 02 03 04. For writeFloat the int
    // is widened to long, but only its low 4 bytes are written.
    _pos += size;
    
    for (int i = (_pos-1); i >= start; i--) {
      _buf[i] = (byte) (base & 0xFF);
      base >>= 8;
    }
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void writeBytes(String data) {
    _writeString(data, false);
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void writeChars(String data) {
    _writeString(data, true);
  }
  
  /**
   * Writes a string to this buffer.
   *
   * @param data Data to write to the buffer.
   * @param chars true to write a char, false to write a byte.
   */
  private void _writeString(String data, boolean chars) {
    int length = data.length();
      
    if (length >= 1) {
      // Room is reserved once for the whole string: one byte per char for writeBytes, two for
      // writeChars.
      _growFromPos(chars ? length * 2 : length);
    
      for (int i = 0; i < length; i++) {
        char c = data.charAt(i);
        if (chars) {
          // writeChars puts the high byte first. writeBytes keeps only the low 8 bits of each
          // char.
          setAt(_pos++, (byte) (c >> 8));
        }
        setAt(_pos++, (byte) (c & 0xFF));        
      }
    }
  }
  
  /**
   * Method required by the DataOutput interface.
   *
   * @param data Data to write to the buffer.
   */
  @Override
  public void writeUTF(String data) {
    _writeUTF(data, false);
  }
  
  /**
   * Writes a long UTF string to the buffer, this method is similar to 
   * {@link com.seltaren.foundation.utils.SimpleDataBuffer#writeUTF(String)} 
   * but the length of the string is written on 4 bytes.
   *  
   * @param data Data to write to the buffer.
   */
  public void writeLongUTF(String data) {
    _writeUTF(data, true);
  }
  
  /**
   * Internal method, handles the job of 
   * {@link com.seltaren.foundation.utils.SimpleDataBuffer#writeUTF(String)}/ 
   * {@link com.seltaren.foundation.utils.SimpleDataBuffer#writeLongUTF(String)}.
   *
   * @param data Data to write to the buffer.
   * @param isLong true to write 4 bytes size instead of 2.
   */
  private void _writeUTF(String data, boolean isLong) {
    byte[] utf = data.getBytes();
    int length = utf.length;
    
    // This reserves 2 prefix bytes, 2 more for the long form, and the encoded bytes. The prefix
    // counts bytes, not chars.
    _growFromPos(2 + (isLong ? 2 : 0) + length);
    
    if (isLong) {
      // The 4-byte prefix is big-endian, so readInt in _readUTF reads it back.
      _buf[_pos++] = (byte) (length >> 24);
      _buf[_pos++] = (byte) ((length >> 16) & 0xFF);
    }
    _buf[_pos++] = (byte) ((length >> 8) & 0xFF);
    _buf[_pos++] = (byte) (length & 0xFF);
    
    if (length > 0) {
      System.arraycopy(utf, 0, _buf, _pos, length);
    }
    
    _pos += length;
  }
    
  /**
   * Gets the new length of the buffer (if it need to be resized).
   *
   * @param oldSize Original length of the buffer.
   * @param size New size needed.
   * @return New size of the buffer.
   */
  protected int _growToLength(int oldSize, int size) {
    // The needed size is doubled, and past 256 bytes of capacity the old capacity is subtracted.
    // From 16 to fit 20 gives 40; from 300 to fit 400 gives 800 - 300 = 500.
    int destSize = size << 1;
    return (oldSize > 256 ? (destSize - oldSize) : destSize);
  }
  
  /**
   * Grows the buffer from the current position.
   * 
   * @param addSize Number of bytes to add to the current length of the buffer.
   */
  private void _growFromPos(int addSize) {
    byte[] _tmp = null;
    // _length may be raised before the copy below, so the old value is kept here for copying only
    // the old data.
    int oldLength = _length;
    
    if (_length < (_pos + addSize)) {
      _length = _pos + addSize;
    }
 
    // Capacity is checked apart from length, so a write can extend the data length without
    // reallocating when the array has room.
    if ((_pos + addSize) > _buf.length) {
      _tmp = _buf;
      
      _buf = new byte[_growToLength(_buf.length, _pos + addSize)];
      System.arraycopy(_tmp, 0, _buf, 0, oldLength);
    }
  }
}
