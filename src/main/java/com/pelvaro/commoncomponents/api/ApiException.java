/*
 * Checked exception for api calls that wraps either a cause or a message, with an integer code
 * that stays 0 unless the two-argument constructor sets it.
 */
package com.pelvaro.commoncomponents.api;

public class ApiException extends Exception {

    private int _code = 0;

    public ApiException(Exception cause) {
        super(cause);
    }

    public ApiException(Exception cause, int code) {
        super(cause);
        _code = code;
    }

    public ApiException(String msg) {
        super(msg);
    }

    public int getCode() {
        return _code;
    }
}
