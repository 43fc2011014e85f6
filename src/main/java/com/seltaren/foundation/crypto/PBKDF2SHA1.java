/*
 * Derives a key from a password with PBKDF2 over HMAC-SHA1. Each 20-byte block starts as the MAC
 * of the salt plus a block index from 1. Each further round MACs the previous round's output and
 * XORs it into the block. The blocks are then joined and cut to keyLength bytes.
 */
package com.seltaren.foundation.crypto;

import com.seltaren.foundation.utils.DataBuffer;

import java.lang.reflect.Array;

public class PBKDF2SHA1 {

	public PBKDF2SHA1() {
		super();
	}

	public static DataBuffer derive(String password, byte[] salt, int iterations, int keyLength) {

		// Fewer than 4096 iterations are rejected.
		if (iterations < 4096)
			throw new IllegalArgumentException("PBKDF2SHA1: too few iterations " + iterations);

		// do this the easy, slow, way
		int[] rowsSizes = new int[2];
		int[] colsSizes = new int[2];

		// getBytes uses the platform default charset, so non-ASCII passwords may give different
		// keys on different platforms.
		byte[] pwd = password.getBytes();
		HMACSHA1 mac1 = new HMACSHA1(pwd);
		int macByteSize = mac1.getDigestLength();

		// work out how many bytes we need

		int count = (keyLength + macByteSize - 1) / macByteSize;

		rowsSizes[0] = count;
		rowsSizes[1] = macByteSize;

		// For keyLength 50: count = 69 / 20 = 3 blocks, and size = 50 - 40 = 10 bytes kept from
		// the last block.
		int size = keyLength - (count - 1) * macByteSize;

		colsSizes[0] = count;
		colsSizes[1] = macByteSize;

		byte[][] result = (byte[][]) Array.newInstance(byte.class, rowsSizes);
		byte[][] uVal = (byte[][]) Array.newInstance(byte.class, colsSizes);

		// input buffer
		DataBuffer dbIn = new DataBuffer();
		
		// array of data buffers
		DataBuffer[] lists = new DataBuffer[1];
		lists[0] = dbIn;
		
		for (int i = 0; i < count; i++) {
			// in buffer = salt + integer(i)
			dbIn.rewind();
			dbIn.write(salt);
			dbIn.writeInt(i + 1);
			dbIn.rewind();
			result[i] = mac1.compute(lists);
			System.arraycopy(result[i], 0, uVal[i], 0, macByteSize);
		}

		// Round one ran above, so this loop runs iterations - 1 times; uVal holds each block's
		// previous MAC.
		for (int i = 1; i < iterations; i++) {
			byte[][] newUVal = (byte[][]) Array.newInstance(byte.class, rowsSizes);

			for (int j = 0; j < count; j++) {
				// Clearing the buffer drops the salt, so the MAC input is only the previous U
				// value.
				dbIn.setLength(0);
				dbIn.write(uVal[j], 0, macByteSize);
				dbIn.rewind();
				newUVal[j] = mac1.compute(lists);
				for (int k = 0; k < macByteSize; k++)
					result[j][k] ^= newUVal[j][k];
			}
			uVal = newUVal;
		}

		// concatenate the blocks

		DataBuffer ret1 = new DataBuffer(macByteSize * count);
		ret1.rewind();

		for (int i = 0; i < count; i++) {
			ret1.write(result[i]);
		}

		// (count - 1) * 20 + size equals keyLength, which trims the surplus from the last block.
		ret1.setLength(((count - 1) * macByteSize) + size);

		ret1.rewind();

		return ret1;
	}
}
