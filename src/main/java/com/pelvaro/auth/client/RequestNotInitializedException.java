package com.pelvaro.auth.client;

/**
 * Thrown when an attempt is made to read or modify the state of
 * an HTTP request whose state cannot be read or modified.
 */
public class RequestNotInitializedException extends Exception
{
    /**
     * No message or cause is carried; callers act on the exception type alone.
     */
    private static final long serialVersionUID = 1L;
}
