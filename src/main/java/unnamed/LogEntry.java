package unnamed;

import android.util.Log;

/**
 * Writes the app's log entries to the Android log under one tag.
 */
public class LogEntry {

    private static final String TAG = "G2M";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message, Throwable e) {
        Log.i(TAG, message, e);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message, Throwable e) {
        Log.i(TAG, message, e);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void logError(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
