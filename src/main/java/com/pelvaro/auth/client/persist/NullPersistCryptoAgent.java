/*
 * Pass-through crypto agent: both directions return a new copy of the input bytes, unchanged.
 */
package com.pelvaro.auth.client.persist;

import java.util.Arrays;

public class NullPersistCryptoAgent implements IPersistCryptoAgent 
{

	@Override
	public byte[] encryptMessage(byte[] pPlainMessage) {
		// A null array throws NullPointerException when its length is read.
		return Arrays.copyOf(pPlainMessage, pPlainMessage.length);
	}

	@Override
	public byte[] decryptMessage(byte[] pEncryptedMessage) {
		return Arrays.copyOf(pEncryptedMessage, pEncryptedMessage.length);
	}

}
