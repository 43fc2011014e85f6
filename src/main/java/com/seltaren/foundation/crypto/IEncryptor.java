package com.seltaren.foundation.crypto;

import com.seltaren.foundation.utils.DataBuffer;

public interface IEncryptor {

	public void reset(byte[] iv);

    /**
     * encrypts in place (output buffer == encrypted buffer)
     */
    public void encrypt(DataBuffer db);
    
    public void encrypt(byte[] bytes);

    /**
     * Length comes before offset, the reverse of IDigest.
     */
    public void encrypt(byte[] bytes, int length, int offset);
}
