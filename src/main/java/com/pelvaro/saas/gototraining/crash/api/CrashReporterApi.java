package com.pelvaro.saas.gototraining.crash.api;

/**
 * Lets callers report crashes without depending on Crashlytics. CrashReporter is the
 * implementation.
 */
public interface CrashReporterApi {

    // Reporting

    /**
     * Sends non-fatal crash report
     */
    void reportNonFatal(Throwable throwable);

    /**
     * Adds a logged message to crash report
     * @param level Logging error level
     * @param tag Identifying tag
     * @param message String message
     */
    void customLog(int level, String tag, String message);

    // User Identification

    /**
     * Associates user identifier to the crash report
     */
    void setUserIdentifier(String identifier);

    /**
     * Associates user name/alias to the crash report
     */
    void setUserName(String name);

    /**
     * Associates user email to the crash report
     */
    void setUserEmail(String email);

    // Flags

    void setFlag(String key, boolean value);

    /**
     * Overloads attach typed key/value pairs to later reports. Pick the one matching the value's
     * type.
     */
    void setFlag(String key, double value);

    void setFlag(String key, float value);

    void setFlag(String key, int value);
}
