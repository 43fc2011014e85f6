/*
 * Logging target that registers itself with Log on construction. It writes each message as
 * US-ASCII bytes followed by a newline and flushes after every message.
 */
package com.seltaren.foundation.tests;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.basicLogger.LoggingTarget;

import java.io.OutputStream;

public class StreamTarget extends LoggingTarget
{
    public StreamTarget(int level)
    {
        super(level);
        Log.addCustomLogger(this);
    }
    
    public StreamTarget()
    {
        this(20);
    }
    
    public void setOutput(OutputStream out)
    {
        // A null stream falls back to System.out.
        _stream = out != null ? out : System.out;
    }
    
    protected void _log(int level, String text)
    {
        // Write errors are swallowed, and the message is dropped.
        try {
            _stream.write(text.getBytes("US-ASCII"));
            _stream.write('\n');
            _stream.flush();
        } catch (Exception e) {}
    }
    
    private OutputStream _stream = System.out;
}
