/*
 * Assembles the authentication stack from the current environment. That environment selects the
 * auth service base URL and the SSO environment, the URL backs a Retrofit AuthenticationApi, and
 * the API is combined with a private SharedPreferences store, an HTTP authorizer factory, a logout
 * telemetry builder and a crash reporter into one singleton IAuthController. The authentication
 * and logout event builders are also graph singletons. The endpoint, API, preferences manager, SSO
 * environment and authorizer factory are rebuilt on each request.
 */
package com.pelvaro.saas.gototraining.di.auth;

import android.content.Context;

import com.pelvaro.saas.gototraining.auth.AuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.controller.AuthController;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.di.annotation.AuthServiceEndpoint;
import com.pelvaro.saas.gototraining.di.annotation.CurrentEnvironment;
import com.pelvaro.saas.gototraining.environment.Environment;
import com.pelvaro.saas.gototraining.environment.auth.ADSSOEnvironmentBuilder;
import com.pelvaro.saas.gototraining.environment.auth.AuthServiceEnvironments;
import com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment;
import com.pelvaro.saas.gototraining.factory.HttpAuthorizerFactory;
import com.pelvaro.saas.gototraining.factory.api.IHttpAuthorizerFactory;
import com.pelvaro.saas.gototraining.networking.api.AuthenticationApi;
import com.pelvaro.saas.gototraining.telemetry.AuthenticationEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.ILogOutEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.LogOutEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Module that provides Auth-related dependencies.
 */
@Module(
        complete = false,
        library = true
)
public class AuthModule {

    /**
     * This is the name of the SharedPreferences file that backs IAuthSharedPreferencesManager.
     * Renaming it would point the manager at a new, empty file, and values already saved under the
     * old name would no longer be read.
     */
    private static final String AUTH_SHARED_PREFERENCES_FILE = "G2W_V2_Auth";

    @Provides
    @AuthServiceEndpoint
    public Endpoint provideAuthServiceEndpoint(@CurrentEnvironment final Environment currentEnvironment) {
        // A fixed endpoint keeps the URL it was given. Any AuthenticationApi built from it stays
        // on the environment that was current when the endpoint was created.
        return Endpoints.newFixedEndpoint(AuthServiceEnvironments.from(currentEnvironment));
    }

    @Provides AuthenticationApi provideAuthenticationApi(@AuthServiceEndpoint final Endpoint endpoint) {
        // Logging is turned off, so request and response contents are not written to the log.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                .setRequestInterceptor(new RequestInterceptor() {

                    @Override
                    public void intercept(RequestFacade request) {
                        // The interceptor runs on every request made through this API and adds
                        // both headers each time.
                        request.addHeader("ClientName", "android");
                        request.addHeader("Content-Type", "application/json");
                    }


                })
                .build();

        // Retrofit returns a dynamic proxy that implements AuthenticationApi's annotated methods
        // as HTTP calls against the endpoint.
        return restAdapter.create(AuthenticationApi.class);
    }

    @Provides IAuthSharedPreferencesManager provideAuthSharedPreferencesManager(final Context context) {
        // MODE_PRIVATE restricts the file to this application's own user ID.
        return new AuthSharedPreferencesManager(context.getSharedPreferences(AUTH_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE));
    }

    @Provides
    IADSSOEnvironment provideAuthEnvironment(@CurrentEnvironment Environment environment){
        // The SSO environment is derived from the same @CurrentEnvironment value that selects the
        // auth service URL.
        return ADSSOEnvironmentBuilder.getAuthEnvironment(environment);
    }

    @Provides
    @Singleton
    IAuthController provideAuthController(final AuthenticationApi authenticationApi,
                                          final IAuthSharedPreferencesManager authSharedPreferencesManager,
                                          final IADSSOEnvironment adssoEnvironment,
                                          final IHttpAuthorizerFactory httpAuthorizerFactory,
                                          final ILogOutEventBuilder logOutEventBuilder,
                                          final CrashReporterApi crashReporterApi) {
        // The controller is a singleton, so it keeps the AuthenticationApi, endpoint and SSO
        // environment that were resolved at its first creation, even if the current environment
        // later changes.
        return new AuthController(authenticationApi, authSharedPreferencesManager, adssoEnvironment,
                httpAuthorizerFactory, logOutEventBuilder, crashReporterApi);
    }

    @Provides
    @Singleton
    public AuthenticationEventBuilder provideAuthenticationEventBuilder(final ITelemetry telemetry,
                                                                        final TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
        return new AuthenticationEventBuilder(telemetry, telemetrySharedPreferencesManager);
    }

    @Provides
    @Singleton
    public ILogOutEventBuilder provideLogOutEventBuilder(final ITelemetry telemetry,
                                                         final TelemetrySharedPreferencesManager
                                                                 telemetrySharedPreferencesManager) {
        return new LogOutEventBuilder(telemetry, telemetrySharedPreferencesManager);
    }

    @Provides
    public IHttpAuthorizerFactory provideHttpAuthorizerFactory() {
        // The factory takes no dependencies, so it can be built directly on each request.
        return new HttpAuthorizerFactory();
    }
  }
