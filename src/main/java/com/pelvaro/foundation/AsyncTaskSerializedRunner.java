package com.pelvaro.foundation;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs IAsyncTask instances one at a time in FIFO order on the executor. The head of _taskQueue is
 * the running task, and it stays queued until it calls its completion callback.
 */
public class AsyncTaskSerializedRunner
{
    private Executor        _executor;
    private Logger          _log;
    private Queue<IAsyncTask> _taskQueue;

    public AsyncTaskSerializedRunner(Executor executor, Logger log)
    {
        if (executor == null)
        {
            throw new IllegalArgumentException("Executor cannot be null.");
        }

        if (log == null)
        {
            throw new IllegalArgumentException("Log cannot be null.");
        }

        _executor = executor;
        _log = log;
        _taskQueue = new LinkedList<IAsyncTask>();
    }

    /**
     * <p>
     * Attempts to add a new task to the task queue to be run. If it is the first task in the queue, it will be started
     * immediately. Upon completion, a task must call the {@link notifyTaskCompletion} method.
     * </p>
     * <p>
     * This method will block as briefly as possible waiting for a potential synchronization locks. Should be called
     * from the GUI thread.
     * </p>
     * <p>
     * If the executor throws an exception while starting the runnable, this method will propagate that exception.
     * </p>
     * 
     * @param newTask
     */
    public void addTask(IAsyncTask newTask)
    {
        Runnable nextTaskRunner = null;

        // The queue is touched only under this lock. execute runs outside it, so the lock is never
        // held while a task runs, even with an executor that runs tasks inline.
        synchronized (this)
        {
            _taskQueue.add(newTask);

            // A size of 1 means the queue was empty and nothing is running, so this task starts
            // now. Otherwise it waits for the running task to complete.
            if (_taskQueue.size() == 1)
            {
                nextTaskRunner = _getNextTaskRunner();
            }
        }

        if (nextTaskRunner != null)
        {
            _executor.execute(nextTaskRunner);
        }
    }

    /**
     * <p>
     * Called by the task being run to notify that the task has completed. Will start the next task in the queue.
     * </p>
     * <p>
     * This method may block waiting for a synchronization locks. this method should not block for a noticable amount
     * of time.
     * </p>
     * <p>
     * If the executor throws an exception while starting the next runnable, this method will propagate that exception.
     * </p>
     * <p>
     * As a sanity check for potential bugs, this method makes sure that the task completing is the task actually under
     * execution. If this is ever violated, it is a clear sign of a bug and should be handled as a fatal condition by
     * its user.
     * </p>
     * 
     * @param task
     */
    protected void notifyTaskCompletion(IAsyncTask task)
    {
        Runnable nextTaskRunner = null;
        boolean dangerousStateDetected = false;

        synchronized (this)
        {
            // Only the head may complete. A stray or repeated completion leaves the queue
            // unchanged, starts nothing, and is logged as a warning.
            if (task == _taskQueue.peek())
            {
                _taskQueue.poll();
                // This is null when the queue is now empty. The next addTask then starts its own
                // task.
                nextTaskRunner = _getNextTaskRunner();
            }
            else
            {
                dangerousStateDetected = true;
            }
        }

        if (nextTaskRunner != null)
        {
            _executor.execute(nextTaskRunner);
        }

        if (dangerousStateDetected)
        {
            _log.log(Level.WARNING,
                    "AsyncTaskSerializedRunner.notifyTaskCompletion() called for IAsyncTask that is not " +
                    "the currently running task.");
        }
    }

    /**
     * Must be called within synchronized block.
     */
    private Runnable _getNextTaskRunner()
    {
        // Peek rather than poll: the task stays at the head while it runs. That marks the runner
        // as busy and lets notifyTaskCompletion match it by identity.
        final IAsyncTask head = _taskQueue.peek();

        if (head == null)
        {
            return null;
        }

        // Each callback is bound to its own head. A second complete() after the next task has
        // started therefore fails the identity check.
        final IAsyncTaskCompletionCallback completer = new IAsyncTaskCompletionCallback() {
            public void complete()
            {
                notifyTaskCompletion(head);
            }
        };

        Runnable runner = new Runnable() {
            public void run()
            {
                head.start(completer);
            }
        };

        return runner;
    }
}
