package com.seltaren.platform.commpipe;

/**
 * An absolute expiry time on the wall clock. The no-argument constructor gives a deadline that is
 * already expired.
 */
public class Deadline {
    
    protected long _systemClockAtExpiration;

    public Deadline() {
        reset(0);
    }
    
    public Deadline(int timeoutMillis) {
        reset(timeoutMillis);
    }

    /**
     * Much like calling the constructor with a parameter (and in fact,
     * the constructor makes a call to this method), reset the deadline 
     * so that it expires a given number of milliseconds from now
     * @param timeoutMillis
     */
    public void reset(int timeoutMillis) {
        _systemClockAtExpiration = System.currentTimeMillis() + timeoutMillis;
    }

    /**
     * Check to see if the deadline has expired.
     * 
     * @return true if the deadline has expired, else false.
     */
    public boolean isPastDeadline() {
        return isExpired();
    }

    /**
     * @return true if the timer has expired else false
     */
    public boolean isExpired() {
        // Also true at the exact expiry instant, so a zero timeout counts as already past.
        return (System.currentTimeMillis() >= _systemClockAtExpiration);
    }
   
    /**
     * @return the amount of time left before the deadline will expire.
     */
    public int getWaitTimeInMs() {
        return getWaitTimeInMs(Integer.MAX_VALUE);
    }

    /**
     * @param maxWaitTimeMs maximum return vale 
     * @return the min of maxWaitTimeMs and the amount of time until the deadline expires
     */
    public int getWaitTimeInMs(int maxWaitTimeMs) {
        // Return Max of 1ms an the lower of deadlineMs and parameter
        return Math.min(maxWaitTimeMs,
                Math.max(1, (int) (_systemClockAtExpiration - System.currentTimeMillis())));
    }

    public String toString() {
        return "deadline:" + _systemClockAtExpiration + ", now is " + System.currentTimeMillis();
    }
}
