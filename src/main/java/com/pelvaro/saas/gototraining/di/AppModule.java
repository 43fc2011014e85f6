/*
 * Declares the root module of the dependency graph, built around the running application object.
 * It exposes that object as the Context, derives the web service endpoint and URL from the current
 * Environment, and builds a RestAdapter with fixed headers. It turns that adapter into a
 * WebinarServiceApi and assembles the feedback and organizer join controllers from these pieces
 * plus bindings from the included modules.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.GoToWebinarApp;
import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.controller.OrganizerJoinController;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOrganizerJoinController;
import com.pelvaro.saas.gototraining.crash.CrashReporter;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.di.annotation.CurrentEnvironment;
import com.pelvaro.saas.gototraining.di.annotation.WebinarServiceEndpoint;
import com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl;
import com.pelvaro.saas.gototraining.di.auth.AuthModule;
import com.pelvaro.saas.gototraining.di.post_session.NPSModule;
import com.pelvaro.saas.gototraining.environment.Environment;
import com.pelvaro.saas.gototraining.environment.broker.WebinarBrokerEnvironments;
import com.pelvaro.saas.gototraining.feedback.FeedbackController;
import com.pelvaro.saas.gototraining.feedback.IFeedbackController;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.ui.activity.AuthActivity;
import com.pelvaro.saas.gototraining.ui.activity.SplashActivity;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Entrypoint for application graph
 */
@dagger.Module(
        injects = {GoToWebinarApp.class, AuthActivity.class, SplashActivity.class},
        includes = {UiModule.class, DataModule.class, EventsModule.class, TelemetryModule.class,
                AuthModule.class, OutOfSessionModule.class, NPSModule.class, PolarisModule.class}
)
public class AppModule {
    // Set once by the constructor; the graph must be built with a non-null application for the
    // Context binding to hold a value.
    private GoToWebinarApp app;

    public AppModule(GoToWebinarApp app) {
        this.app = app;
    }

    @Provides
    @Singleton
    public Context provideApplicationContext() {
        // The application itself serves as the Context, so consumers get an application-lifetime
        // context and not an activity's.
        return app;
    }

    @Provides
    @Singleton
    CrashReporterApi provideCrashReporter(Context context) {
        return new CrashReporter(context, false);
    }

    @Provides
    @WebinarServiceEndpoint
    public Endpoint provideWebinarServiceEndpoint(@CurrentEnvironment Environment currentEnvironment) {
        // The endpoint is fixed at creation: it holds the URL for the environment current when the
        // binding is resolved and does not follow later environment changes.
        return Endpoints.newFixedEndpoint(WebinarBrokerEnvironments.from(currentEnvironment));
    }

    @Provides
    RestAdapter provideRestAdapter(@WebinarServiceEndpoint Endpoint endpoint) {
        // Logging is off, and every request made through this adapter carries the two headers
        // added by the interceptor.
        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("ClientName", "android");
                        // This header is set on every request regardless of its body, including
                        // requests without one.
                        request.addHeader("Content-Type", "application/json");
                    }
                })
                .build();
    }

    @Provides
    public WebinarServiceApi provideWebinarServiceApi(RestAdapter restAdapter) {
        // create returns a Retrofit proxy whose methods, declared on WebinarServiceApi, are sent
        // to the endpoint above.
        return restAdapter.create(WebinarServiceApi.class);
    }

    @Provides
    @WebinarServiceUrl
    public String provideWebinarServiceUrl(@CurrentEnvironment Environment environment) {
        // Same lookup as the endpoint, so for one environment the URL string and the RestAdapter's
        // base URL agree.
        return WebinarBrokerEnvironments.from(environment);
    }

    @Provides
    IFeedbackController provideFeedbackController(Context context, IAuthSharedPreferencesManager authSharedPreferencesManager) {
        return new FeedbackController(context, authSharedPreferencesManager);
    }
    @Provides
    IOrganizerJoinController provideOrganizerJoinController(Context context, WebinarServiceApi webinarServiceApi, @WebinarServiceUrl String webinarServiceUrl, IAuthController authController, Bus bus) {
        // The controller receives both the API client and the raw URL string, each derived from
        // the same current environment.
        return new OrganizerJoinController(context, webinarServiceApi, webinarServiceUrl, authController, bus);
    }
}
