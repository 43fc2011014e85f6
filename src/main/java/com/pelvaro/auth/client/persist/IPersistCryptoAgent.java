/*
 * Two-way transform of persisted message bytes: encryption and its matching decryption.
 */
package com.pelvaro.auth.client.persist;

public interface IPersistCryptoAgent 
{
	byte[] encryptMessage(byte[] pPlainMessage);
	byte[] decryptMessage(byte[] pEncryptedMessage);
}
