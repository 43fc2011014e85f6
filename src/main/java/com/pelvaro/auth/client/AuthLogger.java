package com.pelvaro.auth.client;

import java.util.logging.Logger;

/**
 * There is one logger in the authorization library and logging is done to it.  The log level is NOT set - configure it via the <i>logging.properties</i>
 * file for outside this library.
 */
public final class AuthLogger {
    /**
     * Gets the logger for the authorization library
     * @return  The logger for the authorization library.
     */
    public static Logger get() {
        // Uses the logger named after this package, so its level can be set under that name in
        // logging.properties.
        return Logger.getLogger(_getName());
    }
    
    private static String _getName() {
        return AuthLogger.class.getPackage().getName();
    }
    
    /**
     * Private so the class cannot be instantiated; only static access is intended.
     */
    private AuthLogger() {}
}
