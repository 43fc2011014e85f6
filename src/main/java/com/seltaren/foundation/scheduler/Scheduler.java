/*
 * Single registry of schedules, indexed by task type, with a time-sliced round-robin runner. The
 * lazily created instance registers a timer schedule for type 0 and a callback schedule for type 1
 * when it is constructed. schedule routes each task to the schedule registered for its type. Each
 * run call visits schedules starting where the previous call stopped, and it stops after a full
 * cycle or once the slice time has elapsed.
 */
package com.seltaren.foundation.scheduler;

import com.seltaren.foundation.basicLogger.Log;

public final class Scheduler
{
    public static Scheduler getScheduler()
    {
        if (_scheduler == null) {
            _scheduler = new Scheduler();
        }
        return _scheduler;
    }
    
    /**
     * Initialize scheduler, removing existing tasks.
     */
    public void init()
    {
        // Cancels the old tasks and resets the array before it registers both default schedules
        // again.
        cancelSchedules();
        registerSchedule(new TimerSchedule());
        registerSchedule(new Schedule(new CallbackTask(null)));
    }
    
    public void setMaxSliceTime(long t)
    {
        // Values under 10 ms are ignored and leave the previous slice time in place.
        if (t >= 10) {
            _maxSliceTime = t;
        }
    }
    
    public void logStat(int level) {
        
        if (Log.isLevelActive(level)) {
            long totalTime = 0;
            int totalTasks = 0;
            for (int i = 0; i < _registered.length; ++i) {
                Schedule s = _registered[i];
                if (s == null) {
                    continue;
                }
                int numTasks = s.getExeCount();
                totalTasks += numTasks;
                long time = s.getExeTime();
                totalTime += time;
                // Calling getMaxTime here resets each schedule's maximum, so the longest time is
                // reported per logging call.
                Log.log(level, "Schedule["+ i + "] " + s.tag + ": " + numTasks
                        + " tasks in " + time + " ms, longest since last stat " + s.getMaxTime());
            }
            Log.log(level, "Scheduler: " + totalTasks + " tasks in " + totalTime + " ms.");
        }
    }
    
    public boolean hasSchedule(int type)
    {
        return _registered.length > type && _registered[type] != null;
    }
    
    /**
     * The first schedule registered for a type wins. A later one with the same type is ignored
     * with a warning.
     */
    public void registerSchedule(Schedule s)
    {
        // check if there is already a schedule registered for the supplied type
        // :KLUDGE: this should not happen, so maybe we should throw an exception here instead
        if (hasSchedule(s.type)) {
            Log.warn("Schedule[" + s.type+ "] '" + _registered[s.type].tag + "' already registered.");
            return;
        }
        
        // add element to registered schedule list if necessary
        if (_registered.length <= s.type) {
            // Grows the array to exactly type+1 slots. For example, type 5 in a 2-slot array gives
            // 6 slots, with entries 0 and 1 copied over.
            Schedule[] n = new Schedule[s.type + 1];
            System.arraycopy(_registered, 0, n, 0, _registered.length);
            _registered = n;
        }
        
        _registered[s.type] = s;
        Log.debug("Register schedule " + s.tag + " total=" + getNumOfSchedules());
    }
    
    public boolean schedule(Task t)
    {
        boolean ret;
        // A type beyond the array, or one whose slot is empty, is rejected and logged.
        Schedule s = (t.type < _registered.length) ? _registered[t.type] : null;
        if (s == null) {
            Log.error("No schedule for task of type " + t.type);
            ret = false;
        } else {
            ret = s.add(t);
        }
        return ret;
    }
    
    public void run()
    {
        long len = _registered.length;
        if (len == 0) {
            return;
        }
        // The deadline is checked only between schedules, so one long schedule can overrun the
        // slice.
        long completionTime = System.currentTimeMillis() + _maxSliceTime;
        int i = _nextSchedule;
        // Example: with 2 schedules and _nextSchedule at 1, the loop runs schedule 1 and wraps i
        // to 0. If time remains it runs schedule 0, and the loop ends with i back at 1.
        do {
            if (_registered[i] != null) {
                _registered[i].run();
            }
            if(++i == len) {
                i = 0;
            }
        } while (i != _nextSchedule && System.currentTimeMillis() < completionTime);
        // Saving i lets the next call resume with the first schedule this call did not reach.
        _nextSchedule = i;
    }

    public void cancelTasks()
    {
        for (int i = 0; i < _registered.length; ++i) {
            if (_registered[i] != null) {
                _registered[i].cancelTasks();
            }
        }
    }

        public void cancelSchedules()
        {
        // Tasks are cancelled before the array is replaced, so the tasks held by the dropped
        // schedules end up marked cancelled.
        cancelTasks();
        int numSchedules = getNumOfSchedules();
        if (numSchedules > 0) {
            // complain if caller is removing registered schedules
            Log.warn("Removing " + numSchedules + " schedules.");
        }
        _registered = new Schedule[eNumOfDefaultSchedules];
        _nextSchedule = 0;
    }
    
        public int getNumOfSchedules()
        {
            int n = 0;
        for (int i = 0; i < _registered.length; ++i) {
            if (_registered[i] != null) {
                ++n;
            }
        }
        return n;
    }
    
    public int getNumOfTasks()
    {
            int n = 0;
        for (int i = 0; i < _registered.length; ++i) {
            if (_registered[i] == null) {
                continue;
            }
            // getSize also purges finished tasks while it counts.
            n += _registered[i].getSize();
            }
            return n;
    }
        
    private Scheduler()
    {
        init();
    }
    
    /**
     * Slice length in milliseconds, used by run.
     */
    private long _maxSliceTime = 1000;
    private int _nextSchedule = 0;
    private Schedule _registered[] = new Schedule[eNumOfDefaultSchedules];
    private static Scheduler _scheduler = null;
    
    static private final int eNumOfDefaultSchedules = 2; 
}
