/*
 * Returns written packets to later reads of the same module, in the order they were written,
 * holding copies in memory. Reads poll the queue until data arrives or the deadline passes. Only
 * close is forwarded to the next module.
 */
package com.seltaren.platform.commpipe;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.commpipe.exception.CommPipeException;
import com.seltaren.platform.commpipe.exception.CommPipeTimeoutException;

import java.util.Vector;

public class LoopbackCommModule extends CommModule {

    /**
     * Poll interval while waiting for data.
     */
    private static final int _sleepLoopMillis = 10;

    /**
     * One shared exception instance is thrown for every timeout.
     */
    private static final CommPipeTimeoutException kCommPipeTimeoutException
            = new CommPipeTimeoutException();
    private Vector _buffers;

    public LoopbackCommModule(CommModule next) {
        super(next);
        _buffers = new Vector();
    }

    public CommModule cloneModuleChain() {
        throw new RuntimeException("Not implemented yet");
    }

    public void readPacket(Packet packet, Deadline deadline)
            throws CommPipeException {

        Log.debug("LoopbackCommModule.readPacket 0.1 _buffers.Size is ["+_buffers.size()+"]");
        
        try {
            // The queue is checked before the deadline, so an already expired deadline still
            // returns data that is waiting.
            while (true) {
                if (_buffers.size() > 0) {
                    break;
                }
                if (deadline.isPastDeadline()) {
                    throw kCommPipeTimeoutException;
                }
                Thread.sleep(_sleepLoopMillis);
            }
        } catch (InterruptedException e) {
            Log.debug("LoopbackCommModule.readPacket was interrupted: " + e);
            // An interrupt is reported as a timeout.
            throw kCommPipeTimeoutException;
        }

        byte[] temp;
        temp = (byte[]) _buffers.firstElement();
        _buffers.removeElementAt(0);

        // An oversized entry has already been removed from the queue when this throws, so it is
        // not delivered later.
        if (temp.length <= packet.getMaxLength()) {
            System.arraycopy(temp, 0, packet.getData(), packet.getOffset(),
                    temp.length);
            packet.setLength(temp.length);
        } else {
            throw new CommPipeException("packet size too small");
        }
        Log.debug("LoopbackCommModule.readPacket 0.5 _buffers.Size is ["+_buffers.size()+"]");
    }

    public void writePacket(Packet packet, Deadline deadline)
            throws CommPipeException {

        Log.debug("LoopbackCommModule.writePacket 0.1 _buffers.Size is ["+_buffers.size()+"]");
        
        // Copies the data so the caller may reuse its buffer after writing.
        byte[] temp = new byte[packet.getLength()];
        System.arraycopy(packet.getData(), packet.getOffset(), temp, 0, packet
                .getLength());
        _buffers.addElement(temp);

        Log.debug("LoopbackCommModule.writePacket 0.2 _buffers.Size is ["+_buffers.size()+"]");
    }

    public void close() {
        if (_next != null) {
            _next.close();
        }
    }

    
}
