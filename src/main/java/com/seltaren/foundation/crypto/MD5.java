/*
 * Puts an MD5 MessageDigest behind IDigest, one per instance, whose state carries across update
 * calls until digest or reset.
 */
package com.seltaren.foundation.crypto;

import java.security.MessageDigest;

public abstract class MD5 implements IDigest
{
    private MessageDigest _digest;
    
    public MD5()
    {
        try
        {
            // A missing MD5 algorithm is rethrown unchecked, so constructors need no throws
            // clause.
            _digest = MessageDigest.getInstance("MD5");    
        }
        catch (Exception e)
        {
            // should never happen
            throw new UnsupportedOperationException(
                    "create md5 message digest", e);
        }
    }

    public int getDigestLength()
    {
        return _digest.getDigestLength();
    }

    public void reset()
    {
        _digest.reset();
    }

    public void update(byte[] bytes)
    {
        _digest.update(bytes);
    }
    
    public void update(byte[] in, int off, int len)
    {
        _digest.update(in, off, len);
    }

    public byte[] digest()
    {
        return _digest.digest();
    }
    
    public byte[] digest(byte[] in)
    {
        // Includes any bytes already passed to update, then resets, as
        // MessageDigest.digest(byte[]) does.
        return _digest.digest(in);
    }

    public byte[] digest(byte[] in, int offset, int len)
    {
        // clear old useless data
        _digest.reset();
        // This overload resets first, so unlike digest(byte[]) it drops earlier update input.
        _digest.update(in, offset, len);
        return _digest.digest();
    }

    public byte[] digest(String in)
    {
        byte[] bytes;
        try
        {
            // Strings hash as their UTF-8 bytes, together with any pending update input.
            bytes = in.getBytes("UTF8");
        }
        catch (Exception e)
        {
            throw new UnsupportedOperationException("UTF8 conversion");
        }
        return digest(bytes);
    }
}
