package com.seltaren.platform.commpipe.link;

/**
 * Fixed-capacity ring buffer of session packets.
 */
public class ListOfSessionPackets {
    protected int _maxN;
    protected int _maxPacketSize;
    protected int _first;
    protected int _N;
    protected int _nBytes;
    protected byte _pBuffers[][];
    protected int _lengths[];

    /**
     * @param maxN
     *            maximum number of packets held
     * @param maxPacketSize
     *            maximum size of a single packet
     */
    public ListOfSessionPackets(int maxN, int maxPacketSize) {
        _maxN = maxN;
        _maxPacketSize = maxPacketSize;
        _first = 0;
        _N = 0; // no packets
        _nBytes = 0; // no bytes of packets

        // allocate maxN buffers of maxPacketSize bytes each
        _pBuffers = new byte[_maxN][_maxPacketSize];
        // All maxN * maxPacketSize bytes are allocated up front. 16 packets of 1024 bytes take 16
        // KB even when empty.
        _lengths = new int[maxN];
    }

    /**
     * @param packet
     * @param length
     *            must be <= _maxPacketSize for this ListOfSessionPackets
     */
    public synchronized void appendPacket(byte[] packet, int length) {

        // For now, just allow packet sizes in the range of permitted packet
        // sizes...
        if (length > _maxPacketSize)
            throw new IllegalArgumentException("packet longer than _maxPacketSize" + length + _maxPacketSize);

        // A full list throws rather than overwriting the oldest packet.
        if (_N >= _maxN)
            throw new IllegalArgumentException("ListOfPackets is full");

        // This is the slot after the last packet, wrapping around. With maxN 4, first 3 and N 2,
        // the index is 1.
        int index = (_first + _N) % _maxN;

        // The bytes are copied from index 0 of the caller's array, so that array can be reused
        // once this returns. A negative length throws here.
        System.arraycopy(packet, 0, _pBuffers[index], 0, length);
        _lengths[index] = length;
        _N++;
        _nBytes += length;
    }

    /**
     * @param packet
     *            output buffer for caller - must be large enough to hold the
     *            next packet
     * @return the number of bytes in the packet
     */
    public synchronized int getPacket(byte[] packet) {
        int len = 0;

        if (_N <= 0)
            throw new IllegalArgumentException("No packets to read");

        len = _lengths[_first];
        // Checked before anything is removed, so a buffer that is too small leaves the packet at
        // the head.
        if (len > packet.length) {
            throw new IllegalArgumentException("buffer size too small to get packet");
        }
        System.arraycopy(_pBuffers[_first], 0, packet, 0, len);
        // The head advances and wraps, so slots are reused in order.
        _first = (_first + 1) % _maxN;
        _N--;
        _nBytes -= len;
        return len;
    }

    /**
     * @return the number of packets held
     */
    public synchronized int getNPackets() {
        return _N;
    }

    /**
     * @return the number of free packet slots
     */
    public synchronized int getNFree() {
        return _maxN - _N;
    }
}
