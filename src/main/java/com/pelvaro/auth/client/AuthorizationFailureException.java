package com.pelvaro.auth.client;

/**
 * Represents failure of an authorization step.  This is the base class for all errors arising in the authorization process.
 */
public class AuthorizationFailureException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates an instance of {@code AuthorizationFailureException}.
     * @param error  The one-word error as defined by the specification.
     * @param errorDescription  The more-descriptive error messsage indicating the reason for the error.
     */
    public AuthorizationFailureException(String error, String errorDescription) {
        super(errorDescription);
        _error = error;
    }

    /**
     * Instantiates an instance of {@code AuthorizationFailureException} that serves as a wrapper for another exception.
     * This error is not associated with a particular OAuth2 flow, so this wrapper may be used for a variety of exception
     * types and abstract them.
     * @param cause  The wrapped exception.
     * @note Other constructors on this class instantiate instances that implement an OAuth2 error behavior as defined by the specification.
     * Many of these errors expect to be built from Json-compliant responses.
     */
    public AuthorizationFailureException(Throwable cause) {
        super(cause);
        // Exceptions that wrap a cause report "(unknown)" as their error code.
        _error = "(unknown)";
    }
    
    /**
     * Instantiates an instance of {@code AuthorizationFailureException} that serves as a wrapper for another exception, and
     * additionally implements an OAuth2 error.
     * @param error  The one-word error as defined by the specification.
     * @param errorDescription  The more-descriptive error messsage indicating the reason for the error.
     * @param cause  The wrapped exception.
     */
    public AuthorizationFailureException(String error, String errorDescription, Throwable cause) {
        super(errorDescription, cause);
        _error = error;
    }

    /**
     * Obtains the error sent by the server.
     */
    public String getError() {
        return _error;
    }

    /**
     * Constructs the most-specific instance of {@code AuthorizationFailureException} that matches the supplied error string.  This flavor
     * of {@code createSpecific} behaves the same as {@link #createSpecific(String, String, Throwable, boolean, ISpecificFactory)}, but
     * specifies no mapping function extension.
     * @param error  The one-word error as defined by the OAuth2 specification.
     * @param errorDescription  The more-descriptive error messsage indicating the reason for the error, or null.
     * @param cause  An optional {@code Throwable} cause.  Cause may be specified if and only if not null or empty.
     * @param returnNullIfNoMatch  If true, return null if no specific mapping can be made.  If false, return a non-specific
     * instance capturing the OAuth2 error message (the caller will be able to query that error code and must perform its own extension.)
     */
    public static AuthorizationFailureException createSpecific(String error, String errorDescription, Throwable cause, boolean returnNullIfNoMatch) {
        // Uses the default factory, which recognizes the standard OAuth2 error codes.
        return createSpecific(error, errorDescription, cause, returnNullIfNoMatch, _defaultFactory);
    }

    /**
     * Constructs the most-specific instance of {@code AuthorizationFailureException} that matches the supplied OAuth2 error string.
     * @param error  The one-word error as defined by the OAuth2 specification.
     * @param errorDescription  The more-descriptive error messsage indicating the reason for the error, or null.
     * @param cause  An optional {@code Throwable} cause.  Cause may be specified if and only if not null or empty.
     * @param returnNullIfNoMatch  If true, return null if no specific mapping can be made.  If false, return a non-specific
     * instance capturing the OAuth2 error message (the caller will be able to query that error code and must perform its own extension.)
     * @param factory  An instance of {@code ISpecificFactory} providing the mapping function for the returned error.
     */
    public static AuthorizationFailureException createSpecific(String error, String errorDescription, Throwable cause,
                                                               boolean returnNullIfNoMatch, ISpecificFactory factory)
    {
        // This is only an assertion. With assertions disabled, a null factory fails with
        // NullPointerException at the factory call below.
        assert factory != null;
        AuthorizationFailureException result = null;
        // A null error becomes "(unknown)" so factories can compare without null checks. That
        // string matches no code in either factory, so no specific exception is chosen for it.
        if (error == null)
            error = "(unknown)";
        
        AuthorizationFailureException x = factory.createSpecific(error, errorDescription);
        if (x == null) {
            if (returnNullIfNoMatch)
                return result;
            // This is the generic fallback. Its null error code is replaced by setError below.
            x = new AuthorizationFailureException(null, errorDescription);
        }
        // initCause throws IllegalStateException if the exception built by the factory already has
        // a cause.
        if (cause != null)
            x.initCause(cause);
        
        // Always records the error string as received, overriding what the specific constructor
        // set. An input of "ACCESS_DENIED" matches case-insensitively, yet getError returns
        // "ACCESS_DENIED".
        x.setError(error);
        result = x;
        return result;
    }

    /**
     * Returns the specific exception for an error code, or null when there is no match.
     * createSpecific never passes a null error.
     */
    interface ISpecificFactory {
        AuthorizationFailureException createSpecific(String error, String errorDescription);
    }

    private static ISpecificFactory _defaultFactory = new ISpecificFactory() {
        @Override
        public AuthorizationFailureException createSpecific(String error, String errorDescription) {
            assert error != null;
            // Case-insensitive match against the OAuth2 error codes. An unknown code gives null.
            return ( error.equalsIgnoreCase("invalid_request") ? new InvalidRequestException(errorDescription) :
                     error.equalsIgnoreCase("unauthorized_client") ? new UnauthorizedClientException(errorDescription) :
                     error.equalsIgnoreCase("invalid_client") ? new InvalidClientException(errorDescription) : 
                     error.equalsIgnoreCase("access_denied") ? new AccessDeniedException(errorDescription) :
                     error.equalsIgnoreCase("unsupported_response_type") ? new UnsupportedResponseTypeException(errorDescription) :
                     error.equalsIgnoreCase("invalid_scope") ? new InvalidScopeException(errorDescription) :
                     error.equalsIgnoreCase("server_error") ? new ServerErrorException(errorDescription) :
                     error.equalsIgnoreCase("temporarily_unavailable") ? new TemporarilyUnavailableException(errorDescription) :
                     error.equalsIgnoreCase("invalid_grant") ? new InvalidGrantException(errorDescription) :
                     error.equalsIgnoreCase("unsupported_grant_type") ? new UnsupportedGrantTypeException(errorDescription) :
                     error.equalsIgnoreCase("unsupported_token_type") ? new UnsupportedTokenTypeException(errorDescription) :
                     null);
        };
    };
    
    /**
     * Exists only for derived classes.
     */
    protected AuthorizationFailureException() {
    }

    /**
     * The error code is "(unknown)" until setError replaces it.
     */
    protected AuthorizationFailureException(String errorDescription) {
        super(errorDescription);
        _error = "(unknown)";
    }
    /**
     * Returns this so the call can be chained.
     */
    protected AuthorizationFailureException setError(String error) {
        _error = error;
        return this;
    }
    
    private String _error;
    
}
