package com.seltaren.platform.commpipe.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.seltaren.foundation.basicLogger.Log;

/**
 * Logs exceptions of the comm pipe with their stack traces.
 */
public class StackLogger {

    public static void log(Throwable t) {
        log("", t);
    }

    public static void log(String msg, Throwable t) {
        Log.error(msg + _trace(t));
    }

    /**
     * @return The stack trace of the calling thread.
     */
    public static String getStackTraceString() {
        return _trace(new Throwable("stack trace"));
    }

    private static String _trace(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
