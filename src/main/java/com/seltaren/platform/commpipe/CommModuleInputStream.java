/*
 * Turns a packet-based module into a byte stream that serves whole received packets in
 * caller-sized pieces. Each packet read is cloned into a first-in-first-out list of leftovers.
 * Every read first drains that list and only returns to the module once the list is empty. When it
 * does, it waits for one packet until the deadline and then gathers any further packets that are
 * ready at once. A single blank packet is reused for every module read, so stored packets must be
 * clones of it.
 */
package com.seltaren.platform.commpipe;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.commpipe.exception.CommPipeTimeoutException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class CommModuleInputStream extends InputStream {

    private final int _leftoverChunkSize;

    private static final Deadline kImmediateDeadline = new Deadline();
    private static final Deadline kNonExpiringDeadline = new NonExpiringDeadline();
    
    private Vector _leftoverPackets;

    private Packet _blankPacket;

    private CommModule _module;

    public CommModuleInputStream(CommModule module, int maxDataSize) {
        _leftoverChunkSize = maxDataSize;
        _blankPacket = null;
        this._module = module;
        _leftoverPackets = new Vector();
    }

    private Packet getBlankPacket_() {
        if (_blankPacket == null) {
            _blankPacket = getBlankPacket();
        }
        // The same packet object is handed out on every call after being reset over its own
        // buffer, which is why read stores a clone rather than this object.
        _blankPacket.reset(_blankPacket.getData());
        return _blankPacket;
    }



    public int read(byte[] buf, int off, int len, int timeout) 
        throws IOException 
    {

        Log.verbose("CommModuleInputStream.read()  called with off:"+off+" len:"+len+" and timeout:"+ timeout);

        Deadline deadline;
        

        // A read that finds leftovers returns only from them and never touches the module, so it
        // may return fewer than len bytes even when more packets are waiting.
        if (hasLeftoverData()) {
            len = this.fillBufferWithLeftoverData(buf, off, len);
            Log.verbose("CommModuleInputStream.read() there was leftover data, so we dealt with it and returned "+len);

        } else {
            // A negative timeout means waiting with no expiry, and zero or more is passed to
            // Deadline.
            if (timeout < 0) {
                deadline = kNonExpiringDeadline;
            } else {
                deadline = new Deadline(timeout);
            }

            // Wait for the first packet until the deadline, then keep
            // collecting packets that are immediately available until
            // the module times out.
            try {
                do {
                    Packet incomingPacket = getBlankPacket_();
                    _module.readPacket(incomingPacket,deadline);
                    this.registerLeftoverPacket(incomingPacket.cloneNormalizedPacket());
                    // After the first packet the deadline becomes immediate, so the loop ends
                    // through the module's timeout exception once no further packet is ready.
                    deadline = kImmediateDeadline;
                } while (true);
            
            } catch (CommPipeTimeoutException e) {
                // A timeout with nothing collected, meaning the first wait expired, is rethrown to
                // the caller.
                if (hasLeftoverData()) {
                    len = this.fillBufferWithLeftoverData(buf, off, len);

                } else {
                    throw e;
                }

                    
            }
        }
        return len;
    }

    public int read(byte[] buf, int off, int len) 
    throws IOException 
    {
        return read(buf, off, len, -1);
    }

    public int read() 
    throws IOException 
    {
        byte[] ab = new byte[1];
        read(ab);
        // The mask maps the signed byte into the range 0 to 255.
        return ab[0] & 0xff;
    }

    public int read(byte[] ab) 
    throws IOException 
    {
        return read(ab, 0, ab.length);
    }

    /**
     * Is there leftover data?
     * @return true if yes else false
     */
    private boolean hasLeftoverData() {
        return _leftoverPackets.size() > 0;
    }

    private Packet getBlankPacket() {
        return new Packet(new byte[_leftoverChunkSize]);
    }
    
    private void registerLeftoverPacket(Packet newPacket) {
        _leftoverPackets.addElement(newPacket);
    }

    /**
     * Packets are consumed from the front of the list. For example, with packets of 10 and 8 bytes
     * and len 15, the first is copied whole, giving totalRead 10 and off 10. The second fits only
     * 5 bytes, so its offset moves 5 forward and its length drops to 3 for the next read, and 15
     * is returned.
     */
    private int fillBufferWithLeftoverData(byte[] buf, int off, int len) {
        int totalRead = 0;
        while ( (_leftoverPackets.size() > 0)) {
            Packet lastpacket = (Packet)_leftoverPackets.firstElement();

            // Whole packets are taken only while they fit in what remains of len; otherwise the
            // partial branch takes the rest and stops.
            if ( ((totalRead + lastpacket.getLength()) <=  len ) ) {
                // Take the entire packet and remove it from the list
                System.arraycopy(lastpacket.getData(), lastpacket.getOffset(), buf, off, lastpacket.getLength());
                totalRead += lastpacket.getLength();
                off += lastpacket.getLength();
                _leftoverPackets.removeElementAt(0);
            } else {
                // Take what fits and leave the remainder
                int toread =  len- totalRead;
                System.arraycopy(lastpacket.getData(), lastpacket.getOffset(), buf, off, toread);
                lastpacket.setOffset(lastpacket.getOffset()+toread);
                lastpacket.setLength(lastpacket.getLength()-toread);
                totalRead += toread;
                break;
            }

        }
        return totalRead;
    }

    
}
