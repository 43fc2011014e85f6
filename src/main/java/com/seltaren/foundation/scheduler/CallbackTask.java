/*
 * Wraps an ICallbackDriver as a type 1 task named "callback". Each execution calls driveCallback
 * when a driver is set and always reports success.
 */
package com.seltaren.foundation.scheduler;

public class CallbackTask extends Task
{
    public CallbackTask(ICallbackDriver driver)
    {
        super(1, "callback");
        _driver = driver;
    }
    
    protected boolean _execute()
    {
        if (_driver != null) {
            _driver.driveCallback();
        }
        return true;
    }
    
    private final ICallbackDriver _driver;
}
