package com.seltaren.platform.commpipe.exception;

/**
 * This exception signals to the caller that a reconnection has in the past
 * taken place. It is an indication that the communication was severed at some
 * point in the past and extra measures should be taken to confirm the state of the 
 * sequence of commands across that break in the connection.
 */
public class CommPipeReconnectedException extends CommPipeException {

    /**
     * Serial Version UID for serializing this Exception object.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a CommPipe Reconnected Exception with a detail message.
     * 
     * @param serverName
     *                Detail message.
     */
    public CommPipeReconnectedException(String serverName) {
        super(serverName);
    }

    /**
     * ReconnectorCommModule throws this with no message after rebuilding its chain. The read or
     * write that failed was not retried.
     */
    public CommPipeReconnectedException() {
        super();
    }

}
