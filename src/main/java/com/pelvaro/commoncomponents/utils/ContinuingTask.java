package com.pelvaro.commoncomponents.utils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A Runnable that may return the time to wait in milliseconds
 * for the next invocation of that Runnable.
 */
public abstract class ContinuingTask implements Runnable, Continuable
{
    private ScheduledFuture<?> _future;
    private boolean _continuing = true;
    
    /**
     * Schedules the first execution without delay.
     */
    public void execute() { execute(0); }
    
    /**
     * @param milliseconds period to wait for until the first execution.
     */
    public void execute(final int milliseconds) { _schedule(milliseconds); }
    
    /**
     * Runs the task and, unless stopped, schedules the next run
     * after the delay returned by Continuable#continually().
     */
    @Override
    public final void run() 
    {
        // continually runs before the check, so a stop() made inside it prevents the next
        // scheduling.
        final int val = this.continually();
        if(_continuing) _schedule(val);
    }
    
    public void stop() { _stop(false); }
    
    public void interrupt() { _stop(true); }
    
    /**
     * @return whether this task is currently stopped or not.
     */
    public boolean isStopped() { return !_continuing; }
    
    private void _schedule(final int milliseconds)
    {
      // A negative delay marks the task stopped and throws; zero schedules an immediate run.
      if(0 > milliseconds) //invalid
      {
       _continuing = false;
       throw new IllegalArgumentException();
      }
      _future = Task._executor.schedule(this, milliseconds, TimeUnit.MILLISECONDS);
    }
    
    private void _stop(final boolean enough)
    {
        // Stopping before any execute has scheduled a run throws.
        if(null == _future) throw new IllegalStateException();
        // With enough true, a run already in progress is interrupted.
        _future.cancel(enough);
        _continuing = false;
    }
}
