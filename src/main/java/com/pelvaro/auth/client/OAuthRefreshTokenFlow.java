package com.pelvaro.auth.client;

import com.pelvaro.foundation.IAsyncTaskCompletionCallback;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponseException;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Executes an OAuth refresh flow
 */
/* package */ class OAuthRefreshTokenFlow implements IAuthorizationFlow, Runnable
{
    /**
     * Construction
     */

    public OAuthRefreshTokenFlow(
        Credential                  credential,
        Executor                    executor,
        IAuthFlowCompletion         completion,
        IAsyncTaskCompletionCallback taskCompletion)
    {
        // The credential is refreshed in place on the executor's thread, so callers share it with
        // this flow.
        _credential = credential;
        _executor = executor;
        _flowCompletion = completion;
        _taskCompletion = taskCompletion;
    }

    /**
     * @see IAuthorizationFlow#activate()
     */
    @Override public void
    activate()
    {
        AuthLogger.get().fine("refreshing access token.");
        try
        {
            // If execute() throws, run() never happens, so both callbacks are made here;
            // _taskCompletion.complete() is thus called once either way.
            _executor.execute(this);
        }
        catch (Exception x)
        {
            // invariant of interface
            _flowCompletion.handleAuthFailure(x);
            _taskCompletion.complete();
        }
    }

    /**
     * @see Runnable#run()
     * Called once the thread on which to run the blocking operation is
     * available.
     */
    @Override public void
    run()
    {
        // TokenResponseException extends IOException and must be caught first. Unchecked
        // exceptions reach no failure callback; they leave run() after the finally block.
        try
        {
            // A true result reports nothing to _flowCompletion from here; this flow signals only
            // failures.
            final boolean   success = _credential.refreshToken();
            if (!success)
            {
            // we got a token response in which no refresh token was decoded
            // without exception.  OAuth requires the refresh token to be
            // returned.
            final Exception reason =
                new RefreshTokenAbsentException(
                    "The authorization server did not provide a refresh token.");
            _flowCompletion.handleAuthFailure(reason);
            }
        }
        catch (TokenResponseException x)
        {
            _flowCompletion.handleAuthFailure(ExceptionUtils.createAuthFailExceptionFor(x));
        }
        catch (IOException x)
        {
            _flowCompletion.handleAuthFailure(x);
        }
        finally
        {
            // when we get here, the task is complete (either we made a
            // new token or failed to make one) and the authorizer should
            // be notified that we are no longer in the executor.
            _taskCompletion.complete();
        }
    }

    /**
     * Implementation
     */

    private final Credential        _credential;
    private final Executor          _executor;
    private final IAuthFlowCompletion       _flowCompletion;
    private final IAsyncTaskCompletionCallback  _taskCompletion;
}
