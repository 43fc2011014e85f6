package com.pelvaro.commoncomponents.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Creates a non-interface based object to execute on a java thread asynchronously. This is a collection of static helpers to allow execution of tasks asynchronously without calling explicit new threaad calls
 * or execuators.
 */
public abstract class Task implements Runnable
{
    static ScheduledExecutorService _executor = null;

    static
    {
        // One pool for all tasks, sized to the processor count.
        _executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors());
    }

    private ScheduledFuture<?> _future = null;

    /**
     * Executes a runnable runnable immediately
     * 
     * @param r
     *            A runnable class to execute immediately
     */
    public static void execute(Runnable r)
    {
        execute(r, 0);
    }

    /**
     * Executes a runnable runnable after a number of milliseconds
     * 
     * @param r
     *            runnable to execute
     * @param delay
     *            milliseconds to wait before execution
     */
    public static void execute(Runnable r, int delay)
    {
        _schedule(r, delay);
    }

    /**
     * Executes the instance of the task immediately
     */
    public void execute()
    {
        execute(0);
    }

    /**
     * Executes the instance of the task after a number of milliseconds
     * 
     * @param delay
     *            milliseconds to wait before execution
     */
    public void execute(int delay)
    {
        _future = _schedule(this, delay);
    }

    /**
     * The work performed when the task is executed
     */
    abstract public void run();

    /**
     * Terminates the task instance if it has not ran yet
     */
    public void stop()
    {
        // Throws if execute() was never called. After several execute() calls, only the last
        // scheduled run is cancelled.
        if (_future == null)
            throw new IllegalStateException();

        // false: a run already in progress is not interrupted.
        _future.cancel(false);

    }

    /**
     * Executes a runnable runnable
     * 
     * @param r
     *            runnable to execute asynchronously
     * @param delay
     *            milliseconds to wait before execution
     * @return a future wrapper for the execution
     */
    private static ScheduledFuture<?> _schedule(Runnable r, int delay)
    {
        // A negative delay throws. A delay of 0 runs as soon as a pool thread is free.
        if ((r == null) || (delay < 0))
            throw new IllegalArgumentException();

        ScheduledFuture<?> future = _executor.schedule(r, delay, TimeUnit.MILLISECONDS);

        return future;
    }

}
