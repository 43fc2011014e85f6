package com.seltaren.platform.commpipe.exception;

/**
 * A timeout has occured while reading from the underlying CommModule
 */
public class CommPipeTimeoutException extends CommPipeException {
    /**
     * Serial Version UID for serializing this Exception object.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a CommPipe Timeout Exception with a detail message.
     * 
     * @param serverName
     *                Detail message.
     */
    public CommPipeTimeoutException(String serverName) {
        // This is an IOException, so ReconnectorCommModule treats it like any other failure and
        // rebuilds the chain.
        super(serverName);
    }

    public CommPipeTimeoutException() {
        super();
    }

}
