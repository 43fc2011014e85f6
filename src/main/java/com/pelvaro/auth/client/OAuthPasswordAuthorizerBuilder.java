/*
 * Builds an OAuth password-grant authorizer. build() first installs a PasswordStateSerializer made
 * from the current token URI and scopes, then runs baseBuild, then requires a credentials source.
 * Only after that does it wire an OAuthPasswordTokenFlowFactory from the builder's settings into a
 * new OAuthAuthorizer. The setters return _this() so that chained calls keep the
 * IOAuthPasswordAuthorizerBuilder type.
 */
package com.pelvaro.auth.client;

import com.pelvaro.auth.client.persist.PasswordStateSerializer;

/**
 * Builds an OAuth password authorizer object.
 */
class OAuthPasswordAuthorizerBuilder extends OAuthAuthorizerBuilder<IOAuthPasswordAuthorizerBuilder> implements IOAuthPasswordAuthorizerBuilder
{
    /**
     * API
     */

    @Override IOAuthPasswordAuthorizerBuilder
    _this()
    {
        // Gives the generic base builder this object typed as the password-builder interface, so
        // inherited setters can be chained with setCredentialsSource.
        return this;
    }

    /* (non-Javadoc)
     * @see com.pelvaro.auth.client.IOAuthPasswordAuthorizerBuilder#setCredentialsSource(com.pelvaro.auth.client.IHttpCredentialsSource)
     */
    @Override
    public IOAuthPasswordAuthorizerBuilder
    setCredentialsSource(
        IHttpCredentialsSource  credentialsSource)
    {
        _credentialsSource = credentialsSource;
        return _this();
    }

    /**
     * Installs a serializer for the password grant state.
     */
    private void createSerializer()
    {
        final String    tokenUri = tokenUri();
        final String[]  scopes = scopes();
        setSerializer(
            new PasswordStateSerializer(
                tokenUri,
                scopes));
    }

    @Override public IHttpAuthorizer
    build()
        throws AuthorizerBuildException
    {
        // The serializer reads the token URI and scopes as they stand at this call, so it must be
        // created after those setters and is in place before baseBuild runs.
        createSerializer();
        baseBuild();

        // This check comes after the serializer is set and baseBuild has run, and it throws
        // IllegalStateException rather than AuthorizerBuildException.
        if (_credentialsSource == null)
        {
            throw new IllegalStateException("the builder has insufficient data");
        }

        final IOAuthInitialFlowFactory  initialFlowFactory;
        // Each setting is passed from the builder's accessors into the factory, which the
        // authorizer then uses to start password-grant flows.
        initialFlowFactory =
            new OAuthPasswordTokenFlowFactory()
                .setTokenUri(tokenUri())
                .setScopes(scopes())
                .setCredentialsSource(_credentialsSource)
                .setOffThreadExecutor(offThreadExecutor())
                .setCallbackExecutor(callbackExecutor())
                .setHttpTransport(transport())
                .setJsonFactory(jsonFactory())
                .setClientAuthentication(clientAuthentication());

        try
        {
            final IHttpAuthorizer   authorizer =
                new OAuthAuthorizer(
                    this,
                    initialFlowFactory);
            return authorizer;
        }
        catch (InvalidPersistentStateException x)
        {
            // Logs the full stack trace of an InvalidPersistentStateException from the
            // OAuthAuthorizer constructor, then wraps it so callers see only
            // AuthorizerBuildException.
            AuthLogger.get().warning(ExceptionUtils.getStackTraceAsString(x));
            throw new AuthorizerBuildException(x);
        }
    }

    /**
     * Implementation
     */

    private IHttpCredentialsSource  _credentialsSource;
}
