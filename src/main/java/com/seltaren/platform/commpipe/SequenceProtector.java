/*
 * Guards packet order with a 4-byte sequence number in the last four bytes of each buffer region.
 * Outgoing packets carry an increasing send count, and incoming packets must match an increasing
 * receive count.
 */
package com.seltaren.platform.commpipe;

class SequenceProtector implements PacketProtector {
    private int _sendSeq = 0;
    private int _recvSeq = 0;

    public SequenceProtector() {
    }

    public int getBytesNeeded() {
        return 4;
    }

    public void protect(byte[] buffer, int offset, int length) {
        int pos = computeLocation(offset, length);
        BufferUtils.writeIntToBuffer(buffer, pos, _sendSeq++);
    }

    /**
     * Takes back the last number handed out, so the next protect() reuses it.
     */
    public void relinquish() {
        _sendSeq--;
    }

    public boolean check(byte[] buffer, int offset, int length) {
        int pos = computeLocation(offset, length);
        int recvSeq = BufferUtils.readIntFromBuffer(buffer, pos);

        // The receive count advances even on a mismatch; the first check expects 0.
        return (_recvSeq++ == recvSeq);
    }

    /**
     * For offset 10 and length 20 this gives 26, the start of the region's last four bytes.
     */
    private int computeLocation(int offset, int length) {
        return (offset + length - getBytesNeeded());
    }
}
