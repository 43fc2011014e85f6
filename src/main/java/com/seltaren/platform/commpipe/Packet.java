package com.seltaren.platform.commpipe;

import com.seltaren.foundation.utils.TextUtil;

/**
 * <p>
 * Packets provide data buffer abstractions for CommModule implementations. A
 * Packet is a generic representation of information sent between peers. Packets
 * carry a data buffer and 3 pieces of length information. This generic
 * buffering helps reduce data copying throughout the CommPipe infrastructure.
 * </p>
 * <p>
 * Depending on the CommModules being used, the length of the data Packet may
 * change as it travels from a caller down to transport CommModules. To handle
 * data buffering cleanly, Packets are made aware of three pieces of length
 * information as the are passed through CommModule implementations. The
 * internal state variable _data represents the buffer associated with this
 * packet.
 * </p>
 * <ul>
 * <li>
 * _offset: indicates the index in the buffer at which the real data for this
 * packet starts.</li>
 * <li>_length: indicates the number of valid bytes in the buffer for this
 * packet.</li>
 * <li>_maxLength: indicates the number of bytes from _data + _offset to the end
 * of the buffer.</li>
 * </ul>
 * <p>
 * CommModule implementations can either read or write data into the buffer
 * associated with a Packet. When writing to a Packet, the _length variable
 * should be updated to reflect the number of bytes of meaningful data. It is
 * expected that callers will know the number of bytes of valid data in the
 * packet when reading data from a CommModule to a Packet.
 * </p>
 * 
 * @see com.seltaren.platform.commpipe.CommModule
 */
public class Packet {

    /**
     * Byte buffer representing the bytes of data in this Packet.
     */
    private byte[] _data;

    /**
     * Number indicating the start of valid data in _data buffer.
     */
    private int _offset;

    /**
     * Number of bytes of valid data in _data buffer.
     */
    private int _length;

    /**
     * Total number of bytes in buffer starting with _data+_offset
     */
    private int _maxLength;

    /**
     * Constructs a Packet using the whole given byte array as the buffer and
     * as valid data. As a result, _offset will be initialized to 0 and both
     * _length and _maxLength will be initialized to data.length.
     * 
     * @param data
     *            Data buffer that will be internally referenced for memory used
     *            by this packet.
     */
    public Packet(byte[] data) {
        // The whole array becomes valid data: offset 0, and length and maxLength both equal
        // data.length. A null array throws NullPointerException here.
        this(data, 0, data.length);
    }

    /**
     * Constructs a Packet using the given byte array as the buffer and having
     * the given offset. It is assumed that the entire buffer, within the
     * constraints of the passed offset, is available for use. In other words,
     * _maxLength will be initialized to _data.length - _offset and _length will
     * initially be 0.
     * 
     * @param data
     *            Data buffer that will be internally referenced for memory used
     *            by this packet.
     * @param offset
     *            Index within buffer that indicates the start of valid data.
     */
    public Packet(byte[] data, int offset) {
        // Starts an empty packet at the offset. For a 16-byte array and offset 4, length is 0 and
        // maxLength is 12.
        this(data, offset, 0);
    }

    /**
     * Constructs a Packet using the given byte array as the buffer and having
     * the given offset, and length of valid data in buffer. It is assumed that
     * the entire buffer, within the constraints of the passed offset and
     * length, is available for use. In other words, _maxLength will be
     * initialized to data.length - offset.
     * 
     * @param data
     *            Data buffer that will be internally referenced for memory used
     *            by this packet.
     * @param offset
     *            Index within buffer that indicates the start of valid data.
     * @param length
     *            Number of valid bytes in buffer starting with data + offset.
     */
    public Packet(byte[] data, int offset, int length) {
        // maxLength runs from the offset to the end of the array. For a 16-byte array, offset 4
        // and length 6, maxLength is 12.
        this(data, offset, length, data.length - offset);
    }

    /**
     * Constructs a Packet using the given byte array as the buffer and having
     * the given offset, length of data, and total number of eligible bytes in
     * buffer. This will give the highest granularity of bounds checking for the
     * given parameter set.
     * 
     * @param data
     *            Data buffer that will be internally referenced for memory used
     *            by this packet.
     * @param offset
     *            Index within buffer that indicates the start of valid data.
     * @param length
     *            Number of valid bytes in buffer starting with data + offset
     * @param maxLength
     *            Total number of bytes in buffer starting with data + offset.
     */
    public Packet(byte[] data, int offset, int length, int maxLength) {
        // The array is held by reference, so later writes by the caller show up in this packet.
        // Nothing is checked here. Callers keep offset + maxLength within data.length and length
        // within maxLength.
        _data = data;
        _offset = offset;
        _length = length;
        _maxLength = maxLength;
    }

    /**
     * The reset overloads mirror the constructors, so one Packet object can be pointed at new
     * buffers without allocating a new one.
     */
    public void reset(byte[] data) {
        reset(data, 0, data.length);
    }

    public void reset(byte[] data, int offset) {
        reset(data, offset, 0);
    }

    public void reset(byte[] data, int offset, int length) {
        reset(data, offset, length, data.length - offset);
    }

    /**
     * All four fields are replaced, so no state from the previous buffer carries over.
     */
    public void reset(byte[] data, int offset, int length, int maxLength) {
        _data = data;
        _offset = offset;
        _length = length;
        _maxLength = maxLength;
    }
    
    /**
     * Normalized packet is a packet with offset 0 and length == buffer length
     * Helper method used to return normalized packet copy. Used as protection
     * from situations when caller will reuse same buffer while outside of Comm
     * pipe is still using the data.
     * 
     * @return a new Packet holding a copy of this Packet's valid data.
     */
    public Packet cloneNormalizedPacket() {
        // Only the valid slice is copied. The result has offset 0, and both length and maxLength
        // equal the old length. Offset 4 with length 6 gives a 6-byte array.
        final byte[] data = new byte[this.getLength()];
        System.arraycopy(this.getData(), this.getOffset(), data, 0, this.getLength());
        // The copy is a fresh array, so the source buffer can be reused at once without changing
        // this packet.
        return new Packet(data);
    }

    /**
     * Returns the byte array of this Packet. Note that the reference is
     * returned. Raw manipulation of the content may yield unpredictable results
     * since it is possible that this Packet references only a portion of the
     * buffer.
     * 
     * @return Internal byte array reference for the state of this Packet.
     */
    public byte[] getData() {
        return _data;
    }

    /**
     * Returns the offset at which the valid segment of this Packet begins in
     * the internal byte array.
     * 
     * @return Index into the internal byte array of this Packet at which the
     *         valid data begins.
     */
    public int getOffset() {
        return _offset;
    }

    /**
     * Returns the number of valid bytes of data in this Packet.
     * 
     * @return The number of bytes of valid data in this Packet.
     */
    public int getLength() {
        return _length;
    }

    /**
     * Returns the total number of bytes that this packet, assuming byte
     * granularity, could be grown to via manipulation of the offset and length
     * of the Packet. In other words, this represents maximum number of bytes of
     * data that this packet can hold before new memory will need to be
     * allocated and old data copied therein.
     * 
     * @see com.seltaren.platform.commpipe.Packet#addLengthToBack(int)
     * @see com.seltaren.platform.commpipe.Packet#addLengthToFront(int)
     * @return Total space for this Packet, in bytes, assuming no new memory
     *         allocation to facilitate growth.
     */
    public int getMaxLength() {
        return _maxLength;
    }

    /**
     * Assigns the internal _data byte array of this Packet to that provided as
     * a parameter.
     * 
     * @param data
     *            Buffer that will be internally associated with this Packet.
     */
    public void setData(byte[] data) {
        _data = data;
    }

    /**
     * Assigns the internal _offset of this Packet to that provided as a
     * parameter.
     * 
     * @param offset
     *            Offset into buffer at which the valid data for this packet
     *            starts.
     */
    public void setOffset(int offset) {
        _offset = offset;
    }

    /**
     * Sets the number of valid bytes represented by this Packet. To facilitate
     * add the length to the front or back of this packet, use the
     * addLengthToFront() and addLengthToBack() methods respectively.
     * 
     * @see com.seltaren.platform.commpipe.Packet#addLengthToBack(int)
     * @see com.seltaren.platform.commpipe.Packet#addLengthToFront(int)
     * @param length
     *            New length of the Packet data.
     */
    public void setLength(int length) {
        _length = length;
    }

    /**
     * Assigns the internal maximum length of this Packet in bytes provided as a
     * parameter.
     * 
     * @param maxLength
     *            Assigned maximum length of this Packet.
     */
    public void setMaxLength(int maxLength) {
        _maxLength = maxLength;
    }

    /**
     * Trims a number of bytes from the front of this Packet's internal buffer.
     * In this context, trimming affects the maximum amount of bytes that this
     * packet may hold. To add back to the front to the maximum length of this
     * packet, use {@link #addLengthToFront(int)}
     * 
     * @see com.seltaren.platform.commpipe.Packet#addLengthToBack(int)
     * @see com.seltaren.platform.commpipe.Packet#addLengthToFront(int)
     * @see com.seltaren.platform.commpipe.Packet#trimLengthFromBack(int)
     * @param count
     *            Number of bytes to trim from the buffer associated with this
     *            Packet.
     */
    public void trimLengthFromFront(int count) {
        // Offset, length and maxLength move together. Offset 4, length 10 and maxLength 20 trimmed
        // by 4 become 8, 6 and 16. The trimmed bytes stay in the array, so addLengthToFront can
        // restore them.
        _offset += count;
        _length -= count;
        _maxLength -= count;
    }

    /**
     * Trims a number of bytes from the end of the valid data in this Packet.
     * 
     * @see com.seltaren.platform.commpipe.Packet#addLengthToBack(int)
     * @see com.seltaren.platform.commpipe.Packet#addLengthToFront(int)
     * @see com.seltaren.platform.commpipe.Packet#trimLengthFromFront(int)
     * @param count
     *            Number of bytes to remove from the end of the valid data.
     */
    public void trimLengthFromBack(int count) {
        // Only length shrinks. maxLength is kept, so addLengthToBack can grow into the same space
        // again.
        _length -= count;
    }

    /**
     * Expands the total buffer size and valid data size of this packet by a
     * number of bytes. This expansion of the packet takes place at the head of
     * the packet's buffer.
     * 
     * @see com.seltaren.platform.commpipe.Packet#addLengthToBack(int)
     * @see com.seltaren.platform.commpipe.Packet#trimLengthFromBack(int)
     * @see com.seltaren.platform.commpipe.Packet#trimLengthFromFront(int)
     * @param newLength
     *            Number of bytes to add to expand the head of this packet.
     */
    public void addLengthToFront(int newLength) {
        // The room in front is exactly the offset, the bytes before the valid data. A larger
        // request throws before any field changes.
        if (newLength > _offset) {
            throw new ArrayIndexOutOfBoundsException("Not enough space to add Length to fron fo buffer.  available: " + _offset
                    + " requested: " + newLength);
        }
        // This is the inverse of trimLengthFromFront. Offset 8, length 6 and maxLength 16 grown by
        // 4 become 4, 10 and 20.
        _offset -= newLength;
        _length += newLength;
        _maxLength += newLength;
    }

    /**
     * Expands the valid data size of this packet by a number of bytes. This
     * expansion of the packet takes place at the tail of the packet's buffer.
     * 
     * @see com.seltaren.platform.commpipe.Packet#addLengthToFront(int)
     * @see com.seltaren.platform.commpipe.Packet#trimLengthFromBack(int)
     * @see com.seltaren.platform.commpipe.Packet#trimLengthFromFront(int)
     * @param newLength
     *            Number of bytes to add to expand the tail of this packet.
     */
    public void addLengthToBack(int newLength) {
        // The free space at the back is maxLength - length. With maxLength 16 and length 10, up to
        // 6 bytes can be added.
        if (newLength > _maxLength - _length) {
            throw new ArrayIndexOutOfBoundsException("Not enough space to add Length to fron fo buffer.  available: " + _offset
                    + " requested: " + newLength);
        }
        // maxLength stays as it is, because the growth stays within room already counted.
        _length += newLength;
    }

    /**
     * Provides a String representation of this Packet, stating the buffer
     * space, the valid data size, and the contents of the buffer itself.
     */
    @Override
    public String toString() {
        // Dumps the whole array, including bytes outside the valid slice.
        String str = "packet:[offset=" + _offset + ", length=" + _length + ", maxLength=" + _maxLength + ", data=" + TextUtil.bytesToHex(_data)
                + "]";
        return str;
    }
}
