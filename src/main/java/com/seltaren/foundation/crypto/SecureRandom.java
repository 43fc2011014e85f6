package com.seltaren.foundation.crypto;

/**
 * Subclass of a secure random number generator,
 * wraps {@link java.security.SecureRandom}
 * 
 */
public class SecureRandom extends java.security.SecureRandom {

	/**
	 * Deserialization version tag
	 */
	private static final long serialVersionUID = 0;

}
