/*
 * Wraps the next module in the chain so that a failed read or write rebuilds that chain instead of
 * ending communication. Each call first checks a closed flag, then delegates; on a failure other
 * than a closed session it clones the chain, joins the clone, swaps it in, and raises a
 * reconnected exception to tell the caller about the break. close() sets the flag so reads, writes
 * and the rebuild loop all stop.
 */
package com.seltaren.platform.commpipe;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.commpipe.exception.CommPipeException;
import com.seltaren.platform.commpipe.exception.CommPipeReconnectedException;
import com.seltaren.platform.commpipe.exception.CommPipeSessionClosedException;
import com.seltaren.platform.commpipe.exception.StackLogger;

import java.io.IOException;

public class ReconnectorCommModule extends CommModule {

    /**
     * Set only by close(); it is checked before each delegated call, after each failure and on
     * each rebuild attempt, so a close from another caller ends the retrying.
     */
    private transient boolean _isClosed = false;

    public ReconnectorCommModule(CommModule next) {
        super(next);
    }

    @Override
    public CommModule cloneModuleChain() {
        throw new RuntimeException("Not implemented yet");
    }

    @Override
    public void readPacket(Packet packet, Deadline deadline) throws IOException {
        if (_isClosed) {
            throw new CommPipeSessionClosedException("Session is closed forever");
        }
        // A CommPipeSessionClosedException passes straight through, since the peer has ended the
        // session and rebuilding would not help.
        try {
            _next.readPacket(packet, deadline);
        } catch (CommPipeSessionClosedException cpsce) {
            // rethrow
            throw cpsce;
        } catch (Exception e) {
            StackLogger.log(e);
            // rethrow user induced close
            if (_isClosed) {
                throw new CommPipeException("Session is closed forever");
            }

            // The caller still gets a CommPipeReconnectedException after a successful rebuild, so
            // the failed packet is not retried here and the caller must recheck state.
            destroyAndReconstructModuleChain();
            throw new CommPipeReconnectedException();
        }
    }

    @Override
    public void writePacket(Packet packet, Deadline deadline) throws IOException {
        if (_isClosed) {
            throw new CommPipeSessionClosedException("Session is closed forever");
        }
        try {
            _next.writePacket(packet, deadline);
        } catch (CommPipeSessionClosedException cpsce) {
            // rethrow
            throw cpsce;
        } catch (Exception e) {
            StackLogger.log(e);
            // rethrow user induced close
            if (_isClosed) {
                throw new CommPipeException("Session is closed forever");
            }

            // As with reads, the failed write is not resent on the new chain.
            destroyAndReconstructModuleChain();
            throw new CommPipeReconnectedException();
        }
    }

    @Override
    public void close() {
        Log.info("Someone is trying to close the commpipe: " + StackLogger.getStackTraceString());
        _isClosed = true;
        if (_next != null)
            _next.close();

    }

    /*
     * ReconnectorCommModule helper methods
     */

    private void destroyAndReconstructModuleChain() throws IOException {
        Log.info("ReconnectorCommModule.destroyAndReconstructModuleChain() called to fix matters");

        // No attempt limit: this loops until a rebuild succeeds, the module is closed, or the
        // session is reported closed.
        while (true) {
            Log.error("Reconstructing module chain...");

            CommModule newNext = null;
            if (_isClosed) {
                throw new CommPipeException("Session is closed forever");
            }
            try {
                // The replacement chain is built from the old one before the old one is closed.
                newNext = _next.cloneModuleChain();

                // Transfer to reconstructed module chain
                try {
                    // Errors here are ignored because the old chain may already be broken.
                    _next.close();
                } catch (Exception e) {
                    // in case that we have already failed this object - just
                    // ignore it
                }
                // _next is replaced only after join succeeds; if join fails, the next attempt
                // clones from the old _next again.
                newNext.join();
                _next = newNext;

                return;

            } catch (CommPipeSessionClosedException cpsce) {
                // rethrow
                throw cpsce;
            } catch (Exception e) {
                StackLogger.log("ReconnectorCommModule.destroyAndReconstructModuleChain() caught", e);

                // Sleep a little before the next iteration - no reason to hog
                // the CPU here.
                try {
                    // Waits 100 ms between attempts; an interrupt is swallowed and the loop goes
                    // on.
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
            }

        }
    }

}
