/*
 * Computes an HMAC-SHA1 in native code, using the key fixed at construction, over the unread bytes
 * of several DataBuffers joined in order.
 */
package com.seltaren.foundation.crypto;

import com.seltaren.foundation.utils.DataBuffer;

public class HMACSHA1 {

	private byte[] _key;

	public HMACSHA1(byte[] key) { 
		_key = key;
	}

	public int getDigestLength() {
		return 20; 
	}

	public byte[] compute(DataBuffer[] lists) {

		int length = lists.length;
		int count = 0;

		// Null buffers are skipped; only bytes from each position onward count, and nothing here
		// moves the positions.
		for (int i = 0; i < length; i++)
			if (lists[ i ] != null)
				count += lists[ i ].available();

		byte[] message = new byte[ count ];
		// Scratch output larger than any SHA-1 result; only the byte count the native call returns
		// is copied out.
		byte[] res = new byte[ 128 ];

		int index = 0;
		DataBuffer list;

		for (int i = 0; i < length; i++) {
			list = lists[ i ];
			if (list != null) {
				System.arraycopy(list.getBuffer(), list.getPosition(), message, index, list.available());
				index += list.available();
			}
		}

		count = hmacsha1(message, index, res, _key, _key.length);

		byte[] out = new byte[ count ];
		System.arraycopy(res, 0, out, 0, count);

		return out;
	}

	private native int hmacsha1(byte[] in, int inByteSize, byte[] out, byte[] key, int keyByteSize);

}
