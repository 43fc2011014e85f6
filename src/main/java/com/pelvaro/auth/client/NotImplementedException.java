package com.pelvaro.auth.client;

/**
 * Thrown when auth framework performs an operation
 * that hasn't been implemented.
 */
public class NotImplementedException extends RuntimeException {

    /**
     * Unchecked, so it can escape any call without being declared.
     */
    private static final long serialVersionUID = 1L;
}
