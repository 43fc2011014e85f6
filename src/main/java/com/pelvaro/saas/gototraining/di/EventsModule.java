/*
 * Provides one application-wide Otto Bus, backed by MainBus, as a singleton for posting and
 * receiving events.
 */
package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.event.MainBus;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
        library = true,
        complete = false
)
public class EventsModule {

    @Provides @Singleton Bus provideBus() {
        return new MainBus();
    }
}
