/*
 * Checked exception for screen capture failures that wraps a cause or a message. getCode returns
 * the code passed to the constructor that takes one, and 0 otherwise.
 */
package com.pelvaro.commoncomponents.screencapture;

public class ScreenCaptureException extends Exception{

    private int _code = 0;

    public ScreenCaptureException(Exception e) {
        super(e);
    }

    public ScreenCaptureException(Exception e, int code) {
        super(e);
        this._code = code;
    }

    public ScreenCaptureException(String msg) {
        super(msg);
    }

    public ScreenCaptureException(String msg, Exception e) {
        super(msg, e);
    }

    public int getCode() {
        return _code;
    }
}
