package com.seltaren.platform.commpipe.link;

import com.seltaren.platform.commpipe.exception.StackLogger;

/**
 *  SessionWriter is responible for taking data out of a Session's stream buffers, and writing it
 *  onto the Session's socket.  SessionWriter executes in its own thread, and runs an
 *  endless loop that calls the Session's {@link Session#flushOutput(byte[])} method in order to
 *  fulfill its responsibility.
 */
public class SessionWriter implements Runnable {
    //The Session that this SessionWriter is writing for.
    protected Session _session;

    /**
     * Create SessionWriter.
     * @param session Session
     */
    public SessionWriter(Session session) {
        _session = session;
    }

    public void run() {
        Exception ex = null;
        // endless writer loop
    	try {
    		// Sized to the largest payload a frame can carry. Larger queued packets would not fit.
    		byte[] ourOutputBuffer = new byte[Session.S_PACKET_DATA_SZ];
    		while (true) {
    			_session.flushOutput(ourOutputBuffer);
    			try {
    				// The 10 ms pause sets the send latency. It also means an idle session calls
    				// flushOutput about 100 times a second.
    				Thread.sleep(10);
    			} catch (InterruptedException ie) {
    				// do nothing
    			}
    		}
    	} catch (Exception e) {
    		ex = e;
    	}
    	StackLogger.log("SessionWriter caught an exception: ", ex);
    	// If an error occurs, then the thread will exit.
    	_session.closeSession();
    }
}
