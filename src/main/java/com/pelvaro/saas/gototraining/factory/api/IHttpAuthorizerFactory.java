/*
 * Contract for producing an HTTP authorizer from the active SSO environment, a code-grant listener
 * and the stored auth preferences. The boolean decides whether stored auth state is reused, and
 * the implementation shown returns null when building fails.
 */
package com.pelvaro.saas.gototraining.factory.api;

import com.pelvaro.auth.client.IHttpAuthorizer;
import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.controller.AuthController;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment;

public interface IHttpAuthorizerFactory {
    IHttpAuthorizer createHttpAuthorizer(boolean usePersistentState, IAuthController.IAuthenticationListener authenticationListener, AuthController.ListenerCodeGrantSource listenerCodeGrant,
                                         IADSSOEnvironment activeEnvironment, IAuthSharedPreferencesManager authSharedPreferencesManager);
}
