package com.pelvaro.auth.client;

import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static helpers for converting exceptions; this class is never instantiated.
 */
final class ExceptionUtils {

	/**
	 * Returns the stack trace of the provided exception, as a string.
	 *
	 * @param t a {@link Throwable} for which the stack trace is required.
	 *
	 * @return a string representing the stack trace of {@code t}.
	 */
	public static String getStackTraceAsString(
			final Throwable t)
	{
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);

		t.printStackTrace(pw);

		return sw.toString();
	}

    /**
     * An Exception is returned as is. Any other throwable becomes the cause of a new
     * RuntimeException.
     */
    public static Exception toException(Throwable t)
    {
        final Exception x;
        if (t instanceof Exception) {
            x = (Exception)t;
        }
        else {
            x = new RuntimeException(t);
        }
        return x;
    }

    public static AuthorizationFailureException createAuthFailExceptionFor(
            final TokenErrorResponse tokenError)
    {
        return AuthorizationFailureException.createSpecific(
                tokenError.getError(), tokenError.getErrorDescription(), null, false);
    }

    /**
     * When the token error response has no parsed details, a generic failure wrapping trx is
     * returned. Otherwise a specific failure is built from the error code and description, with
     * trx as the cause. The overload above passes no cause.
     */
    public static AuthorizationFailureException createAuthFailExceptionFor(
            final TokenResponseException trx)
    {
        final TokenErrorResponse tokenError = trx.getDetails();
        final AuthorizationFailureException x = (tokenError == null)
                ? new AuthorizationFailureException(trx)
                : AuthorizationFailureException.createSpecific(
                        tokenError.getError(),
                        tokenError.getErrorDescription(),
                        trx, false);

        return x;
    }

	private ExceptionUtils() {
		// To prevent instantiation of this class
	}
}
