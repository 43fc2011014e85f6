package com.seltaren.foundation.timeUtils;

/**
 * Counts occurrences within a sliding time window and tells whether a maximum
 * count has been exceeded in that window.
 */
public class TimedCounter {
    private final int _max;
    private final long _window;
    private final long[] _times;
    private int _count = 0;
    private int _next = 0;

    /**
     * @param max Number of occurrences allowed within the window.
     * @param window Length of the window in milliseconds.
     */
    public TimedCounter(int max, long window) {
        _max = max;
        _window = window;
        _times = new long[Math.max(max, 0) + 1];
    }

    /**
     * Counts one occurrence.
     *
     * @return true while no more than the maximum occurred within the window.
     */
    public synchronized boolean increment() {
        long now = TimeProvider.getTime();
        _times[_next] = now;
        _next = (_next + 1) % _times.length;
        if (_count < _times.length) {
            _count++;
        }
        int inWindow = 0;
        for (int i = 0; i < _count; i++) {
            if (now - _times[i] < _window) {
                inWindow++;
            }
        }
        return inWindow <= _max;
    }

    /**
     * Forgets all occurrences.
     */
    public synchronized void reset() {
        _count = 0;
        _next = 0;
    }
}
