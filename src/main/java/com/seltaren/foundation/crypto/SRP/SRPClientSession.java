package com.seltaren.foundation.crypto.SRP;

import com.seltaren.foundation.crypto.IDigest;
import com.seltaren.foundation.crypto.SecureRandom;

import java.math.BigInteger;

/**
 * This class handles the client side of SRP-6: the client exponential,
 * the shared secret and the verifiers.
 * 
 */
public class SRPClientSession extends SRPSession {
  
  protected BigInteger _x;
  protected BigInteger _a;
  
  /**
   * Create a session from a password and salt; x is derived as
   * SRPSession.hashPassword(password, salt).
   */
  public SRPClientSession(String password, byte[] salt) {
    // Uses SHA-1 for x with the TLS-SRP 1024-bit group and the shared generator.
    this(SRPSession.hashPassword(password, salt));
  }
  
  /**
   * x stays null here. setPasswdHash must run before setServerExponential, which uses _x.
   */
  public SRPClientSession() {
    this(
    		null,
    		SRPSession.TLSSRP_1024_GENERATOR, 
    		SRPSession.TLSSRP_1024_MODULUS,
    		SRPSession.getPRNG(),
    		SRPSession.newDigest()
    );
  }
  
  public SRPClientSession(
  		byte[] xval) {
  	this(
  			xval,
  			SRPSession.TLSSRP_1024_GENERATOR,
  			SRPSession.TLSSRP_1024_MODULUS,
  			SRPSession.getPRNG(),
  			SRPSession.newDigest()
  	);
  }
  
  public SRPClientSession(
  		byte[] xval,
  		BigInteger g,
  		BigInteger N,
  		SecureRandom prng,
  		IDigest md) {
		this(
				xval,
				g,
				N,
				prng,
				md,
				N.bitLength()
		);
  }
  
  public SRPClientSession(
  		byte[] xval,
  		BigInteger g,
  		BigInteger N,
  		SecureRandom prng,
  		IDigest md,
  		int intendedKeyLength) {
  	super(g,N,prng,md, intendedKeyLength);
  	
  	if(xval != null) {
  		// Signum 1 reads xval as unsigned big-endian, so a set top bit does not make x negative.
  		_x = new BigInteger(1,xval);
  	}
  	
  	// the private exponent a is random, at most twice the intended key length
  	// (capped by the modulus length) and greater than 1
  	int keyLength = Math.min(_N.bitLength(), ((2 * _intendedKeyLength)));
  	do {
  		// The value is uniform in [0, 2^keyLength - 1]. The loop rejects 0 and 1, which would make
  		// A equal 1 or g.
  		_a = new BigInteger(keyLength, _prng);
  	} while((_a.compareTo(BigInteger.ONE) <= 0));
  	
  	_A = _g.modPow(_a, _N);
  }
  
  /**
   * Set x from the password and salt; the user name is not used.
   */
  public void setPasswdHash(String user, byte[] salt, String password) {
    byte[] q = SRPSession.hashPassword(password, salt);
    _x = new BigInteger(1,q);
  }
  
  /**
   * @return A, the client's exponential
   */
  public BigInteger getClientExponential() {
  	return _A;
  }
  
  /**
   * Set the server's exponential B and compute the shared secret and verifiers.
   * @param B the server's exponential
   */
  public void setServerExponential(BigInteger B) {
  	_B = B;
  	// B must be greater than 1 and B % N must not be zero
  	
  	if((_B.compareTo(BigInteger.ONE) <= 0)
  	|| (_B.mod(_N).equals(BigInteger.ZERO))) {
  		throw new IllegalArgumentException("Illegal value of B");
  	}
  	
  	// A and B are padded to N's byte length, 128 bytes for 1024 bits. The server must pad the same
  	// way to get the same u.
  	byte[] ba = I2OSP(_A, (_N.bitLength()/8));
  	byte[] bb = I2OSP(_B, (_N.bitLength()/8));

  	// u = H(A | B)
  	_md.reset();
  	_md.update(ba, 0, ba.length);
  	_md.update(bb, 0, bb.length);
  	
  	byte[] uia = _md.digest();
  	BigInteger u = new BigInteger(1,uia);

  	// With u = 0, S would not depend on x.
  	if(u.equals(BigInteger.ZERO)) {
  		throw new IllegalArgumentException("Illegal value of u");
  	}
  	
  	// multiplier k is fixed at 3
  	final BigInteger k = BigInteger.valueOf(0x0003L);
  	BigInteger kgx = k.multiply(_g.modPow(_x,_N));
  	// S = (B - k * g^x) ^ (a + ux)
  	_S = (_B.subtract(kgx)).modPow(_a.add(u.multiply(_x)), _N);
  	
  	// This must follow S, because M1 and M2 hash the shared secret.
  	makeVerifiers();
  }
  
  /**
   * @return M1, the client's verifier
   */
  public byte[] getClientVerifier() {
  	return _M1;
  }
  
  /**
   * Check the server's M2 verifier.
   * Should only be called after setServerExponential() has computed _M2.
   * @param m2 the server's verifier
   * @return <code>true</code> if m2 matched the computed _M2
   */
  public boolean verifyServer(byte[] m2) {
  	boolean same = false;
  	
  	// Returns false while _M2 is null, that is, before setServerExponential.
  	if((m2 != null) && (_M2 != null)) {
  		if(m2.length == _M2.length) {
  			same = true;
  			for(int i=0; i<_M2.length; i++) {
  				if(m2[i] != _M2[i]) {
  					same = false;
  					break;
  				}
  			}
  		} 
  	}
  	
  	return same;
  }

}
