/*
 * Interface for writing protection bytes into outgoing buffers, checking them on receipt, and
 * sizing them.
 */
package com.seltaren.platform.commpipe;

interface PacketProtector {
    public abstract boolean check(byte[] buffer, int offset, int length);

    public abstract int getBytesNeeded();

    public abstract void protect(byte[] buffer, int offset, int length);

    public abstract void relinquish();
}
