/*
 * Builds the shared telemetry pipeline: an AsyncTelemetryService aimed at the environment named by
 * a preference, an event manager over that service, a global measures builder from the Android
 * Context and network utilities, and the app-launch event builder that uses both. Every method is
 * a Singleton, so each object exists once per graph.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.di.annotation.EnvironmentPreference;
import com.pelvaro.saas.gototraining.environment.PolarisEnvironments;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.pref.StringPreference;
import com.pelvaro.saas.gototraining.telemetry.polaris.AppLaunchPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.PolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.PolarisGlobalEventMeasuresBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.pelvaro.telemetry.client.service.impl.AsyncTelemetryService;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false because Context, INetworkUtils and the EnvironmentPreference string are bound
 * by other modules.
 */
@dagger.Module(complete = false, library = true)
public class PolarisModule {


    @Provides
    @Singleton
    AsyncTelemetryService provideAsyncTelemetryService(
            @EnvironmentPreference StringPreference endpoint) {
        // The endpoint preference is read only here; since the service is a singleton, a later
        // change to the preference does not redirect a service that already exists.
        return new AsyncTelemetryService(PolarisEnvironments.from(endpoint.get()));
    }


    @Provides
    @Singleton
    IPolarisGlobalEventMeasuresBuilder providesGlobalEventMeasuresBuilder(Context context, INetworkUtils networkUtils) {
        return new PolarisGlobalEventMeasuresBuilder(context, networkUtils);
    }


    @Provides
    @Singleton
    IPolarisEventManager providePolarisEventManager(AsyncTelemetryService asyncTelemetryService) {
        // Whatever uses IPolarisEventManager sends through this single service instance.
        return new PolarisEventManager(asyncTelemetryService);
    }


    @Provides
    @Singleton
    AppLaunchPolarisEventBuilder provideAppLaunchPolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder,
                                                                     IPolarisEventManager polarisEventManager) {
        // Receives the same singleton measures builder and event manager that the join-event
        // builders are given.
        return new AppLaunchPolarisEventBuilder(polarisGlobalEventMeasuresBuilder, polarisEventManager);
    }
}
