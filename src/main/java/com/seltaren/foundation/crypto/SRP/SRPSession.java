package com.seltaren.foundation.crypto.SRP;

import com.seltaren.foundation.crypto.IDigest;
import com.seltaren.foundation.crypto.SHA1;
import com.seltaren.foundation.crypto.SecureRandom;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Base class for the SRP-6 server and client sessions, holding the group
 * parameters (N, g), the random generator, the digest and the shared values.
 * 
 */
public class SRPSession {
	protected BigInteger _A;
	protected BigInteger _B;
	// M1 and M2 are the client's and server's verifiers, hashes proving
	// knowledge of the shared secret S
	protected byte[] _M1;
  protected byte[] _M2;
  protected BigInteger _g;
  protected BigInteger _N;
  protected BigInteger _S;
  protected SecureRandom _prng;
  protected IDigest _md;
  protected int _intendedKeyLength;

  /**
   * All sessions built with the default constructors share this one generator.
   */
  private static final SecureRandom PRNG = new SecureRandom();

  public static SecureRandom getPRNG() {
  	return PRNG;	
  }
  
  public static IDigest newDigest() {
  	return new SHA1();
  }
  
  /**
   * Integer to octet string primitive from PKCS#1 v2.1.
   * 
   * @param x the non-negative integer to convert
   * @param l the length of the octet string, 0 for the minimal length
   * @return the big endian octet string of length l
   * @throws IllegalArgumentException if x does not fit in l octets
   */
  public static byte[] I2OSP(BigInteger x, int l) throws IllegalArgumentException {
  	// Minimal byte count. For example, 1024 bits gives 128, 1 bit gives 1 and zero gives 0.
  	int len = (x.bitLength() + 7)/8;
  	
  	// overlay requested length
  	if(l == 0) {
  		l = len;
  	}
  	
  	if(len > l) {
  		throw new IllegalArgumentException("Integer too large");
  	}
  	
  	// big endian two's complement representation, may carry a leading sign byte
  	byte[] bigendian= x.toByteArray();
  	
  	// drop the sign byte or left-pad with zeros to the requested length
  	if(bigendian.length != l) {
  		// toByteArray adds a zero sign byte when the top bit is set. For x = 255 and l = 1 it
  		// yields {0x00, 0xFF}; the first branch skips the zero to give {0xFF}. For l = 3 the else
  		// branch left-pads to {0x00, 0x00, 0xFF}.
  		byte[] xOSP = new byte[l];
  		int bits = x.bitLength();
  		if(((bits/8) == l) && ((x.bitLength() & 7) == 0)) {
  			System.arraycopy(bigendian, 1, xOSP, 0, l);
  		} else {
  			System.arraycopy(bigendian, 0, xOSP, (l - bigendian.length), bigendian.length);  			
  		}
  		bigendian = xOSP;
  	}
  	
  	return bigendian;
  }
  
	protected static byte[] MGF1(byte[] Z, int L, IDigest md) {
		final int hLen = md.getDigestLength();
		// The loop runs m + 1 times, and the last pass copies only the remainder. For L = 50 and
		// hLen = 20, m = 2: two full blocks of 40 bytes, then 10 bytes. For L = 40 the last pass
		// copies 0 bytes.
		final int m = L/hLen;

		byte[] t = new byte[4];
		byte[] tx = new byte[L];
		md.reset();
		// Only one reset is done, so each digest() call must reset the digest, as the SHA1
		// wrapper's MessageDigest does.
		for(int i=0; i<=m; i++) {
			// t = I2OSP(counter <-> i, 4)
    	t[0] = (byte)((i>>24) & 0xFF);
    	t[1] = (byte)((i>>16) & 0xFF);
    	t[2] = (byte)((i>>8) & 0xFF);
    	t[3] = (byte)(i & 0xFF);

			// Z || I2OSP(counter, 4)
			md.update(Z,0,Z.length);
			md.update(t,0,t.length);
			
			byte[] mdout = md.digest();
			
			if(i < m) {
				// full blocks before the last one
				System.arraycopy(mdout, 0, tx, (i*hLen), hLen);
			} else {
				// last call uses what it can for the remainder
				System.arraycopy(mdout, 0, tx, (i*hLen), (L - (i*hLen)));
			}
		}
		
		return tx;
	}
  
  /**
   * Static salt generator.
   * @param l length of salt to generate
   * @param prng the random generator to use
   * @return fresh salt for password storage
   */
  public static byte[] makeSalt(int l, SecureRandom prng) {
  	byte salt[] = new byte[l];
  	prng.nextBytes(salt);
  	return salt;
  }
  
  /**
   * Static password hashing routine, uses SHA1 by default.
   * @param password
   * @param s the salt
   * @return a byte array containing x = H(salt | password)
   */
  public static byte[] hashPassword(String password, byte[] s) {
    return hashPassword(password, s, newDigest());
  }
  public static byte[] hashPassword(String password, byte[] s, IDigest digest) {
  	byte[] xa = null;
  	try {
    	// UTF-8 keeps x the same across platforms. The catch falls back to the platform default
    	// charset.
    	xa = hashPassword(password.getBytes("UTF-8"), s, digest);
  	} catch (UnsupportedEncodingException uee) {
  		xa = hashPassword(password.getBytes(), s, digest);
  	}
  	return xa;
  }
  public static byte[] hashPassword(byte[] password, byte[] s) {
  	return hashPassword(password, s, newDigest());
  }
  public static byte[] hashPassword(byte[] password, byte[] s, IDigest digest) {
  	if(password.length == 0) {
  		throw new IllegalArgumentException("Illegal password, must be non-empty");
  	}
  	digest.reset();
  	// The salt is hashed before the password. Any other party computing x must use the same order.
  	digest.update(s, 0, s.length);
  	digest.update(password, 0, password.length);
  	byte[] xa = digest.digest();
  	return xa;
  }

  /**
   * Verifier-making static analogue of hashPassword(), defaulting to the
   * TLS-SRP 1024-bit group and SHA1.
   * @param password
   * @param s the salt
   * @return the verifier v = g^x % N as an octet string
   */
  public static byte[] makeVerifier(String password, byte[] s) {
  	return makeVerifier(password, s, TLSSRP_1024_GENERATOR, TLSSRP_1024_MODULUS, newDigest());
  }
  public static byte[] makeVerifier(String password, byte[] s,
  		BigInteger g, BigInteger N, IDigest digest) {
  	byte[] vout = null;
  	try {
    	vout = makeVerifier(password.getBytes("UTF-8"), s, g, N, digest);
  	} catch (UnsupportedEncodingException uee) {
  		vout = makeVerifier(password.getBytes(), s, g, N, digest);
  	}
  	return vout;
  }
  public static byte[] makeVerifier(byte[] password, byte[] s) {
  	return makeVerifier(password, s, TLSSRP_1024_GENERATOR, TLSSRP_1024_MODULUS, newDigest());
  }
  public static byte[] makeVerifier(
  		byte[] password, byte[] s, BigInteger g, BigInteger N, IDigest digest) {
  	if(password.length == 0) {
  		throw new IllegalArgumentException("Illegal password, must be non-empty");
  	}
  	
  	byte[] xa = hashPassword(password, s, digest);
  	// The verifier is padded to N's byte length, 128 bytes for the 1024-bit group.
  	int n = (N.bitLength() / 8);
		return I2OSP(g.modPow(new BigInteger(1,xa), N), n);
  }
  
  /**
   * TLS-SRP 1024-bit N and g as defined in RFC 5054, Appendix B.
   */
  public static final BigInteger TLSSRP_1024_GENERATOR = new BigInteger("2",16);
  public static final BigInteger TLSSRP_1024_MODULUS = new BigInteger(
  		"EEAF0AB9ADB38DD69C33F80AFA8FC5E8"
  	+	"6072618775FF3C0B9EA2314C9C256576"
  	+	"D674DF7496EA81D3383B4813D692C6E0"
  	+	"E0D5D8E250B98BE48E495C1D6089DAD1"
  	+	"5DC7D7B46154D6B6CE8EF4AD69B15D49"
  	+	"82559B297BCF1885C529F566660E57EC"
  	+	"68EDBC3C05726CC02FD4CBF4976EAA9A"
  	+	"FD5138FE8376435B9FC61D2FC0EB06E3"
  	, 16
  );
  
	
	/**
	 * @param g
	 * @param N
	 * @param prng
	 * @param md
	 * @param intendedKeyLength
	 */
	protected SRPSession(
			BigInteger g, 
			BigInteger N, 
			SecureRandom prng,
			IDigest md,
			int intendedKeyLength) {
		_g = g;
		_N = N;
		_prng = prng;
		_md = md;
		_intendedKeyLength = intendedKeyLength;
	}
	
	/**
	 * A and B are padded to N's byte length. M2 hashes A, M1 and S in that order, and client and
	 * server must agree on the order.
	 */
	protected void makeVerifiers() {
		// M1 = H(A | B | S)
		// M2 = H(A | M1 | S)
		byte[] ba = I2OSP(_A, (_N.bitLength()/8));
		byte[] bb = I2OSP(_B, (_N.bitLength()/8));

		byte[] S = getSharedSecret();
		
		_md.reset();
		_md.update(ba,0,ba.length);
		_md.update(bb,0,bb.length);
		_md.update(S,0,S.length);
		
		_M1 = _md.digest();
		
		_md.reset();
		_md.update(ba,0,ba.length);
		_md.update(_M1,0,_M1.length);
		_md.update(S,0,S.length);
		_M2 = _md.digest();
	}
	
	/**
	 * @return octet string serialization of the shared secret
	 */
	public byte[] getSharedSecret() {
		// Fixed width of N.bitLength()/8, so 128 bytes for 1024-bit N. M1, M2 and derived keys all
		// depend on this padding.
		return I2OSP(_S, (_N.bitLength()/8));		
	}
	
	/**
	 * Derive a key from the shared secret using MGF1 (PKCS#1 v2.1).
	 * @param length the key length in bytes
	 */
	public byte[] getSharedKey(int length) {
		// Derived from the padded S. Any length works; 16 bytes uses one SHA-1 block.
		return MGF1(getSharedSecret(), length, _md);
	}
}
