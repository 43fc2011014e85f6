/*
 * Supplies the app's preferences storage, environment selection, device ID, app state and network
 * helpers to the Dagger graph. Several provider methods take a Context that this module does not
 * provide itself, so it is marked complete = false and relies on another module in the graph.
 * library = true allows bindings that nothing requests. One preferences file backs both the
 * environment manager and the endpoint preference.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.pelvaro.saas.gototraining.di.annotation.CurrentEnvironment;
import com.pelvaro.saas.gototraining.di.annotation.EnvironmentPreference;
import com.pelvaro.saas.gototraining.di.annotation.UniqueID;
import com.pelvaro.saas.gototraining.environment.Environment;
import com.pelvaro.saas.gototraining.environment.prefs.EnvironmentSharedPreferencesManager;
import com.pelvaro.saas.gototraining.environment.prefs.IEnvironmentSharedPreferencesManager;
import com.pelvaro.saas.gototraining.model.AppStateModel;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.networking.util.NetworkUtils;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.pref.StringPreference;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
        library = true,
        complete = false
)
public class DataModule {

    public static final String PREFERENCES_API = "com.pelvaro.saas.gototraining.PREFERENCES_API";
    public static final String ENVIRONMENT = "ENVIRONMENT";

    @Provides @Singleton SharedPreferences provideSharedPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file named by PREFERENCES_API is private to this
        // app.
        return context.getSharedPreferences(PREFERENCES_API, 0);
    }

    @Provides @Singleton IEnvironmentSharedPreferencesManager provideEnvironmentSharedPreferencesManager(SharedPreferences sharedPreferences) {
        return new EnvironmentSharedPreferencesManager(sharedPreferences);
    }

    /**
     * Unscoped, so each injection asks the manager again rather than reusing one cached
     * Environment.
     */
    @Provides @CurrentEnvironment Environment provideCurrentEnvironment(IEnvironmentSharedPreferencesManager environmentSharedPreferencesManager) {
        return environmentSharedPreferencesManager.getEnvironment();
    }

    @Provides @Singleton IAppStateModel provideAppStateModel() {
        return new AppStateModel();
    }

    @Provides @UniqueID
    public String provideUniqueID(Context context) {
        // Reads the platform ANDROID_ID setting through the content resolver on every request,
        // since the binding has no scope.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Provides @EnvironmentPreference @Singleton StringPreference provideEndpointPreference(SharedPreferences preferences) {
        // Built over the shared preferences file, with the ENVIRONMENT key and the LIVE
        // environment's name as its default.
        return new StringPreference(preferences, ENVIRONMENT, Environment.LIVE.getName());
    }

    @Provides @Singleton INetworkUtils provideNetworkUtils(Context context) {
        return new NetworkUtils(context);
    }
}
