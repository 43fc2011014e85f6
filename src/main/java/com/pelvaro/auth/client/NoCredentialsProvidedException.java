package com.pelvaro.auth.client;

/**
 * Thrown when authorizer builder is missing necessary key and/or secret parameters
 */
public class NoCredentialsProvidedException extends Exception {

    /**
     * Checked, so every caller of the builder must catch or declare it; it carries no message or
     * cause.
     */
    private static final long serialVersionUID = 1L;

}
