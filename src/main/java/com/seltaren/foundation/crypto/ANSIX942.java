/*
 * Derives outputLength bytes from a secret by SHA-1 hashing the secret, a counter starting at 1,
 * and otherInfo, then joining the digests.
 */
package com.seltaren.foundation.crypto;

import com.seltaren.foundation.utils.DataBuffer;

public class ANSIX942 {

	/**
	 * One static digest instance serves every call.
	 */
	private static final SHA1 _sha1 = new SHA1();

	public static DataBuffer derive(DataBuffer secret, DataBuffer otherInfo, int outputLength) {

		DataBuffer out = new DataBuffer();
		DataBuffer in = new DataBuffer();

		int dl = _sha1.getDigestLength();
		int counter = 1;
		int digestLength = 0;

		while (outputLength > 0) {
			try {
				in.rewind();
				in.append(secret);
				in.writeInt(counter);
				in.append(otherInfo);
				in.rewind();
				// The last block is cut short: 50 bytes with a 20-byte digest take 20, 20 and 10.
				digestLength = (dl < outputLength ? dl : outputLength);
				out.write(_sha1.digest(in), 0, digestLength);
			}
			catch (Exception e) {
				// Any failure is rethrown unchecked.
				throw new RuntimeException("derive: " + e);
			}
			outputLength -= digestLength;
			counter++;
		}
		out.rewind();
		return out;
	}

}
