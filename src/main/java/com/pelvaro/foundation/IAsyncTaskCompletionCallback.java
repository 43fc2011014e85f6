package com.pelvaro.foundation;

/**
 * Each instance is bound to one task. Calling it once that task is no longer at the head only logs
 * a warning and starts nothing.
 */
public interface IAsyncTaskCompletionCallback
{
    /**
     * <p>
     * Should be called by the task to notify that the task has completed. Will start the next task in the task queue.
     * </p>
     * 
     * <p>
     * Should only be called once for each task.
     * </p>
     * <p>
     * This method might be called at any time, such as during the call to the {@link IAsyncTask#start} method, before
     * the task finishes cleaning up its data, or in the middle of the task's GUI interactions. The task has to take
     * care to not touch its shared data if it is not prepared to hand that data over to the next task in queue.
     * </p>
     */
    void complete();
}
