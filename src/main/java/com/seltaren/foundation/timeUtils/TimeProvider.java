package com.seltaren.foundation.timeUtils;

/**
 * Provides the current time in milliseconds, for timers and time stamps.
 */
public class TimeProvider {

    /**
     * @return Current time in milliseconds.
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * @return Current time in milliseconds.
     */
    public long getCurrentTime() {
        return getTime();
    }
}
