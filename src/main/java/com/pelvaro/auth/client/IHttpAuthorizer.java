package com.pelvaro.auth.client;

/**
 * The main interface through which a logged in authorizer can issue token
 * agents for authorized access to resources.
 *
 * <p/>When constructed and used correctly, each object instance uniquely
 * implementing this interface allows the holder to issue token agents for
 * a set of resources corresponding to the authorized scopes of the underlying
 * authorization object.
 *
 * <p>Clients should not implement this interface.
 */
public interface IHttpAuthorizer
{
    /**
     * Requests an object which can supply an OAuth authorization header value
     * for requests to the authorized resources.  The agent, or the failure to
     * obtain one, is delivered to <tt>consumer</tt>.
     *
     * @param consumer an {@link IHttpTokenConsumer} implementation.
     */
    public void requestTokenAgent(
            IHttpTokenConsumer consumer);

    /**
     * Registers a user application credential update listening object for this
     * instance.
     *
     * @param listener the {@link IHttpAuthUpdateListener} instance listening
     *                 for credential changes.
     * @see #unregisterUpdateListener
     */
    public void registerUpdateListener(IHttpAuthUpdateListener listener);

    /**
     * Removed a registered credential update listener from this authorizer.
     *
     * @param listener a user application listener added via
     *                 {@link #registerUpdateListener(IHttpAuthUpdateListener)}
     *
     * @see #registerUpdateListener
     */
    public void unregisterUpdateListener(IHttpAuthUpdateListener listener);

    /**
     * Gets the list of OAuth 2 scopes for which current OAuth credentials are
     * known to allow access.
     *
     * @return an empty array if no credentials are known to exist.
     */
    public String[] getAuthorizedScopes();

    /**
     * Requests this authorizer's current opaque persistent state.  This state
     * can construct a new instance of a compatible authorizer through the
     * builder type from which this authorizer was created.
     *
     * <p>This method executes synchronously on the calling thread.
     *
     * <p>The persisted state is protected using the crypto agent supplied to the
     * originating {@link  IOAuthAuthorizerBuilder builder}.
     *
     * @return The current full state, suitable for the construction of
     *         a new compatible authorizing instance through the builder which
     *         originated this authorizer.
     *
     * @see IOAuthAuthorizerBuilder#setPersistentState(byte[])
     * @see IOAuthAuthorizerBuilder#setCryptoAgent(IPersistCryptoAgent)
     */
    byte[] getPersistentState();

    /**
     * An asynchronous operation that revokes this instance's authorizable scope
     * from the remote server, and persistent state held at the server.
     *
     * @param callback the non-null {@link IRevokeTokenCallback} callback
     *        notified when the operation completes or fails.
     */
    public void revoke(IRevokeTokenCallback callback);
}
