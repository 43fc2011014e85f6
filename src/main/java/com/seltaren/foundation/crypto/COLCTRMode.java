package com.seltaren.foundation.crypto;

import com.seltaren.foundation.utils.DataBuffer;

/**
 * Provides the generic CTR mode of a block cipher where the 
 * different implementations of the block cipher define the 
 * actual ENCRYPTION of the counter value
 */

public abstract class COLCTRMode implements IEncryptor, IDecryptor {

	private int _blockSize = 0;

	private byte[] _iv = null;

	/**
	 * Position inside the current key-stream block, so that a stream can continue mid-block across
	 * calls.
	 */
	private int _keyStreamIndex = 0;

	/**
	 * establish block size
	 * 
	 * @param	bs block size in bytes
	 */

	protected void setBlockSize(int bs) {
		_blockSize = bs;
	}

	/**
	 * get block size
	 */

	public int getBlockSize() {
		return _blockSize;
	}

	/**
	 * copies data into out (if given) and applies the key stream there
	 *
	 * @param	data input
	 * @param	out output
	 * @param	length amount of data to decrypt
	 * @param	iv initialization vector (must be BlockSize bytes long)
	 */

	public void decrypt(DataBuffer out, DataBuffer data, int length, DataBuffer iv) {
		_apply(out, data, length, iv);
	}

	/**
	 * copies data into out (if given) and applies the key stream there
	 *
	 * @param	data input
	 * @param	out output
	 * @param	length amount of data to encrypt
	 * @param	iv initialization vector (must be BlockSize bytes long)
	 */

	public void encrypt(DataBuffer out, DataBuffer data, int length, DataBuffer iv) {
		//assume that decrypt = encrypt just a different order
		_apply(out, data, length, iv);
	}

	/**
	 * copies data into out (if given) and applies the key stream there,
	 * otherwise applies it to data in place
	 *
	 * @param	data input
	 * @param	out output
	 * @param	length amount of data to encrypt
	 * @param	iv initialization vector (must be BlockSize bytes long)
	 */

	protected void _apply(DataBuffer out, DataBuffer data, int length, DataBuffer iv) {

		// A new IV restarts the key stream; with null the stream goes on from where the last call
		// stopped.
		if (iv != null) {
			if (iv.getLength() != _blockSize)
				throw new IllegalArgumentException("invalid IV length");
			_iv = iv.exportBuffer();
			_keyStreamIndex = 0;
		}

		DataBuffer workBuffer = (out == null ? data : out);

		int inBufferPosition = workBuffer.getPosition();

		// Copies data into out from out's position, so the key stream is applied to the copy.
		if (out != null) {
			out.setLength(inBufferPosition);
			out.append(data, length);
			out.setPosition(inBufferPosition);
		}

		_apply(workBuffer, inBufferPosition, length);
	}

	/**
	 * apply the block cipher
	 *
	 * @param	data data to be encrypted
	 * @param	index offset to start writing at
	 * @param	length amount of data to encrypt
	 */

	protected void _apply(DataBuffer data, int index, int length) {

		int tail = index + length;
		byte[] keyStream = null;
		int chunk = 0;

		while (index < tail) {

			// *****
			// start: increment counter with wrapping
			// *****
			if (_keyStreamIndex == 0) {
				// Increments the counter as a big-endian number before each new block, so the
				// first block uses IV + 1. The carry stops at the first byte that does not wrap to
				// zero.
				for (int i = _blockSize - 1; i >= 0; i--) {
					_iv[ i ] = (byte) (++_iv[ i ] & 0xff);
					if (_iv[ i ] != 0)
						break;
				}
			}
			// *****
			// end
			// ****

			try {
				// Computed again on every pass, so a call that starts mid-block regenerates the
				// same block.
				keyStream = _doECB(_iv, keyStream);
			}
			catch (Exception e) {
				throw new RuntimeException("encrypt/decrypt failure: " + e);
			}

			// Rest of the key block or rest of the data, whichever is shorter: with block 16,
			// _keyStreamIndex 10 and 30 bytes left, 6 bytes.
			chunk = Math.min(tail - index, _blockSize - _keyStreamIndex);
			for (int i = 0; i < chunk; i++) {
				data.setAt(index, (data.getAt(index) ^ keyStream[_keyStreamIndex++]));
				index++;
			}

			if (_keyStreamIndex == _blockSize)
				_keyStreamIndex = 0;
		}
		return;
	}

	/**
	 * 
	 * @param	iv initialization vector
	 */
	public void reset(byte[] iv) {

		_keyStreamIndex = 0;
		// The given IV is copied, so later changes to iv do not move the counter; a wrong length
		// throws.
		_iv = new byte[ _blockSize ];

		if (iv != null) {
			if (iv.length != _iv.length)
				throw new IllegalArgumentException("Bad initialization vector");
			System.arraycopy(iv, 0, _iv, 0, iv.length);
		}

	}

	// IDecryptor implementation

	// IDecryptor.decrypt(DataBuffer)
	public void decrypt(DataBuffer data) {
		//assume that decrypt = encrypt just a different order
		encrypt(data);
	}

	// IDecryptor.decrypt(byte[])
	public void decrypt(byte[] data) {
		decrypt(data, data.length, 0);
	}

	// IDecryptor.decrypt(byte[],int,int)
	public void decrypt(byte[] data, int length, int offset) {

		DataBuffer db = new DataBuffer();
		db.setBuffer(data);

		_apply(db, offset, length);

		// When DataBuffer does not share the caller's array, the result is copied back into data.
		if (DataBuffer.sharesContent() == false) {
			db.setPosition(offset);
			try {
				db.readFully(data, offset, length);
			}
			catch (Exception e) {
				throw new RuntimeException("error copying result: " + e);
			}
		}
	}

	// IEncryptor implementation

	public void encrypt(DataBuffer data) {
		// Covers the whole buffer from index 0, whatever its position.
		_apply(data, 0, data.getLength());
	}

	// IEncryptor.encrypt(byte[])
	public void encrypt(byte[] data) {
		// CTR encryption and decryption are the same XOR, so both go through decrypt.
		decrypt(data, data.length, 0);
	}

	// IEncryptor.encrypt(byte[],int,int)
	public void encrypt(byte[] data, int length, int offset) {
		decrypt(data, length, offset);
	}

	/**
	 * 
	 * This method provides the establishment of the block specific
	 * counter encryption
	 * 
	 * @param 	ctr value to encrypt - usually counter or initialization vector
	 */

	protected abstract byte[] _doECB(byte[] ctr, byte[] dest) throws Exception;
}
