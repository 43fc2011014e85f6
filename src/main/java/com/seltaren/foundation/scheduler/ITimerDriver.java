/*
 * Timeout hook that TimerTask invokes when its start time passes.
 */
package com.seltaren.foundation.scheduler;

public interface ITimerDriver
{
    public void driveTimeout();
}
