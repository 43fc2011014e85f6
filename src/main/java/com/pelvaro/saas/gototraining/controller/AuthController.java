/*
 * Runs interactive OAuth login and silent reauthentication, stores the resulting state and
 * organizer key, and reports the outcome to a listener. authenticate builds an authorizer from the
 * factory. When a token agent arrives, it saves the persistent state, extracts the token and
 * fetches the organizer key; success requires the ROLE_G2W_ORGANIZER authority. During a login,
 * the consumer field holds the code-grant consumer handed over by ListenerCodeGrantSource, which
 * isRedirectUrl and cancelLogin use. finishAuthentication and failAuthentication reset it to null.
 * A code-grant request during reauthentication fails with TOKEN_EXPIRED instead of asking for
 * credentials.
 */
package com.pelvaro.saas.gototraining.controller;

import com.pelvaro.auth.client.IHttpAuthorizer;
import com.pelvaro.auth.client.IHttpTokenAgent;
import com.pelvaro.auth.client.IHttpTokenConsumer;
import com.pelvaro.auth.client.IOAuthCodeGrantConsumer;
import com.pelvaro.auth.client.IOAuthCodeGrantSource;
import com.pelvaro.auth.client.RequestNotInitializedException;
import com.pelvaro.saas.gototraining.auth.AuthCanceledException;
import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.auth.util.TokenAgentUtil;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment;
import com.pelvaro.saas.gototraining.factory.api.IHttpAuthorizerFactory;
import com.pelvaro.saas.gototraining.model.PanelistWebinarInfo;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.api.AuthenticationApi;
import com.pelvaro.saas.gototraining.networking.data.auth.AuthVerificationResponse;
import com.pelvaro.saas.gototraining.telemetry.ILogOutEventBuilder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Controller class for authorizing/authenticating the logged in user with the G2W backend.
 */
public class AuthController implements IAuthController {

    private AuthenticationApi authenticationApi;
    private IAuthSharedPreferencesManager authSharedPreferencesManager;
    /**
     * Non-null only between a login's code-grant request and that attempt's finish or failure; a
     * newer login overwrites it.
     */
    private IOAuthCodeGrantConsumer consumer;
    private IADSSOEnvironment authEnvironment;
    private IHttpAuthorizerFactory httpAuthorizerFactory;
    private ILogOutEventBuilder logOutEventBuilder;
    private CrashReporterApi crashReporterApi;


    public AuthController(AuthenticationApi authenticationApi, IAuthSharedPreferencesManager authSharedPreferencesManager, IADSSOEnvironment authEnvironment,
                          IHttpAuthorizerFactory httpAuthorizerFactory, ILogOutEventBuilder logOutEventBuilder, CrashReporterApi crashReporterApi) {
        this.authenticationApi = authenticationApi;
        this.authSharedPreferencesManager = authSharedPreferencesManager;
        this.authEnvironment = authEnvironment;
        this.httpAuthorizerFactory = httpAuthorizerFactory;
        this.logOutEventBuilder = logOutEventBuilder;
        this.crashReporterApi = crashReporterApi;
    }

    @Override
    public void login(ILoginListener listener) {
        // Login passes false for usePersistentState, while reauthenticate passes true, so only
        // reauthentication asks the factory to build on saved state.
        authenticate(false, listener);
    }

    @Override
    public void reauthenticate(IAuthenticationListener listener) {
        authenticate(true, listener);
    }

    @Override
    public boolean isRedirectUrl(String url) {
        // With no login in progress, every URL is reported as not being a redirect.
        return consumer != null && consumer.inspectNavigation(url);
    }

    @Override
    public void cancelLogin(AuthFailureReason terminationReason) {

        // Cancelling with no pending consumer clears the saved state and then throws
        // IllegalStateException to the caller.
        if(consumer == null) {
            authSharedPreferencesManager.clearAuthState();
            throw new IllegalStateException();
        }
        // The reason travels back through the authorizer as an AuthCanceledException, so
        // authorizationFailed reports it instead of UNKNOWN_ERROR.
        consumer.grantAcquisitionFailure(new AuthCanceledException(terminationReason));
    }

    @Override
    public void logout() {
        // Both stored values are cleared, so isOrganizer returns false until the next successful
        // authentication.
        logOutEventBuilder.onLoggedOut(false);
        authSharedPreferencesManager.clearAuthState();
        authSharedPreferencesManager.clearLastKnownOrganizerKey();
    }

    @Override
    public boolean isOrganizer(IWebinarInfo webinarInfo) {
        // True only when a stored key exists, parses to the webinar's organizer key, and the info
        // is a PanelistWebinarInfo. For example, a stored "1234" with organizer key 1234 gives
        // true for PanelistWebinarInfo and false for any other info type.
        return authSharedPreferencesManager.getLastKnownOrganizerKey() != null
                && webinarInfo.getOrganizerKey() == Long.parseLong(authSharedPreferencesManager.getLastKnownOrganizerKey())
                && (webinarInfo instanceof PanelistWebinarInfo);
    }

    /**
     * Sets up the a new httpAuthorizer to lead us through the OAuth authentication process and then
     * call the getOrganizer key function from the User API
     */
    private void authenticate(
            final boolean usePersistentState,
            final IAuthenticationListener listener) {

        // The factory receives the listener and a grant source bound to it; the resulting
        // authorizer is kept final so acceptTokenAgent can read its persistent state.
        final IHttpAuthorizer httpAuthorizer = httpAuthorizerFactory.createHttpAuthorizer(
                usePersistentState,
                listener,
                new ListenerCodeGrantSource(listener),
                authEnvironment,
                authSharedPreferencesManager);

        httpAuthorizer.requestTokenAgent(new IHttpTokenConsumer() {
            @Override
            public void acceptTokenAgent(IHttpTokenAgent tokenAgent) {
                // State is saved before the organizer-key call. A network failure on that call
                // leaves it in place, while other failures clear it in failAuthentication.
                authSharedPreferencesManager.setAuthState(httpAuthorizer.getPersistentState());
                String authToken;
                try {
                    authToken = TokenAgentUtil.getAuthHeader(tokenAgent);
                } catch (RequestNotInitializedException e) {
                    // A token agent without an initialized request ends the attempt without
                    // calling the organizer-key API.
                    failAuthentication(AuthFailureReason.REQUEST_NOT_INITIALIZED, listener);
                    return;
                }
                getOrganizerKey(authToken, listener);
            }

            @Override
            public void authorizationFailed(Exception e) {
                // Any authorization failure clears saved state first. Only an
                // AuthCanceledException carries a specific reason; every other exception becomes
                // UNKNOWN_ERROR.
                authSharedPreferencesManager.clearAuthState();
                AuthFailureReason failureReason = AuthFailureReason.UNKNOWN_ERROR;
                if (e instanceof AuthCanceledException) {
                    failureReason = ((AuthCanceledException) e).getFailureReason();
                }
                failAuthentication(failureReason, listener);
            }
        });
    }

    /**
     * Collects the organizer key for the logged in user.
     * Fails if the user does not have the organizer authority.
     */
    private void getOrganizerKey(final String authToken, final IAuthenticationListener listener) {
        authenticationApi.getOrganizerKey(authToken, new Callback<AuthVerificationResponse>() {


            @Override
            public void success(AuthVerificationResponse authVerificationResponse, Response response) {
                // The organizer key counts only if the granted authorities contain this role
                // string exactly; otherwise the attempt fails with NO_G2W_AUTHORITY.
                if (authVerificationResponse.getGrantedAuthorities().contains("ROLE_G2W_ORGANIZER")) {
                    Long organizerKey = authVerificationResponse.getOrganizerKey();
                    finishAuthentication(authToken, organizerKey, listener);
                } else {
                    failAuthentication(AuthFailureReason.NO_G2W_AUTHORITY, listener);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network errors are kept apart because failAuthentication preserves stored state
                // for them.
                if (error.getKind() == RetrofitError.Kind.NETWORK) {
                    failAuthentication(AuthFailureReason.NETWORK_ERROR, listener);
                } else {
                    failAuthentication(AuthFailureReason.ORGANIZER_KEY_CALL_FAILED, listener);
                }
            }
        });
    }

    private void finishAuthentication(String authToken, Long organizerKey, IAuthenticationListener listener) {
        // Cleared on success as well as failure, so isRedirectUrl and cancelLogin stop acting on a
        // finished attempt.
        consumer = null;
        // Stored as a decimal string, for example 1234L becomes "1234", which isOrganizer parses
        // back with Long.parseLong.
        authSharedPreferencesManager.setLastKnownOrganizerKey(String.valueOf(organizerKey));
        listener.onAuthenticated(authToken, organizerKey);
    }

    private void failAuthentication(AuthFailureReason failureReason, IAuthenticationListener listener) {
        consumer = null;
        // Only NETWORK_ERROR leaves the saved auth state and organizer key in place; every other
        // reason wipes both before the listener is told.
        if (failureReason != AuthFailureReason.NETWORK_ERROR) {
            authSharedPreferencesManager.clearAuthState();
            authSharedPreferencesManager.clearLastKnownOrganizerKey();
        }
        listener.onAuthenticationFailed(failureReason);
    }

    /**
     * Called by the authorizer when a code grant is needed, bridging that request to the bound
     * listener.
     */
    public class ListenerCodeGrantSource implements IOAuthCodeGrantSource {

        private ListenerCodeGrantSource(IAuthenticationListener listener) {
            this.listener = listener;
        }

        private IAuthenticationListener listener;

        @Override
        public void requestAuthorizationCode(String fullGrantUri, IOAuthCodeGrantConsumer consumer) {
            // Each code-grant request clears saved state first, for login and reauthentication
            // alike.
            authSharedPreferencesManager.clearAuthState();
            if (listener instanceof ILoginListener) {
                // A leftover consumer is reported as a non-fatal and then overwritten, not
                // rejected.
                if (AuthController.this.consumer != null) {
                    crashReporterApi.reportNonFatal(new Exception("old consumer was still around from previous login"));
                }
                // Stored before requesting credentials, so isRedirectUrl and cancelLogin work as
                // soon as the login page is shown.
                AuthController.this.consumer = consumer;
                ((ILoginListener) listener).requestCredentials(fullGrantUri);
            } else {
                // A listener that is not an ILoginListener is never asked for credentials; the
                // attempt fails with TOKEN_EXPIRED.
                failAuthentication(AuthFailureReason.TOKEN_EXPIRED, listener);
            }
        }
    }
}
