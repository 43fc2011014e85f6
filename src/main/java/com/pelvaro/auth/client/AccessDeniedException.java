package com.pelvaro.auth.client;

/** 
 * An instance of a class that extends {@code AuthorizationFailureException} and represents an access_denied error condition.
 */
public class AccessDeniedException extends AuthorizationFailureException
{
    private static final long serialVersionUID = 1L;
    /**
     * Instantiates an {@code AccessDeniedException}
     * @param errorDescription  The human-readable error description of the failure.
     */
    public AccessDeniedException(String errorDescription) {
        // The error code starts as "(unknown)". createSpecific then overwrites it with the error
        // string it received.
        super(errorDescription);
    }
}
