/*
 * Describes how four session-event builders are made for injection. Each provide method takes the
 * shared IPolarisGlobalEventMeasuresBuilder and IPolarisEventManager, and the join-time one also
 * takes JoinTimeProperties, then passes them straight to the builder's constructor. No method is
 * scoped, so every injection receives a new builder.
 */
package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.AudioConnectPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinTimePolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.LeaveMeetingPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;

import dagger.Module;
import dagger.Provides;

/**
 * library = true lets these bindings go unused, and complete = false lets them depend on types
 * that only other modules bind.
 */
@Module(library = true, complete = false)
public class PolarisSessionEventsModule {

    @Provides
    AudioConnectPolarisEventBuilder provideAudioConnectPolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder, IPolarisEventManager polarisEventManager){
        // The audio-connect constructor takes the measures builder first, matching this method's
        // parameter order.
        return new AudioConnectPolarisEventBuilder(polarisGlobalEventMeasuresBuilder, polarisEventManager);
    }

    @Provides
    JoinTimePolarisEventBuilder provideJoinTimePolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder, IPolarisEventManager polarisEventManager, JoinTimeProperties joinTimeProperties){
        // The join-time constructor takes the event manager before the measures builder, the
        // reverse of this method's parameters, so the arguments must not be passed through in
        // signature order.
        return new JoinTimePolarisEventBuilder(polarisEventManager, globalEventMeasuresBuilder, joinTimeProperties);
    }

    @Provides
    FeatureUsePolarisEventBuilder provideFeatureUsePolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder, IPolarisEventManager polarisEventManager){
        // The same reversal applies here: the event manager goes first in the feature-use
        // constructor.
        return new FeatureUsePolarisEventBuilder(polarisEventManager, polarisGlobalEventMeasuresBuilder);
    }

    @Provides
    LeaveMeetingPolarisEventBuilder provideLeaveMeetingPolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder, IPolarisEventManager polarisEventManager){
        // The leave-meeting constructor takes the measures builder first, as in the audio-connect
        // case.
        return new LeaveMeetingPolarisEventBuilder(polarisGlobalEventMeasuresBuilder, polarisEventManager);
    }

}
