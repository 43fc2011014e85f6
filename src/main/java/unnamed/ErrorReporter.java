package unnamed;

/**
 * Reports an unexpected error: it is logged with its exception.
 */
public class ErrorReporter {

    public static void report(String message, Throwable e) {
        LogEntry.logError(message, e);
    }
}
