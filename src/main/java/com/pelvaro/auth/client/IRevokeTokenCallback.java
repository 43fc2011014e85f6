package com.pelvaro.auth.client;

/**
 * Exactly one outcome applies per revocation. After success, the authorizer cannot use the revoked
 * token.
 */
public interface IRevokeTokenCallback
{
    /**
     * Once a token revocation request has been completed <em>successfully</em>
     * by an authorizer, it will be unusable by that authorizer.
     */
    public void onSuccess();

    /**
     * Called upon failure to revoke a token.
     * @param x the exception resulting in the failure.  Typically an
     *        {@link AuthorizationFailureException} or a
     *        {@link HttpResponseException} when the failure is connected
     *        to server processing.
     */
    public void onFailure(final Exception x);
}
