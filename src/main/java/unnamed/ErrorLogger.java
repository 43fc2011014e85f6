package unnamed;

/**
 * Logs an error with its exception.
 */
public class ErrorLogger {

    public static void logError(String message, Throwable e) {
        LogEntry.logError(message, e);
    }
}
