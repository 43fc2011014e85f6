/*
 * Declares the Dagger 1 module for the join flow. It hands out the IJoinBinder passed to its
 * constructor and builds the session factory, join controller factory and join telemetry objects
 * from bindings that other modules supply.
 */
package com.pelvaro.saas.gototraining.di.join;

import com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule;
import com.pelvaro.saas.gototraining.di.annotation.UniqueID;
import com.pelvaro.saas.gototraining.factory.JoinControllerFactory;
import com.pelvaro.saas.gototraining.factory.SessionFactory;
import com.pelvaro.saas.gototraining.factory.api.IJoinControllerFactory;
import com.pelvaro.saas.gototraining.factory.api.ISessionFactory;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.service.JoinService;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.JoinFlowEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.pelvaro.saas.gototraining.ui.activity.HallwayActivity;
import com.pelvaro.saas.gototraining.ui.fragment.PasswordRequestDialogFragment;
import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false lets WebinarServiceApi, the UniqueID string, Bus and the telemetry types come
 * from other modules, and library = true keeps unused providers from being errors.
 */
@Module(
        injects = {
                JoinService.class, HallwayActivity.class, PasswordRequestDialogFragment.class
        },
        library = true,
        complete = false,
        includes = PolarisJoinEventsModule.class
)
public class JoinModule {

    // Set once in the constructor, so every IJoinBinder request gets this same object.
    private IJoinBinder joinService;

    public JoinModule(IJoinBinder joinService) {
        this.joinService = joinService;
    }

    @Provides
    public IJoinBinder provideJoinService() {
        return joinService;
    }

    @Provides
    @Singleton
    public ISessionFactory provideSessionFactory() {
        return new SessionFactory();
    }

    // Not a singleton, so every injection point gets its own JoinControllerFactory built from the
    // current bindings.
    @Provides
    public IJoinControllerFactory provideJoinControllerFactory(WebinarServiceApi gtwServiceApi,
            @UniqueID String deviceId, Bus bus) {
        return new JoinControllerFactory(gtwServiceApi, deviceId, bus);
    }

    @Provides
    @Singleton
    public JoinFlowEventBuilder provideJoinFlowEventBuilder(ITelemetry telemetry,
            JoinTelemetryModel joinTelemetryModel,
            TelemetrySharedPreferencesManager telemetrySharedPreferencesManager){
        return new JoinFlowEventBuilder(telemetry, joinTelemetryModel, telemetrySharedPreferencesManager);
    }

    // Package-private, but still reached through the adapter in this package; the graph keeps one
    // JoinTimeProperties.
    @Provides
    @Singleton
    JoinTimeProperties provideJoinTimeProperties(){
        return new JoinTimeProperties();
    }

    public enum Role {
        ATTENDEE,
        PANELIST
    }
}
