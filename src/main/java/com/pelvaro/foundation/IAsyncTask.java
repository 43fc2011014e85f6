package com.pelvaro.foundation;

/**
 * Unit of work for AsyncTaskSerializedRunner. The task stays at the queue head, holding back every
 * later task, until its callback's complete() is called. A task that never calls it stalls the
 * queue for good.
 */
public interface IAsyncTask
{
    /**
     * <p>
     * Should be implemented by an async task to be run on the queue.
     * </p>
     * <p>
     * The task should call the {@link IAsyncTaskCompletionCallback.complete()} when the task is done. This causes the
     * next task in the queue to be started.
     * </p>
     * <p>
     * The task may not finish calling the callback until reaching the point at which it no longer needs to touch data
     * related to this task. The next task likely will expect the data in an unmodified, fresh state unless the data was
     * shared with the next task.
     * </p>
     * <p>
     * The task should not throw an exception. If it does so anyway, the task queue will end without calling the
     * callback and the next task in line will never get started.
     * </p>
     * <p>
     * The task might be called on a different thread than the thread calling the {@link addTask} method.
     * </p>
     * 
     * @param callback
     *            called to let the task queue know that this task is done
     */
    void start(IAsyncTaskCompletionCallback callback);
}
