/*
 * Builds an OAuth code-grant authorizer from the active environment's client id and its grant,
 * token, redirect and revoke URIs, and returns null if the builder cannot be created or built. An
 * insecure or malformed URI at creation returns null without logging. A failure while configuring
 * or building is logged under the "AuthController" tag and then yields null. Each call creates a
 * new single-thread executor for the builder and, when asked, seeds the builder with the auth
 * state saved in shared preferences.
 */
package com.pelvaro.saas.gototraining.factory;

import android.util.Log;

import com.pelvaro.auth.client.AuthorizerBuildException;
import com.pelvaro.auth.client.HttpAuthProvider;
import com.pelvaro.auth.client.HttpTransport;
import com.pelvaro.auth.client.IHttpAuthorizer;
import com.pelvaro.auth.client.IOAuthCodeGrantAuthorizerBuilder;
import com.pelvaro.auth.client.InsecureSchemeUriException;
import com.pelvaro.auth.client.apache.AHCTokenAgentFactory;
import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.auth.util.MainThreadExecutor;
import com.pelvaro.saas.gototraining.controller.AuthController;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment;
import com.pelvaro.saas.gototraining.factory.api.IHttpAuthorizerFactory;

import java.net.URISyntaxException;
import java.util.concurrent.Executors;

public class HttpAuthorizerFactory implements IHttpAuthorizerFactory {
    @Override
    public IHttpAuthorizer createHttpAuthorizer(boolean usePersistentState, IAuthController.IAuthenticationListener authenticationListener, AuthController.ListenerCodeGrantSource listenerCodeGrant,
                                                 IADSSOEnvironment activeEnvironment, IAuthSharedPreferencesManager authSharedPreferencesManager) {
        IOAuthCodeGrantAuthorizerBuilder oauthBuilder;
        IHttpAuthorizer httpAuthorizer = null;
        String clientId = activeEnvironment.getClientId();
        String authEndpoint = activeEnvironment.getGrantUri();
        String tokenEndpoint = activeEnvironment.getTokenUri();
        String redirectUrl = activeEnvironment.getRedirectUri();
        String revokeUri = activeEnvironment.getRevokeUri();
        try {
            oauthBuilder = HttpAuthProvider.createOAuthCodeGrantAuthorizerBuilder(
                    clientId, authEndpoint, tokenEndpoint, redirectUrl, new AHCTokenAgentFactory(), listenerCodeGrant, Executors.newSingleThreadExecutor());
        } catch (InsecureSchemeUriException | URISyntaxException e) {
            return null;
        }
        // The saved auth state is loaded only when persistent state is requested, so a false flag
        // starts the authorizer without earlier tokens.
        if (usePersistentState)
            oauthBuilder.setPersistentState(authSharedPreferencesManager.getAuthState());
        try {
            oauthBuilder.setRedirectMode(IOAuthCodeGrantAuthorizerBuilder.RedirectMode.REDIRECT_OOB_AUTO);
            // Callbacks go through a MainThreadExecutor instead of the single-thread executor
            // passed at creation.
            oauthBuilder.setCallbackExecutor(new MainThreadExecutor());
            oauthBuilder.setHttpTransport(HttpTransport.ApacheHttpClient);
            oauthBuilder.setRevokeUri(revokeUri);
            // httpAuthorizer stays null if any setter above or build throws, so callers must
            // handle a null result from both failure paths.
            httpAuthorizer = oauthBuilder.build();
        } catch (URISyntaxException | InsecureSchemeUriException | AuthorizerBuildException e) {
            Log.e("AuthController", "Failed to create httpAuthorizer", e);
        }
        return httpAuthorizer;
    }
}
