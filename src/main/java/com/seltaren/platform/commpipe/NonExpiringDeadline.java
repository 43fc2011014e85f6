/*
 * A deadline that never expires and always allows the caller's full maximum wait.
 */
package com.seltaren.platform.commpipe;

public class NonExpiringDeadline extends Deadline {

    public NonExpiringDeadline() {
        super(-1);
    }

    public boolean isExpired() {
        return false;
    }
    
    public int getWaitTimeInMs(int maxWaitMs) {
        return maxWaitMs;
    }

}
