/*
 * Protects a packet by storing a 4-byte digest of its data in the packet's last four bytes, then
 * recomputes it later to verify; it keeps no state, so relinquishing does nothing.
 */
package com.seltaren.platform.commpipe;

import com.seltaren.foundation.crypto.LegacyMD5;

public class HashProtector implements PacketProtector {

    public int getBytesNeeded() {
       return 4;
    }

    /**
     * The last four bytes of the range must be reserved; the hash covers only the bytes before
     * them.
     */
    public void protect(byte[] buf, int off, int len) {
        byte[] hash = computeHash(buf, off, len);
        int dataPlace = computeLocation(off, len);
        for (int i=0; i<hash.length; i++) {
            buf[dataPlace + i] = hash[i];
        }
    }

    public void relinquish() {
    }

    public boolean check(byte[] buf, int off, int len) {
        boolean rv;
        byte[] hash = computeHash(buf, off, len);
        byte[] incomingHash = new byte[getBytesNeeded()];
        int hashLocation = computeLocation(off, len);
        System.arraycopy(buf, hashLocation, incomingHash, 0, incomingHash.length);
        // Both arrays are always 4 bytes long, so the check compares them byte by byte.
        if (hash.length == incomingHash.length) {
            rv = true;
            for (int i=0; i<hash.length; i++) {
                if (hash[i] != incomingHash[i]) {
                    rv = false;
                    break;
                }
            }
        } else {
            rv = false;
        }
        return rv;
    }

    private int computeLocation(int off, int len) {
        return off + len - getBytesNeeded();
    }
    
    private byte[] computeHash(byte[] buf, int off, int len) {
        byte[] md5 = (new LegacyMD5()).digest(buf, off, len - getBytesNeeded());
        byte[] rv = new byte[4];
        // Folds the 16-byte MD5 digest into 4 bytes by XORing every fourth byte.
        rv[0] = (byte) ((md5[0] ^ md5[4] ^ md5[8] ^ md5[12])&0xff);
        rv[1] = (byte) ((md5[1] ^ md5[5] ^ md5[9] ^ md5[13])&0xff);
        rv[2] = (byte) ((md5[2] ^ md5[6] ^ md5[10] ^ md5[14])&0xff);
        rv[3] = (byte) ((md5[3] ^ md5[7] ^ md5[11] ^ md5[15])&0xff);
        return rv;
    }

}
