/*
 * Performs one blocking write of a fixed byte array to an output stream on a separate named
 * thread, so the caller does not wait for it.
 */
package com.seltaren.platform.commpipe;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.commpipe.exception.CommPipePartialCompletionException;
import com.seltaren.platform.commpipe.exception.StackLogger;

import java.io.OutputStream;

class CommModuleDebugWriterThread extends Thread {
    private byte[] _bytes;
    private OutputStream _outputStream;

    public CommModuleDebugWriterThread(byte[] outbuf, OutputStream outputStream) {
        super("CommModuleDebugWriterThread");
        _bytes = outbuf;
        _outputStream = outputStream;
    }
    public void run() {
        Log.debug("CommModuleDebugWriterThread.run() <start>");
        try {
            _outputStream.write(_bytes);
        } catch (CommPipePartialCompletionException ce) {
            StackLogger.log(ce);
            ce.printOriginalStackTrace();
        } catch (Exception e) {
            StackLogger.log(e);
        }
    }
}
