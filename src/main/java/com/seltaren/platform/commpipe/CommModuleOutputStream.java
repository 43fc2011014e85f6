/*
 * Splits each write into packets of at most the maximum data size and sends them in order through
 * the module. All chunks of one write share a single deadline. If any chunk after the first fails,
 * the error is wrapped together with the number of bytes already sent.
 */
package com.seltaren.platform.commpipe;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.commpipe.exception.CommPipePartialCompletionException;

import java.io.IOException;
import java.io.OutputStream;

public class CommModuleOutputStream extends OutputStream{

    private CommModule _module;

    private int _maxDataSize;
    
    public CommModuleOutputStream(CommModule module, int maxDataSize) {
        super();
        this._module = module;
        this._maxDataSize = maxDataSize;
    }

    public void write(byte[] buf, int off, int len, int timeout) 
        throws IOException 
    {
        Log.verbose("CommModuleOutputStream.write() <start>");

        Deadline deadline;
        // A negative timeout means no expiry. The one deadline built here serves every chunk of
        // this write.
        if (timeout < 0) {
            deadline = new NonExpiringDeadline();
        } else {
            deadline = new Deadline(timeout);
        }

        int chunkSize;

        int lastchunk = off;
        
        while (len > 0) {
            // For example, len 250 with a data size of 100 sends chunks of 100, 100 and 50.
            if (len < _maxDataSize) {
                chunkSize = len;
            } else {
                chunkSize = _maxDataSize;
            }
                
            
            Packet nextPacket = new Packet(buf, lastchunk, chunkSize);
            // lastchunk minus off counts the bytes already sent. A failure on the first chunk
            // propagates unchanged, since nothing was sent yet.
            if (lastchunk-off > 0) {
                try {
                    _module.writePacket(nextPacket, deadline);
                } catch (Exception e) {
                    throw new CommPipePartialCompletionException(e, lastchunk-off);
                }
            } else {
                _module.writePacket(nextPacket, deadline);
            }
            lastchunk += chunkSize;
            len -= chunkSize;
         } // while(len > 0)
    }

    public void write(byte[] buf, int off, int len) 
    throws IOException
    {
        write(buf, off, len, -1);
    }

    public void write(int b) throws IOException {
           // Only the low eight bits of b are sent, as a single one-byte packet.
           write(new byte[]{(byte)b});
    }
    
    public void write(byte[] buf) throws IOException {
        write(buf, 0, buf.length);
    }

}
