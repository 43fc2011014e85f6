package unnamed;

import android.content.Context;

/**
 * Reports errors and crashes: once initialised, uncaught exceptions are logged before the default handler runs.
 */
public class CrashReporter {

    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                LogEntry.logError("Uncaught exception in " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void reportError(String message, Throwable e) {
        LogEntry.logError(message, e);
    }
}
