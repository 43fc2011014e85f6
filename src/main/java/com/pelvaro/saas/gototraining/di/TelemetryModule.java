/*
 * Supplies the telemetry objects of the app, wiring a MixpanelAPI client, the auth preferences and
 * the application Context into a Telemetry. That Telemetry, exposed as ITelemetry, then feeds a
 * FreeTrialEventBuilder together with a preferences-backed TelemetrySharedPreferencesManager. The
 * JoinTelemetryModel, ITelemetry and FreeTrialEventBuilder providers are @Singleton, so the graph
 * shares one instance of each. The manager and MixpanelAPI providers run again on each request.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.telemetry.FreeTrialEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel;
import com.pelvaro.saas.gototraining.telemetry.Telemetry;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(library = true, complete = false)
public class TelemetryModule {
    /**
     * Name of the SharedPreferences file that backs TelemetrySharedPreferencesManager.
     */
    private static final String TELEMETRY_SHARED_PREFERENCES_FILE = "G2W_V2_Telemetry";
    /**
     * Token handed with the application context to MixpanelAPI.getInstance.
     */
    private static final String MIXPANEL_LIVE_TOKEN = "YOUR_MIXPANEL_TOKEN";

    @Provides @Singleton
    JoinTelemetryModel provideJoinTelemetryModel() {
        return new JoinTelemetryModel();
    }

    @Provides @Singleton
    ITelemetry provideTelemetry(MixpanelAPI mixpanelAPI, IAuthSharedPreferencesManager authSharedPreferencesManager, Context applicationContext) {
        return new Telemetry(mixpanelAPI, authSharedPreferencesManager, applicationContext);
    }

    @Provides
    TelemetrySharedPreferencesManager provideTelemetrySharedPreferencesManager(Context applicationContext, IAuthSharedPreferencesManager authSharedPreferencesManager) {
        // Mode 0 is Context.MODE_PRIVATE, keeping the telemetry preferences file private to the
        // app.
        return new TelemetrySharedPreferencesManager(
                applicationContext.getSharedPreferences(TELEMETRY_SHARED_PREFERENCES_FILE, 0),
                authSharedPreferencesManager);
    }

    /**
     * Singleton, so it holds the first TelemetrySharedPreferencesManager it is given even though
     * that type is unscoped.
     */
    @Provides @Singleton
    public FreeTrialEventBuilder provideFreeTrialEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager) {
        return new FreeTrialEventBuilder(telemetry, telemetrySharedPreferencesManager);
    }

    @Provides
    MixpanelAPI provideMixpanelAPI(Context applicationContext) {
        // Unscoped, so this call runs each time a MixpanelAPI is requested.
        return MixpanelAPI.getInstance(applicationContext, MIXPANEL_LIVE_TOKEN);
    }
}
