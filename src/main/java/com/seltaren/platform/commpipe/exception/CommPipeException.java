package com.seltaren.platform.commpipe.exception;

import java.io.IOException;

/**
 * Extends IOException, so every CommPipe error except a session close is checked and fits
 * IOException signatures.
 */
public class CommPipeException extends IOException {

    /**
     * Serial Version UID for serializing this Exception object.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a CommPipe Exception with a detail message.
     * 
     * @param serverName
     *                Detail message.
     */
    public CommPipeException(String serverName) {
        super(serverName);
    }

    public CommPipeException() {
        super();
    }
}
