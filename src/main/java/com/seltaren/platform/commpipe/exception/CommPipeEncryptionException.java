package com.seltaren.platform.commpipe.exception;

/**
 * An encryption error has occurred in the communication pipe.
 */
public class CommPipeEncryptionException extends CommPipeException {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an encryption exception with a detail message.
     * 
     * @param serverName
     *                Detail message.
     */
    public CommPipeEncryptionException(String serverName) {
        // The argument is only the exception message. Despite the parameter name, any text works.
        super(serverName);
    }

    public CommPipeEncryptionException() {
        super();
    }

}
