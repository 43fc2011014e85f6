/*
 * Collects the code-grant settings (grant URI, redirect URI, redirect mode, and either a code
 * grant source or a ready grant code), then build() turns them into an authorizer. build() first
 * registers a CodeGrantStateSerializer, then runs the shared base build, then checks and fills in
 * the code-grant settings. It ends by handing an OAuthCodeGrantTokenFlowFactory and this builder
 * to a new OAuthAuthorizer. build() changes the builder's own fields, so a second call on the same
 * builder fails once a grant code was set.
 */
package com.pelvaro.auth.client;

import com.pelvaro.auth.client.persist.CodeGrantStateSerializer;

import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Builder for authorizers using the OAuth code grant flow.
 *
 */
class OAuthCodeGrantAuthorizerBuilder extends OAuthAuthorizerBuilder<IOAuthCodeGrantAuthorizerBuilder> implements IOAuthCodeGrantAuthorizerBuilder {

    @Override
    IOAuthCodeGrantAuthorizerBuilder _this() {
        return this;
    }

    @Override
    public IOAuthCodeGrantAuthorizerBuilder setGrantUri(String grantUri) throws URISyntaxException, InsecureSchemeUriException {
        OAuthCodeGrantAuthorizerBuilder.validateSecureUri(grantUri);
        _grantUri = grantUri;
        return this;
    }

    @Override
    public IOAuthCodeGrantAuthorizerBuilder setRedirectUri(String redirectUri) throws URISyntaxException, InsecureSchemeUriException {
        OAuthCodeGrantAuthorizerBuilder.validateAbsoluteUri(redirectUri);
        _matchRedirectUri = redirectUri;
        return this;
    }

    @Override
    public IOAuthCodeGrantAuthorizerBuilder setRedirectMode(RedirectMode mode) {
        _redirectMode = mode;
        return this;
    }

    @Override
    public IOAuthCodeGrantAuthorizerBuilder setCodeGrantSource(IOAuthCodeGrantSource codeGrantSource) {
        _codeGrantSource = codeGrantSource;
        return this;
    }

    @Override
    public IOAuthCodeGrantAuthorizerBuilder setGrantCode(String authCode) {
        _authCode = authCode;
        return this._this();
    }

    /**
     * The serializer gets the scopes as they stand now; if persisted state later replaces the
     * builder's scopes field, this serializer keeps the earlier array. A null mode is recorded as
     * REDIRECT_NORMAL, matching the default build() applies.
     */
    private void createSerializer() {
        CodeGrantStateSerializer serializer =
                        new CodeGrantStateSerializer(tokenUri(), _grantUri, _matchRedirectUri,
                                        _redirectMode != null ?
                                                        _redirectMode : RedirectMode.REDIRECT_NORMAL,
                                        scopes());
        this.setSerializer(serializer);
    }

    @Override
    public IHttpAuthorizer build() throws UnsupportedRedirectUriException
    {
        // Must run before baseBuild, which deserializes persisted bytes through the serializer;
        // without it that step throws, is swallowed, and the build proceeds as if no state was
        // persisted.
        createSerializer();

        baseBuild();
        
        // A second build() also lands here, because the first call stored a CodeGrantSource in
        // _codeGrantSource.
        if (this._authCode != null) {
            if (_codeGrantSource != null) {
                throw new IllegalStateException("The code grant source and the grant code should not both be set.");
            }

            // Wrap the supplied grant code in a one-shot code grant source.
            _codeGrantSource = new CodeGrantSource(this._authCode);
        }

        // Checked after the wrap above, so a grant code alone satisfies the source requirement.
        if ((_grantUri == null) ||
            (_matchRedirectUri == null) ||
            (_codeGrantSource == null))
        {
            throw new IllegalStateException("the builder has insufficient data");
        }

        // Locale.ROOT keeps the lowercase fold independent of the default locale, so
        // "URN:ietf:wg:oauth:2.0:oob" with no grant code also switches on the persisted-state
        // requirement.
        if (_authCode == null && _matchRedirectUri.toLowerCase(Locale.ROOT).startsWith("urn:")) {
            // A urn: redirect without a supplied grant code requires valid persisted state.
            setRequiresValidPersistedState(true);
        }

        // The computed redirect URI to be effected relative to the browser.
        final String redirectUri;

        if (_redirectMode == null) _redirectMode = RedirectMode.REDIRECT_NORMAL;

        // The mode only picks the URI sent in the grant and token requests; _matchRedirectUri
        // stays the one used to recognize the redirect. For example, REDIRECT_OOB sends
        // "urn:ietf:wg:oauth:2.0:oob" while the configured URI is still matched.
        switch (_redirectMode) {
        case REDIRECT_OOB:
            redirectUri = REDIRECT_OOB_URI;
            break;
        case REDIRECT_OOB_AUTO:
            redirectUri = REDIRECT_OOB_AUTO_URI;
            break;
        case REDIRECT_NORMAL:
        default:
            redirectUri = _matchRedirectUri;
            break;
        }

        IOAuthInitialFlowFactory initialFlowFactory = new OAuthCodeGrantTokenFlowFactory()
            .setClientId(clientId())
            .setGrantUri(_grantUri)
            .setRedirectUri(redirectUri)
            .setMatchRedirectUri(_matchRedirectUri)
            .setTokenUri(tokenUri())
            .setScopes(scopes())
            .setCodeGrantSource(_codeGrantSource)
            .setOffThreadExecutor(offThreadExecutor())
            .setCallbackExecutor(callbackExecutor())
            .setHttpTransport(transport())
            .setJsonFactory(jsonFactory())
            .setClientAuthentication(clientAuthentication());

        try {
            return new OAuthAuthorizer(this, initialFlowFactory);
        }
        catch (InvalidPersistentStateException x) {
            throw new UnsupportedRedirectUriException(x);
        }
    }

    private String _grantUri;
    private String _matchRedirectUri;
    private RedirectMode _redirectMode;
    private IOAuthCodeGrantSource _codeGrantSource;
    private String _authCode;

    /* An IOAuthCodeGrantSource that hands out the supplied authorization
       code once; later requests report a failure.
    */
    private class CodeGrantSource implements IOAuthCodeGrantSource {
        private String _authCode;

        CodeGrantSource(String authCode) {
            _authCode = authCode;
        }

        @Override
        public void requestAuthorizationCode(String fullGrantUri, IOAuthCodeGrantConsumer consumer)
        {
            // After the first request _authCode is null, so a repeated request is reported to the
            // consumer as a failure instead of reusing the code.
            if (_authCode == null) {
                consumer.grantAcquisitionFailure(new IllegalStateException("The auth code was already consumed."));
            } else {
                // The consumer must also implement IOAuthCodeGrantDirectConsumer; with assertions
                // off, any other consumer fails on the cast with ClassCastException.
                assert consumer instanceof IOAuthCodeGrantDirectConsumer;
                ((IOAuthCodeGrantDirectConsumer) consumer).acceptGrantCode(_authCode);
                // Clearing the code after handing it over is what makes this source single-use.
                _authCode = null;
            }
        }
    }
}
