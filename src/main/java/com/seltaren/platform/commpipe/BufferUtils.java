/*
 * Writes a 32-bit int into four consecutive bytes, most significant first, and reads it back, with
 * single-byte helpers; callers must leave room, because only the array's own bounds checks apply.
 */
package com.seltaren.platform.commpipe;

public class BufferUtils {

    public static final void writeIntToBuffer(byte[] buffer, int offset, int source) {
        buffer[offset++] = (byte)((source >> 24) & 0xff);
        buffer[offset++] = (byte)((source >> 16) & 0xff);
        buffer[offset++] = (byte)((source >> 8 ) & 0xff);
        buffer[offset++] = (byte)((source >> 0 ) & 0xff);
    }

    public static final int readIntFromBuffer(byte[] buffer, int offset) {
        int result = 0; 
        // Each byte comes back as 0 to 255, so the shifts never sign-extend; bytes 00 00 01 02
        // give 258.
        result |= (readByteFromBuffer(buffer, offset++) << 24);
        result |= (readByteFromBuffer(buffer, offset++) << 16);
        result |= (readByteFromBuffer(buffer, offset++) << 8);
        result |= (readByteFromBuffer(buffer, offset++) << 0);
        return result;
    }

    public static final void writeByteToBuffer(byte[] buffer, int offset, int source) {
        buffer[offset] = (byte)source;
    }

    public static final int readByteFromBuffer(byte[] buffer, int offset) {
        return buffer[offset] & 0xff;
    }

}
