package com.pelvaro.auth.client;

/**
 * The persisted authorization state could not be read.
 *
 * @see HttpAuthProvider#getPersistentStateType(byte[], IPersistCryptoAgent)
 *
 */
public class InvalidPersistentStateException extends Exception
{
    /**
     * Wraps a parse or crypto failure so the cause stays available.
     */
    public InvalidPersistentStateException(Throwable cause)
    {
        super( cause );
    }
    /**
     * Used when the state parsed but names an unrecognized auth type.
     */
    public InvalidPersistentStateException(String message)
    {
        super( message );
    }

    private static final long serialVersionUID = 1L;
}
