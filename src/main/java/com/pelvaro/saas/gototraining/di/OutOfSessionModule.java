/*
 * Tells the graph how the listed screens get their out-of-session controller, upcoming-webinar
 * model and telemetry event builders. Only the model is shared; the controller and both builders
 * are created anew on each request. The objects they need, namely WebinarServiceApi,
 * IAuthController, Bus, ITelemetry and TelemetrySharedPreferencesManager, have no provides method
 * here and must be bound by other modules in the same graph.
 */
package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.controller.OutOfSessionController;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.model.UpcomingWebinarsModel;
import com.pelvaro.saas.gototraining.model.api.IUpcomingWebinarsModel;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.telemetry.FaqResponseEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.pelvaro.saas.gototraining.ui.activity.AddStaffActivity;
import com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivity;
import com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivity;
import com.pelvaro.saas.gototraining.ui.activity.ScheduleEditMultipleWebinarActivity;
import com.pelvaro.saas.gototraining.ui.activity.ScheduleWebinarActivity;
import com.pelvaro.saas.gototraining.ui.activity.TopFaqsActivity;
import com.pelvaro.saas.gototraining.ui.activity.WebinarDescriptionActivity;
import com.pelvaro.saas.gototraining.ui.activity.WebinarLocaleActivity;
import com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivity;
import com.pelvaro.saas.gototraining.ui.fragment.UpcomingWebinarsFragment;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false permits parameters bound elsewhere, and library = true stops the graph from
 * flagging provides methods that no listed class uses. A new screen that injects these types must
 * be added to this list as well.
 */
@dagger.Module(complete = false, injects = {
        /* Out of Session */
        HomeScreenActivity.class,
        OrganizerHomeScreenActivity.class,
        UpcomingWebinarsFragment.class,
        WebinarSummaryActivity.class,
        ScheduleWebinarActivity.class,
        ScheduleEditMultipleWebinarActivity.class,
        WebinarDescriptionActivity.class,
        WebinarLocaleActivity.class,
        AddStaffActivity.class,
        TopFaqsActivity.class,
}, library = true)
@SuppressWarnings("unused")
public class OutOfSessionModule {

    // Builds a new controller for each request from the service API, auth controller and event bus
    // the graph resolves.
    @Provides
    public IOutOfSessionController provideOutOfSessionController(WebinarServiceApi webinarServiceApi, IAuthController authController,
                                                                 Bus eventBus) {
        return new OutOfSessionController(webinarServiceApi, authController, eventBus);
    }

    // @Singleton makes the graph keep the first UpcomingWebinarsModel, so every screen works with
    // the same instance; without it each injection would get its own model.
    @Provides @Singleton public
        IUpcomingWebinarsModel provideOrganizerModel() {
        return new UpcomingWebinarsModel();
    }

    // Neither builder is a singleton, so each injection gets a fresh builder wired to the graph's
    // telemetry client and preferences manager.
    @Provides public SchedulingEventBuilder provideSchedulingEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager sharedPreferencesManager) {
        return new SchedulingEventBuilder(telemetry, sharedPreferencesManager);
    }

    // Wired exactly like the scheduling builder, with the same two parameters.
    @Provides public FaqResponseEventBuilder provideFaqResponseEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager sharedPreferencesManager) {
        return new FaqResponseEventBuilder(telemetry, sharedPreferencesManager);
    }
}
