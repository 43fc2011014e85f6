/*
 * Base state machine for schedulable work. A task moves init→scheduled→running→complete, a
 * persistent task loops complete→scheduled, and any state can move to cancelled. Subclasses supply
 * _execute, which execute invokes only in the running state. type selects the schedule that
 * handles the task.
 */
package com.seltaren.foundation.scheduler;

public abstract class Task
{
    protected Task(int type, String tag)
    {
        this.type = type;
        this.tag = tag;
    }
    
    public int getState() {
        return _state;
    }
    
    public boolean isSchedulable()
    {
        return _state == eInit || _state == eComplete;
    }
    
    public boolean canRun() {
        return _state == eScheduled;
    }
    
    public boolean isPersistent()
    {
        return false;
    }
    
    /**
     * Re-entering the current state, or completing a cancelled task, reports success with no
     * change. For example, from running, complete (3) is allowed as the next value, but scheduled
     * (1) is refused.
     */
    public boolean advanceState(int newState)
    {
        if (newState == _state || (_state == eCancelled && newState == eComplete)) {
            return true;
        }
        if (newState != _state + 1 && newState != eCancelled && (_state != eComplete || newState != eScheduled)) {
            return false;
        }
        _state = newState;
        return true;
    }
    
    public void cancel()
    {
        _state = eCancelled;
    }
    
    public boolean execute()
    {
        return _state == eRunning ? _execute() : false;
    }
    
    protected abstract boolean _execute();
    
    public final int type;
    public final String tag;
    
    public static final int eInit = 0;
    public static final int eScheduled = 1;
    public static final int eRunning = 2;
    public static final int eComplete = 3;
    public static final int eCancelled = 4;
    
    private int _state = eInit;
}
