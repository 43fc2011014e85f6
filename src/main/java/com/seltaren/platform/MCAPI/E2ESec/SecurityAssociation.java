package com.seltaren.platform.MCAPI.E2ESec;

import com.seltaren.foundation.crypto.CipherAESCTRNoPadding;
import com.seltaren.foundation.crypto.HMACSHA1;
import com.seltaren.foundation.utils.DataBuffer;

/**
 * An implementation of {@link IE2ECrypto} to perform
 * cryptographic operations for output and input of packets
 * for a uni-directional security association. See 
 * {@link SecurityPolicy} for the policies currentl supported.
 *
 */
public class SecurityAssociation implements IE2ECrypto {

	/**
	 * Set to true if secrecy enabled
	 */
	private boolean _secrecyEnabled = false;
	
	/**
	 * Block cipher operator
	 */
	private CipherAESCTRNoPadding _aes128ctr = null;

	/**
	 * Set to true if integrity enabled
	 */	
	private boolean _integrityEnabled = false;
	
	/**
	 * HMAC operator to calcuate HMACs
	 */
	private HMACSHA1 _hmacsha1 = null;
	
	/**
	 * Constructor
	 * @param secrecyPolicy
	 * @param enckey
	 * @param integrityPolicy
	 * @param hmackey
	 */
	public SecurityAssociation(
			SecurityPolicy secrecyPolicy,
			DataBuffer enckey,
			SecurityPolicy integrityPolicy,
			DataBuffer hmackey)
    {
        // Secrecy needs both a key and exactly the eCryptoAES128_CTR instance, compared by
        // reference. Anything else leaves secrecy disabled without error.
        if (enckey!=null)
        {
            if (secrecyPolicy==SecurityPolicy.eCryptoAES128_CTR)
            {
                this._secrecyEnabled = true;
                this._aes128ctr = new CipherAESCTRNoPadding(enckey.exportBuffer());
            }
            
        }

        if (hmackey!=null)
        {
            if (integrityPolicy==SecurityPolicy.eIntegrityHMAC_SHA1)
            {
                this._integrityEnabled = true;
                this._hmacsha1 = new HMACSHA1(hmackey.exportBuffer());
               
            }            
        }
    }
	
	@Override
	public boolean secrecyEnabled()
	{
		return this._secrecyEnabled;
	}
	
	@Override
	public boolean integrityEnabled()
	{
		return this._integrityEnabled;
	}
	
	
	/**
	 * 0 when secrecy is disabled, otherwise the cipher's block size (16 for AES).
	 */
	@Override
	public int getIVSize()
	{	int result = 0;
		if (this._aes128ctr!=null)
		{
			result = this._aes128ctr.getBlockSize();
		}	
		return result;
	}
	
	@Override
	public void encrypt(DataBuffer iv, DataBuffer out, DataBuffer in,  int numBytes)
	{
	    try
	    {
	        this._aes128ctr.encrypt(out, in, numBytes, iv);
	    }
	    catch (Exception x)
	    {
	        throw new RuntimeException("encrypt: "+x);
	    }
	}

	@Override
	public void decrypt(DataBuffer iv, DataBuffer out, DataBuffer in, int numBytes)
	{
	   
	    try
	    {
	        this._aes128ctr.decrypt(out, in, numBytes, iv);
	    }
        catch (Exception x)
        {
            throw new RuntimeException("decrypt: "+x);
        }
	}	
	
	/**
	 * Valid only when integrityEnabled() is true; callers check it first.
	 */
	@Override
	public byte[] digest(DataBuffer[] sig)
	{
		return (this._hmacsha1.compute(sig));
	}

}
