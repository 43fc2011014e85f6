package com.seltaren.foundation.crypto;

import com.seltaren.foundation.utils.DataBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES CTR mode encryption and decryption engine.
 * <p>
 * This implementation of the AES algorithm is intended only to support CTR
 * mode, hence no padding or cipher mode is provided.
 * <p>
 * @see #CipherAESCTRNoPadding
 */
public class CipherAESCTRNoPadding extends COLCTRMode {

	/**
	 * 60 ints hold a 256-bit AES key schedule (15 round keys of 4 words), which the native setKey
	 * fills in.
	 */
	private int[] _secretKey = new int[ 60 ];
	
	private int _keyRounds = 0;
	
	private Cipher _cipher = null;
	
	/**
	 * Constructor providing secret key to use for all encryptions/decryptions
	 * with underlying cipher engine.
	 * <p>
	 */
	public CipherAESCTRNoPadding(byte[] secretKey) {
		// This constructor uses the native path; it creates no Cipher and sets no IV.
		setBlockSize(16);
		_keyRounds = setKey(secretKey, secretKey.length, _secretKey);
	}

	/**
	 * This constructor encrypts the counter blocks with the JCE cipher in ECB mode; the block size
	 * comes from the cipher, 16 for AES.
	 */
	public CipherAESCTRNoPadding(byte[] secretKey, byte[] initVector) {
		
		try {
			_cipher = Cipher.getInstance("AES/ECB/NoPadding");
			_cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
		} catch (Exception e) {
			throw new IllegalStateException("error creating cipher", e);
		}
		setBlockSize(_cipher.getBlockSize());
		reset(initVector);
	}
	
	/**
	 * Common code for performing encryption and decryption.
	 *
	 * @param out output (data itself when null)
	 * @param data input
	 * @param length amount of data to encrypt
	 * @param iv initialization vector (must be BlockSize bytes long)
	 */
	protected void _apply(DataBuffer out, DataBuffer data, int length, DataBuffer iv) {
		
		// verify initialization vector
		if (iv.getLength() != getBlockSize())
			throw new IllegalArgumentException("invalid IV length");

		// copy to non-shared buffer
		byte[] inb = new byte[length];
		// iv must not be null here. Reading advances data's position, so the in-place case steps
		// back length bytes before writing.
		try {
			data.readFully(inb, 0, length);
		}
		catch (Exception e) {
			throw new RuntimeException("data copy", e);
		}

		// APPLY BLOCK CIPHER
		aes(inb, length, iv.getBuffer(), iv.getLength(), _secretKey, _keyRounds);

		// copy ciphered data back into expected buffer
		if (out == null)
			data.setPosition(data.getPosition() - length);
		else
			data = out;
		data.write(inb, 0, length);

		return;
	}

	public void encrypt(DataBuffer data) {
		// Covers the whole buffer from index 0, whatever its position.
		_apply(data, 0, data.getLength());
	}

	/**
	 * Each call returns a new array holding one encrypted counter block.
	 */
	protected byte[] _doECB(byte[] ctr, byte[] dest) throws Exception {	
		return _cipher.doFinal(ctr);
	}
	
	// block cipher implementation

	/**
	 * Encrypt or decrypt an input bitstring in place.
	 *
	 * @param inb array of bytes for CTR encrypting/decrypting
	 * @param length amount of data to encrypt/decrypt
	 * @param iv initialization vector (must be BlockSize bytes long)
	 * @param ivLen length of the initialization vector
	 * @param sk expanded secret key
	 * @param rounds number of rounds to encrypt/decrypt
	 */
	private native void aes(
			byte[] inb,
			int length,
			byte[] iv,
			int ivLen,
			int[] sk,
			int rounds);

	/**
	 * Expands the encryption key into the key schedule.
	 *
	 * @param inb primary encryption key
	 * @param inbByteSize length of primary encryption key
	 * @param sk expanded secret key
	 * @return number of key rounds
	 */
	private native int setKey(byte[] inb, int inbByteSize, int[] sk);
}
