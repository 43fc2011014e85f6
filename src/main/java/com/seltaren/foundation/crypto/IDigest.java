/*
 * Contract for hashing: feed bytes with update and finish with digest, or hash an array in one
 * call; reset clears partial input.
 */
package com.seltaren.foundation.crypto;

public interface IDigest
{
    public abstract int getDigestLength();

    public abstract void reset();

    public abstract void update(byte[] bytes);
    public abstract void update(byte[] in, int off, int len);

    public abstract byte[] digest();
    public abstract byte[] digest(byte[] in);
    public abstract byte[] digest(byte[] in, int offset, int len);
}
