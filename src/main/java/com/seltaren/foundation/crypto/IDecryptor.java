package com.seltaren.foundation.crypto;

import com.seltaren.foundation.utils.DataBuffer;

public interface IDecryptor {
	
	/**
	 * Sets the initialization vector for the next decrypt.
	 */
	public void reset(byte[] iv);

    /**
     * decrypts in place (output buffer == encrypted buffer)
     */
    public void decrypt(DataBuffer db);
    
    public void decrypt(byte[] bytes);

    /**
     * Length comes before offset here.
     */
    public void decrypt(byte[] bytes, int length, int offset);
}
