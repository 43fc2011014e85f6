package com.pelvaro.commoncomponents.universal.gotomeeting;

import com.pelvaro.commoncomponents.utils.Log;
import com.seltaren.foundation.scheduler.Scheduler;

/**
 * Drives the foundation {@link Scheduler}: while at least one session runs, a background thread keeps running its
 * schedules (timers and callbacks of the session stack). Each {@link #run()} counts one more session and
 * {@link #stop()} one less; the thread ends with the last session.
 */
public class MCCSchedulerDriver implements Runnable {

    // Pause between two scheduler slices
    private static final long IDLE_MILLIS = 5;

    private static MCCSchedulerDriver _instance;

    private int _numberOfSessions = 0;
    private Thread _thread;

    public static synchronized MCCSchedulerDriver getInstance() {
        if (_instance == null) {
            _instance = new MCCSchedulerDriver();
        }
        return _instance;
    }

    private MCCSchedulerDriver() {
    }

    /**
     * Counts a new session and starts driving the scheduler if it is not driven yet. Returns at once.
     */
    @Override
    public synchronized void run() {
        _numberOfSessions++;
        if (_thread == null) {
            _thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    _drive(Thread.currentThread());
                }
            }, "MCCSchedulerDriver");
            _thread.setDaemon(true);
            _thread.start();
        }
    }

    /**
     * Counts a session less; the scheduler is no longer driven once no session is left.
     */
    public synchronized void stop() {
        if (_numberOfSessions > 0) {
            _numberOfSessions--;
        }
        if (_numberOfSessions == 0) {
            _thread = null;
        }
    }

    public synchronized int getNumberOfSessions() {
        return _numberOfSessions;
    }

    private synchronized boolean _isDriving(Thread thread) {
        return _thread == thread;
    }

    private void _drive(Thread thread) {
        Scheduler scheduler = Scheduler.getScheduler();
        while (_isDriving(thread)) {
            try {
                scheduler.run();
            } catch (Exception e) {
                Log.error("MCCSchedulerDriver: error running the scheduler", e);
            }
            try {
                Thread.sleep(IDLE_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
