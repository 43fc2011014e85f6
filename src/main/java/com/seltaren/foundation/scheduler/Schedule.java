/*
 * Holds the pending tasks of one task type and runs them in the order they were added. Tasks enter
 * through add, which uses _prepareTask to move them into the scheduled state. run executes each
 * task whose canRun holds and drops every task that has left the scheduled state. Persistent tasks
 * are set back to scheduled, so they stay in the list. Edits and reads of the _tasks vector
 * synchronize on it, but tasks execute outside that lock. Execution counts and times build up for
 * the scheduler's statistics.
 */
package com.seltaren.foundation.scheduler;

import com.seltaren.foundation.basicLogger.Log;

import java.util.Vector;

public class Schedule
{
    public Schedule(Task t)
    {
        type = t.type;
        tag = t.tag;
        
        _logLabel = tag + ": ";
    }
    
    /**
     * Counts the live tasks. It first removes any task that is neither running nor scheduled, so a
     * call to count also compacts the list.
     */
    public int getSize()
    {
        synchronized(_tasks) {
            for (int i = 0; i < _tasks.size();) {
                Task t = (Task)_tasks.elementAt(i);
                int st = t.getState();
                if (st != Task.eRunning && st != Task.eScheduled) {
                    // try reclaiming aborted tasks
                    _tasks.removeElementAt(i);
                } else {
                    ++i;
                }
            }
            return _tasks.size();
        }
    }
    
    public int getExeCount()
    {
        return _exeCount;
    }
    
    public long getExeTime()
    {
        return _exeTime;
    }
    
    /**
     * Reading the maximum resets it to zero, so each call reports the longest execution since the
     * previous call.
     */
    public long getMaxTime()
    {
        long t = _maxTime;
        _maxTime = 0;
        return t;
    }
    
    public boolean add(Task t)
    {
        int addRes = _prepareTask(t);
        if (addRes == 0) {
            return true;
        }
        if (addRes < 0) {
            return false;
        }
        synchronized(_tasks) {
            _tasks.addElement(t);
        }
        return true;
    }
    
    /**
     * Returns -1 to reject a task that has the wrong type, is cancelled, or cannot move to
     * scheduled from its state. Returns 0 when canRun already holds, so the task is not appended
     * again. Returns 1 when the task has just moved to scheduled and must be appended.
     */
    protected int _prepareTask(Task t)
    {
        if (t.type != type || t.getState() == Task.eCancelled) {
            return -1;
        }
        if (t.canRun()) {
            return 0;
        }
        if (!t.isSchedulable() || !t.advanceState(Task.eScheduled)) {
            return -1;
        }
        return 1;
    }
    
    public void run()
    {
        boolean remove = false;
        // Removal of the previous task is deferred to the next pass and done under the lock at the
        // same index. After it, i points at the element that followed the removed task.
        for (int i = 0; i < _tasks.size() || remove;) {
            Task t;
            synchronized(_tasks) {
                if (i >= _tasks.size()) {
                    break;
                }
                if (remove) {
                    _tasks.removeElementAt(i);
                    remove = false;
                }
                if (i >= _tasks.size()) {
                    break;
                }
                t = (Task)_tasks.elementAt(i);
            }
            // Execution runs outside the lock.
            if (t.canRun()) {
                _executeTask(t);
            }
            // A task is dropped once it leaves the scheduled state, for example a one-shot task
            // that is now complete or cancelled. A persistent task set back to scheduled stays, as
            // does a timer task that is not yet due, and i advances past it.
            remove = t.getState() != Task.eScheduled;
            if (!remove) {
                i++;
            }
        }
    }
    
    protected void _executeTask(Task t)
    {
        long startTime = System.currentTimeMillis();
        if (t.advanceState(Task.eRunning)) {
            try {
                if (!t.execute()) {
                    Log.error(_logLabel + "task failed to execute");
                }
            } catch (Exception e) {
                Log.error(_logLabel + "error executing the task: " + e);
            }
        }
        long exeTime = System.currentTimeMillis() - startTime;
        if (_maxTime < exeTime) {
            _maxTime = exeTime;
        }
        _exeTime += exeTime;
        ++_exeCount;
        // Moving to complete succeeds from running, and also reports success for a task cancelled
        // during execution. A persistent task then steps back to scheduled so run keeps it.
        if (t.advanceState(Task.eComplete)) {
            if (t.isPersistent()) {
                t.advanceState(Task.eScheduled);
            }
            return;
        }
        Log.error(_logLabel + "task in bad state after execution");
    }
    
    /**
     * Marks every listed task cancelled. The tasks stay in the list until run or getSize drops
     * them.
     */
    public void cancelTasks()
    {
        synchronized(_tasks) {
            for (int i = 0; i < _tasks.size(); ++i) {
                Task t = (Task)_tasks.elementAt(i);
                t.advanceState(Task.eCancelled);
            }
            return;
        }
    }
    
    public final int type;
    public final String tag;
    protected final Vector _tasks = new Vector();
    
    private int _exeCount = 0;
    private long _exeTime = 0;
    private long _maxTime = 0;
    private final String _logLabel;
}
