package com.seltaren.platform.MCAPI.E2ESec;

import com.seltaren.foundation.utils.DataBuffer;

/**
 * Interface for cryptographic services associated with 
 * a security association.
 * 
 */
public interface IE2ECrypto {
	
	/**
	 * Check if secrecy is enabled
	 * 
	 * @return true if Crypto is enabled for secrecy
	 */
	public boolean secrecyEnabled();
	
	/**
	 * Check if message integrity is enabled
	 * 
	 * @return true if Crypto is enabled for integrity
	 */
	public boolean integrityEnabled();

	/**
	 * Get the size of the IV that will be prepended 
	 * to the packet by the encryption operation
	 * @return size of IV
	 */
	public int getIVSize();
		
	/**
	 * Perform encryption
	 * @param iv IV for encryption
	 * @param out output buffer
	 * @param in input data
	 * @param numBytes number of input bytes to encrypt 
	 */
	public void encrypt(DataBuffer iv, DataBuffer out, DataBuffer in, int numBytes);

	/**
	 * Perform decryption
	 * 
	 * @param iv IV for decryption
	 * @param out output buffer
	 * @param in input data
	 * @param numBytes number of input bytes to decrypt 
	 */	
	public void decrypt(DataBuffer iv, DataBuffer out, DataBuffer in, int numBytes);
	
	/**
	 * Get the HMAC 
	 * @param vectors a set of vectors for which to calculate the MAC over
	 * @return a MAC over the data provided
	 */
	public byte[] digest(DataBuffer[] vectors);

}
