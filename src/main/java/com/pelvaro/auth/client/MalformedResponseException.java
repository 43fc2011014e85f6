package com.pelvaro.auth.client;

import java.io.IOException;

/**
 * An instance of a class that extends {@code IOException} and represents a server response that could not be parsed.
 */
public class MalformedResponseException extends IOException
{
    private static final long serialVersionUID = 1L;

    public MalformedResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
