package com.pelvaro.commoncomponents.universal.android.gotomeeting;

/**
 * The same Android log facade as {@link com.pelvaro.commoncomponents.utils.Log}, under the name older callers import.
 */
public class Log extends com.pelvaro.commoncomponents.utils.Log {

    public Log(int mask) {
        super(mask);
    }
}
