package com.seltaren.platform.commpipe.exception;

/**
 * A Session has been closed forever on either the local or remote end of the
 * connection. This signals to callers that any future attempts to re-join
 * or reconnect would be an exercise in futility.
 */
public class CommPipeSessionClosedException extends IllegalStateException {

    /**
     * Serial Version UID for serializing this Exception object.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a CommPipe Session Closed Forever Exception with a detail
     * message.
     * 
     * @param serverName
     *                Detail message.
     */
    public CommPipeSessionClosedException(String serverName) {
        // Unchecked, unlike the other CommPipe exceptions, so it passes through catch
        // (IOException) blocks. ReconnectorCommModule rethrows it without reconnecting.
        super(serverName);
    }

    public CommPipeSessionClosedException() {
        super();
    }

}
