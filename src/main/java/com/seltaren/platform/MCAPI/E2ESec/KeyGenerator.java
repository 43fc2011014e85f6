package com.seltaren.platform.MCAPI.E2ESec;

import com.seltaren.foundation.crypto.ANSIX942;
import com.seltaren.foundation.crypto.HMACSHA1;
import com.seltaren.foundation.crypto.PBKDF2SHA1;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.TextUtil;

/**
 * Derives 16-byte per-SPI keys from a session secret, an optional phrase and a salt. Static key
 * material is fixed at construction; dynamic material replaces it after a salt update is accepted.
 */
public class KeyGenerator
{
    /**
     * Minimum data needed to generate salt
     */
    public static final int   minSaltLen    = 4; 
    
    /**
     * Integrity purpose
     */
    public static final int eIntegritySalt = 1;
    
    /**
     * Encryption purpose
     */    
    public static final int eEncryptionSalt= 0;

	/**
	 * Size of generated key
	 */    
    public final static int keySize = 16;

    private final DataBuffer _secret = new DataBuffer();
    private final String _phrase;
    
    
    private DataBuffer _salt = new DataBuffer();
    
    /**
     * Dynamic key that may be updated via {@code updateSalt }.
     */
    private DataBuffer _dynamic;
    
    /**
     * Static key that is constructed only
     * at construction time. This will
     * be used if the salt was not obtained
     * via {@code updateSalt }.
     */    
    private final DataBuffer _static;
    
    /**
     * Constructor
     * @param secret static session key (base-64 encoded; raw session key)
     * @param phrase authentication phrase
     * @param myNonce my nonce generated for key generation
     */
    public KeyGenerator(DataBuffer secret, String phrase, DataBuffer myNonce)
    {
        _static = new DataBuffer();
        _dynamic = new DataBuffer();
        
        // The secret is copied and rewound so that later appends read it from its first byte.
        _secret.append(secret);
        
        _secret.rewind();
        
        // A null phrase is treated as empty, so the static material is then the secret alone.
        _phrase= (phrase!=null)?phrase:"";
      
        if (myNonce!=null)
        {
            _salt.append(myNonce);
        }

       _salt.rewind();
        
        // Static key material is the phrase bytes followed by the secret bytes.
        _static.writeBytes(_phrase);
        _static.append(_secret);
        _static.rewind();
    }
    
    /**
     * Attempt to update salt used for client application authentication
     * along with dynamic key.
     * 
     * Update for salt must contain base-64 encoded salt data
     * 
     * <pre>
     * 0               1               2               4               5               6
     * 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
     * -------------------------------------------------------------------------------------
     * |                                    SALT  . . . . . . . . . . . . . . . . . . . . . |
     * -------------------------------------------------------------------------------------
     * </pre>     
     * @param salt base-64 encoded salt
     * @param signature signature to match
     * @return signature if salt was updated properly
     * if signature is non-zero and does not match, null is returned
     */
    public DataBuffer updateSalt(DataBuffer salt, DataBuffer signature)
    {
    	DataBuffer result = null;
    	
        // Cleared first, so any rejected update leaves no dynamic key and getKey falls back to the
        // static key.
        _dynamic.reset();
        
        // A salt shorter than minSaltLen (4 bytes) returns null and keeps the previous _salt.
        if (salt.available()>=minSaltLen)
        {
       
        	byte[] sbase64 = TextUtil.copyToBytes(salt);
            DataBuffer secret = _getCombinedSecret(_secret, _phrase, sbase64);
            
            DataBuffer sig = _getSig(secret, salt);
            
            
            // Without a signature, or with an empty one, the salt is accepted unchecked.
            if (signature!=null&&signature.available()>0)
            {    
                boolean errorState = true;
                
               
                final int siglen = sig.available();
                
                // A length mismatch rejects the salt. Bytes are compared by index starting at the
                // signature's current position.
                if (signature.available()==siglen)
                {            
                    errorState = false;
                    
                    int i=0, pos = signature.getPosition();
                    
                    while (!errorState && (i<siglen))
                    {
                        final int v1 = sig.getAt(i)&0xff;
                        final int v2 = signature.getAt(pos)&0xff;
                        errorState = (v1!=v2); 
                        ++i;
                        ++pos;
                    }
                
                    if (!errorState)
                    {
                       
                        _salt.reset();
                        _salt.write(sbase64);
                        _salt.rewind();
                        
                        // Rewound so the whole combined secret is copied into _dynamic.
                        secret.rewind();
                        
                        _dynamic.append(secret);
                        _dynamic.rewind();

                        result = sig;
                        
                    }                  
                }
            }
            else
            {
                /**
                 * TODO: Consider stating that signature is not
                 * required when salt is updated.
                 */
               
                _salt.reset();
                _salt.write(sbase64);
                _salt.rewind();
                
                secret.rewind();
                
                _dynamic.append(secret);
                _dynamic.rewind();
                 
                result = sig;
            }
        
        }
        
        return result;        
    
    }

    /**
     * Combined secret is a 32-byte PBKDF2-SHA1 output over phrase and salt (4096 iterations),
     * followed by the raw secret. With an empty phrase it is the raw secret only.
     */
    private static DataBuffer _getCombinedSecret(DataBuffer _secret, String _phrase, byte[] salt)
    {
        DataBuffer secret = new DataBuffer();

        if (_phrase != null && _phrase.length() > 0)
        {
        	DataBuffer bytes = PBKDF2SHA1.derive(_phrase, salt, 4096, 32);
            secret.append(bytes);
        }

        secret.append(_secret);
        secret.rewind();
        return secret;
    }


    /**
     * The signature is HMAC-SHA1 over the salt, keyed with 16 bytes derived by ANSI X9.42 from the
     * secret and salt.
     */
    private static DataBuffer _getSig(DataBuffer secret, DataBuffer salt)
    {
        
        final DataBuffer key = ANSIX942.derive(secret, salt, 16);
        final HMACSHA1 hash = new HMACSHA1(key.exportBuffer());
        final byte[] sig = hash.compute(new DataBuffer[]{salt});

        final DataBuffer hashResult = new DataBuffer();
        hashResult.setBuffer(sig);
                
        return hashResult;
        
    }
    
    /**
     * @param spi the association index
     * for when there are multiple SAs per purpose
     * @return a new encryption key
     */
    public DataBuffer getEncryptionKey(int spi)
    {
        return getKey(spi,eEncryptionSalt);
    }

    /**
     * @param spi the association index
     * for when there are multiple SAs per purpose
     * @return a new integrity/authentication key
     */
    public DataBuffer getIntegrityKey(int spi)
    {
        return getKey(spi,eIntegritySalt);
    }
       
    
    /**
     * Get a key
     * @param spi the association index
     * for when there are multiple SAs per purpose
     * @param type one of {@code eIntegritySalt} or {@code eEncryptionSalt} 
     * @return a new key for the purpose specified, or null if the
     * key input could not be assembled
     */
    public DataBuffer getKey(int spi, int type)
    {   DataBuffer key = null;
        
        // Derivation input is the salt, then spi and type as single bytes. For example, a 4-byte
        // salt gives 6 bytes.
        DataBuffer buf = new DataBuffer();
        
        try
        {
            buf.append(_salt);
            buf.writeByte(spi);
            buf.writeByte(type);
            
        }
        catch (Exception x)
        {
            return key;
        }
        
        buf.rewind();
        
        // Dynamic material exists only after updateSalt accepted a salt.
        final boolean useDynamic = (_dynamic.getLength()>0);
        
        if (!useDynamic)
        {
            // On the static path the base-64 text of the input is written into the buffer before
            // derivation. The peer must build the same input to get a matching key.
            buf.writeBytes(buf.toBase64());
            buf.rewind();
        }
        
       
        // Always keySize (16) bytes, whichever material is used.
        key = ANSIX942.derive(useDynamic?_dynamic:_static, buf, keySize);
        key.rewind();
        
        return key;
    }
    
}
