/*
 * Computes SHA-1 hashes through one java.security.MessageDigest held for the object's life, so
 * update calls accumulate until a digest call completes the hash and resets it, or reset discards
 * them.
 */
package com.seltaren.foundation.crypto;

import com.seltaren.foundation.utils.DataBuffer;

import java.security.MessageDigest;

/**
 * SHA1 digest.  
 * Wraps the {@link java.security.MessageDigest} class
 * 
 */
public class SHA1 implements IDigest {

	/**
	 * Create the digest,
	 *  wrapper for {@link java.security.MessageDigest#getInstance(String)}
	 */
	public SHA1() {
		try {
			_digest = MessageDigest.getInstance("SHA-1");
		} catch (Exception e) {
			// Any failure to obtain the algorithm surfaces as an unchecked exception, so the
			// constructor declares none.
			throw new UnsupportedOperationException("error creating SHA1", e);
		}
	}
	
	public int getDigestLength() {
		return _digest.getDigestLength(); 
	}
	
	public byte[] digest(byte[] input) {
		return _digest.digest(input);
	}
	
	public byte[] digest(byte[] input, int offset, int length) {
		// Unlike digest(byte[]), this overload drops bytes fed by earlier update calls before
		// hashing the given range.
		_digest.reset();
		_digest.update(input, offset, length);
		return _digest.digest();		
	}
	
	public byte[] digest(DataBuffer x) {
		return digest(x.getBuffer(), x.getPosition(), x.available());
	}
	
	public void reset() {
		_digest.reset();
	}
	
	public void update(byte[] input) {
		_digest.update(input);
	}
	
	public void update(byte[] input, int offset, int length) {
		_digest.update(input, offset, length);
	}
	
	public void update(DataBuffer x) {
		_digest.update(x.getBuffer(), x.getPosition(), x.available());
	}
	
	public byte[] digest() {
		return _digest.digest();
	}

	/**
	 * internal SHA-1 digest 
	 */
	private MessageDigest _digest;
}
