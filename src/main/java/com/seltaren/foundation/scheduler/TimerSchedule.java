/*
 * Keeps timer tasks in a schedule and skips each run pass until the earliest task start time is
 * reached. add lowers the cached _nextRun when a task that starts sooner arrives. After each pass,
 * run sets it back to the minimum start time over all queued tasks, with both methods guarded by
 * the _tasks lock.
 */
package com.seltaren.foundation.scheduler;

import com.seltaren.foundation.timeUtils.TimeProvider;

public final class TimerSchedule extends Schedule
{
    public TimerSchedule()
    {
        super(new TimerTask(null, 1, true));
    }
    
    public boolean add(Task t)
    {
        if (!(t instanceof TimerTask)) {
            return false;
        }
        if (t.getState() == Task.eScheduled) {
            // restarted while still scheduled: run at its new start time
            synchronized(_tasks) {
                if (_nextRun > ((TimerTask)t).getStartTime()) {
                    _nextRun = ((TimerTask)t).getStartTime();
                }
            }
            return true;
        }
        
        int addState = _prepareTask(t);
        if (addState == 0) {
            return true;
        }
        if (addState < 0) {
            return false;
        }

        TimerTask tt = (TimerTask)t;
        long startTime = tt.getStartTime();
        // A start time of zero or less means start() was never called, so the task is refused
        // instead of queued.
        if (startTime <= 0) {
            return false;
        }

        synchronized(_tasks) {
            if (_nextRun > startTime) {
                _nextRun = startTime;
            }
            _tasks.addElement(t);
        }
        return true;
    }
    
    public void run()
    {
        if (TimeProvider.getTime() < _nextRun) {
            return;
        }
            super.run();
        synchronized(_tasks) {
        
            // Reset before the scan so that stopped tasks, whose start time is Long.MAX_VALUE,
            // never pull the next run earlier; an empty list leaves it at MAX_VALUE.
            _nextRun = Long.MAX_VALUE;
            for (int i = 0; i < _tasks.size(); ++i) {
                long t = ((TimerTask)_tasks.elementAt(i)).getStartTime();
                if (_nextRun > t) {
                    _nextRun = t;
                }
            }
        }
    }
    
    private long _nextRun = Long.MAX_VALUE;
}
