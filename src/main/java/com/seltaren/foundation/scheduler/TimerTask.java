/*
 * Timeout task that calls its driver once its start time is reached. start() arms it at now plus
 * the period and hands it to the scheduler unless it is already running. stop() pushes the start
 * time to Long.MAX_VALUE so canRun stays false. After each firing, _execute re-arms it one period
 * later.
 */
package com.seltaren.foundation.scheduler;

import com.seltaren.foundation.timeUtils.TimeProvider;

public class TimerTask extends Task
{
    public TimerTask(ITimerDriver driver, long period, boolean once)
    {
        super(0, "timer");
        _driver = driver;
        setPeriod(period, once);
    }
    
    public void setPeriod(long period, boolean once)
    {
        _period = period;
        _recurring = !once;
    }
    
    public void start()
    {
        // For example, a period of 1000 at time 5000 gives a start time of 6000.
        _startTime = TimeProvider.getTime() + _period;
        int state = getState();
        if (state != Task.eRunning) {
            Scheduler.getScheduler().schedule(this);
        }
    }
    
    public void stop()
    {
        _startTime = Long.MAX_VALUE;
    }
    
    public long getStartTime()
    {
        return _startTime;
    }

        public boolean isPersistent()
        {
            return _recurring;
        }
        
    public boolean canRun()
    {
        if (super.canRun() && TimeProvider.getTime() >= _startTime) {
            return true;
        }
        return false;
    }
    
    protected boolean _execute()
    {
        if (_startTime == 0) {
            // we need to be started before our timeout can be called
            return false;
        }
        long now = TimeProvider.getTime();
        // When the task is not yet due, it returns true without firing and keeps the current start
        // time.
        if (now < _startTime) {
            return true;
        }
        _driver.driveTimeout();
        _startTime = now + _period;
        return true;
    }
    
    private final ITimerDriver _driver;
    private long _period;
    private long _startTime = 0;
        private boolean _recurring = true;
}
