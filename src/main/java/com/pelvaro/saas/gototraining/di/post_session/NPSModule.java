/*
 * Declares the Dagger 1 module for the post-session screens. It supplies the NPS environment and a
 * single NPSEventBuilder that uses telemetry bindings from elsewhere in the graph.
 */
package com.pelvaro.saas.gototraining.di.post_session;

import com.pelvaro.nps.controller.NPSController;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.pelvaro.saas.gototraining.ui.activity.PostSessionActivity;
import com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        injects = {
                PostSessionActivity.class, WebinarSummaryActivity.class
        },
        library = true, complete = false
)
public class NPSModule {

    @Provides
    public NPSController.NPSEnvironment provideNPSEnvironment() {
        // Both sides of the comparison are the literal release, so this always yields LIVE.
        return "release".equals("release") ? NPSController.NPSEnvironment.LIVE : NPSController.NPSEnvironment.ED1;
    }

    @Provides
    @Singleton
    public NPSEventBuilder provideNPSEventBuilder(ITelemetry telemetry,
            TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
        return new NPSEventBuilder(telemetry, telemetrySharedPreferencesManager);
    }
}
