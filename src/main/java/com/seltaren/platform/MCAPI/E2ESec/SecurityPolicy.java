package com.seltaren.platform.MCAPI.E2ESec;

/**
 * 
 * Security policies that apply to Epoch and
 * Packet processing.
 * 
 *
 */
public class SecurityPolicy {

	/**
	 * Used for input to security processors
	 * to indicate no security processing is
	 * being used.
	 */
	public static final int eNullSa = 0;
	
	/**
	 * 
	 * Policy to indicate that no crypographic
	 * protection is being applied
	 * to Epoch or Packets.
	 */
	public static final SecurityPolicy eCryptoNone 
	=
		new SecurityPolicy(1, 0, 0);
	
	/**
	 * 
	 * Policy to indicate the use of cryptographic
	 * protection for packets using AES-128 in
	 * CTR mode.
	 */
	public static final SecurityPolicy eCryptoAES128_CTR 
	=
		new SecurityPolicy(1, 1, 2);
	
	/**
	 * 
	 * Policy to indicate that no MAC protection
	 * is being applied to Epoch or Packets.
	 */
	public static final SecurityPolicy eIntegrityNone 
	=
		new SecurityPolicy(3, 0, 0);
		
	/**
	 * 
	 * Policy to indicate the use of MAC protection
	 * using HMAC-SHA1
	 */
	public static final SecurityPolicy eIntegrityHMAC_SHA1 
	=
		new SecurityPolicy(3, 1, 1);
	
	/**
	 * Cipher category of the policy
	 */
	private int _cipher;
	
	/**
	 * Algorithm of the policy
	 */
	private int _alg;
	
	/**
	 * Mode of the algorithm
	 */
	private int _mode;
	
	
	/**
	 * SecurityAssociation compares policies by reference, so a new instance with the same values
	 * is not recognized as a supported policy.
	 */
	public SecurityPolicy(int cipher, int alg, int mode)
	{
	    this._cipher = cipher;
	    this._alg = alg;
	    this._mode = mode;
	}
	
	public int getCipher()
	{
	    return this._cipher;
	}
	
	public int getAlg()
	{
	    return this._alg;
	}
	
	public int getMode()
	{
	    return this._mode;
	}


}
