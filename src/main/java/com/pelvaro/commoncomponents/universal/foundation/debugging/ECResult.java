package com.pelvaro.commoncomponents.universal.foundation.debugging;

/**
 * Result code of an engine or container operation (0 is success, see {@link ECError}).
 */
public class ECResult {

    private final int _code;

    public ECResult(int code) {
        _code = code;
    }

    public int code() {
        return _code;
    }

    @Override
    public String toString() {
        return "ECResult(" + _code + ")";
    }
}
