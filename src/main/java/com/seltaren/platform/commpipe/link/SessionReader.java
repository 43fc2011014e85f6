package com.seltaren.platform.commpipe.link;

import com.seltaren.platform.commpipe.exception.StackLogger;

/**
 *  SessionReader is responible for reading data off of a Session's socket, and depositing it
 *  into the appropriate stream's buffer.  SessionReader executes in its own thread, and runs an
 *  endless loop that calls the Session's {@link Session#drainInput(byte[])} method in order to
 *  fulfill its responsibility.
 */
public class SessionReader implements Runnable {
    //The Session that this SessionReader is reading for.
    protected Session _session;

    /**
     * Create SessionReader.
     * @param session Session
     */
    public SessionReader(Session session) {
        _session = session;
    }

    /**
     * The loop ends only through an exception. Any exception, including a bad stream id or the EOF
     * limit, closes the whole Session.
     */
    public void run() {
        Exception ex = null;
        // endless reader loop
    	try {
    		// This is sized to the largest payload drainInput accepts.
    		byte[] payload = new byte[Session.S_PACKET_DATA_SZ];
    		while (true) {
    			_session.drainInput(payload);
    		}
    	} catch (Exception e) {
    		ex = e;
    	}
    	StackLogger.log("SessionReader caught an exception: ", ex);
    	// If an error occurs, then the thread will exit.
    	_session.closeSession();
    }
}
