/*
 * Builds a master secret from an optional password, stretched with PBKDF2-SHA1 over the salt,
 * followed by optional raw secret bytes. It then derives 16-byte encryption and integrity keys for
 * each SPI from that secret with an ANSI X9.42 KDF. Each derivation salt is the stored salt plus
 * an SPI byte and a type byte, so the two kinds of key differ only in that last byte.
 * getSaltSignature computes an HMAC-SHA1 over the salt, keyed with a key derived from the salt
 * itself. The constructor rewinds the shared secret buffer, which the later derive calls read.
 */
package com.pelvaro.commoncomponents.universal.helpers;

import com.seltaren.foundation.crypto.ANSIX942;
import com.seltaren.foundation.crypto.HMACSHA1;
import com.seltaren.foundation.crypto.PBKDF2SHA1;
import com.seltaren.foundation.utils.DataBuffer;

public class KeyGenerator {
	public static final int keySize = 16;
	public static final int eEncryptionSalt = 0;
	public static final int eIntegritySalt = 1;		
	
	private DataBuffer _secret = new DataBuffer();
	
	public byte[] _salt;	
	
	public KeyGenerator(byte[] aSecret, String password, byte[] aSalt) throws Exception {

		_salt = aSalt;
		
		try {
	        if (password!=null && password.length()!=0) {
	            // use a key derived from the password and salt
	            byte[] pw = PBKDF2SHA1.derive(password, aSalt, 4096, 32).exportBuffer();
	            _secret.write(pw);
	        }
		
			if (aSecret!=null && aSecret.length!=0) {
	            _secret.write(aSecret);
			}
		}
		catch (Exception e)
		{
			throw new Exception("Error creating secret.");
		}
		
		// Rewinds so that later derive calls read the secret from its start.
		_secret.rewind();	
	}	

	public byte[] getEncryptionKey()
	{
		// Returns the whole combined secret, not a derived 16-byte key.
		return _secret.exportBuffer();
	}
	
	public DataBuffer getEncryptionKey(int spi)
	{
		ANSIX942 deriveAnsi = new ANSIX942();
	
		DataBuffer key = null;
		
		try {
			key = deriveAnsi.derive(_secret, deriveSalt(spi, eEncryptionSalt), keySize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		key.rewind();	
		return key;
	}
	
	public DataBuffer getIntegrityKey(int spi)
	{
		ANSIX942 deriveAnsi = new ANSIX942();
	
		DataBuffer key = null;
		
		try {
			key = deriveAnsi.derive(_secret, deriveSalt(spi, eIntegritySalt), keySize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		key.rewind();	
		return key;
	}
	
	
	public DataBuffer deriveSalt(int spi, int type) throws Exception {
		DataBuffer derived = new DataBuffer();
		
		try {
	        if (_salt!=null && _salt.length!=0) {
				derived.write(_salt);
			}
			// For example, an 8-byte salt with spi 5 and eIntegritySalt gives 10 bytes that end in
			// 5 then 1.
			derived.writeByte(spi);
			derived.writeByte(type);
			
			derived.rewind();
		}
		catch (Exception e)
		{
			throw new Exception("Error deriving Salt.");
		}
		
		return derived;
	}

    public byte[] getSaltSignature() throws Exception {
        DataBuffer saltBuffer = new DataBuffer();
        DataBuffer[] saltBuffers = new DataBuffer[] { saltBuffer };
        try {
            saltBuffer.write(_salt);
            saltBuffer.rewind();
        }
        catch (Exception e) {
            throw new Exception("_createSignature() Failed to write salt into saltBuffer");
        }

        ANSIX942 deriveAnsi = new ANSIX942();
        // Unlike the per-SPI keys, this salt carries no SPI or type byte.
        DataBuffer key = deriveAnsi.derive(_secret, saltBuffer, keySize);
        key.rewind();
        HMACSHA1 signature = new HMACSHA1(key.exportBuffer());

        return signature.compute(saltBuffers);
    }

}
