/*
 * Callback hook that CallbackTask invokes each time it executes.
 */
package com.seltaren.foundation.scheduler;

public interface ICallbackDriver
{
    public void driveCallback();
}
