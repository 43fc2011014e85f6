/*
 * Provides the NPS environment and one shared NPS event builder for PostSessionActivity. Telemetry
 * and its preferences manager are drawn from the graph this module extends through addsTo
 * AppModule.
 */
package com.pelvaro.saas.gototraining.di.post_session;

import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.nps.controller.NPSController;
import com.pelvaro.saas.gototraining.di.AppModule;
import com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.pelvaro.saas.gototraining.ui.activity.PostSessionActivity;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
        complete = false,
        library = true,
        addsTo = AppModule.class,
        injects = PostSessionActivity.class
)
public class PostSessionModule {

    @Provides
    public NPSController.NPSEnvironment provideNPSEnvironment() {
        // Both operands are the same literal, so the comparison is true and LIVE is returned.
        return "release".equals("release")
                ? NPSController.NPSEnvironment.LIVE
                : NPSController.NPSEnvironment.ED1;
    }

    @Provides
    @Singleton
    public NPSEventBuilder providePostSessionEventBuilder(final ITelemetry telemetry,
                                                          final TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
        return new NPSEventBuilder(telemetry, telemetrySharedPreferencesManager);
    }

}
