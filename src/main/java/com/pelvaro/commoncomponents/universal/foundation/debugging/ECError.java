package com.pelvaro.commoncomponents.universal.foundation.debugging;

/**
 * The well-known results, compared by reference or by code.
 */
public class ECError extends ECResult {

    public static final ECError eNoError = new ECError(0);
    public static final ECError eBadParameter = new ECError(1);
    public static final ECError eNullPointer = new ECError(2);
    public static final ECError eUnexpected = new ECError(3);

    private ECError(int code) {
        super(code);
    }
}
