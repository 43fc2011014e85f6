/*
 * Declares how four join-flow telemetry event builders are built from a global event measures
 * builder and an event manager; the hallway and password-time builders also take
 * JoinTimeProperties. No method is scoped, so each request yields a new builder object, while its
 * dependencies come from bindings declared in other modules.
 */
package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.HallwayPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinSessionPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinStartPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.PasswordTimePolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;

import dagger.Provides;

/**
 * complete = false because none of the constructor arguments are bound in this module; library =
 * true so builders nobody injects do not fail validation.
 */
@dagger.Module(complete = false, library = true)
public class PolarisJoinEventsModule {

    /**
     * Package-private provide methods are called directly by the adapter in the same package.
     */
    @Provides
    JoinSessionPolarisEventBuilder provideJoinSessionPolarisEventBuilder(
            IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder,
            IPolarisEventManager polarisEventManager) {
        return new JoinSessionPolarisEventBuilder(polarisGlobalEventMeasuresBuilder, polarisEventManager);
    }

    @Provides
    JoinStartPolarisEventBuilder provideJoinStartPolarisEventBuilder(
            IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder,
            IPolarisEventManager polarisEventManager) {
        return new JoinStartPolarisEventBuilder(polarisGlobalEventMeasuresBuilder, polarisEventManager);
    }

    /**
     * The parameter order here is the order in which the adapter passes its fetched values.
     */
    @Provides
    HallwayPolarisEventBuilder provideHallwayPolarisEventBuilder(
            IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder,
            IPolarisEventManager polarisEventManager,
            JoinTimeProperties joinTimeProperties) {
        return new HallwayPolarisEventBuilder(
                polarisGlobalEventMeasuresBuilder,
                polarisEventManager,
                joinTimeProperties
        );
    }

    @Provides
    PasswordTimePolarisEventBuilder providePasswordTimePolarisEventBuilder(
            IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder,
            IPolarisEventManager polarisEventManager,
            JoinTimeProperties joinTimeProperties) {
        return new PasswordTimePolarisEventBuilder(
                polarisGlobalEventMeasuresBuilder,
                polarisEventManager,
                joinTimeProperties
        );
    }
}
