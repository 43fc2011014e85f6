/*
 * Contract for reading and saving the selected Environment; EnvironmentSharedPreferencesManager
 * implements it over SharedPreferences.
 */
package com.pelvaro.saas.gototraining.environment.prefs;

import com.pelvaro.saas.gototraining.environment.Environment;

public interface IEnvironmentSharedPreferencesManager {
    Environment getEnvironment();

    void setEnvironment(Environment environment);
}
