package com.seltaren.foundation.scheduler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/** Timers on the foundation Scheduler, run here by hand as MCCSchedulerDriver runs it. */
public class TimerTaskTest {

    @Test
    public void timerRestartedAfterStopFiresAgain() throws Exception {
        Scheduler scheduler = Scheduler.getScheduler();
        AtomicInteger fired = new AtomicInteger();
        TimerTask timer = new TimerTask(fired::incrementAndGet, 10, false);
        timer.start();
        Thread.sleep(30);
        scheduler.run();
        assertEquals(1, fired.get());

        timer.stop();
        Thread.sleep(30);
        scheduler.run();
        timer.start();
        Thread.sleep(30);
        scheduler.run();
        assertEquals(2, fired.get());
    }
}
