/*
 * Sends crash reports, log lines, user identity and typed key-value flags to Crashlytics through
 * its static methods. The constructor registers a Fabric instance carrying the Crashlytics kit,
 * and the static calls in every other method rely on it, so an instance must be built before any
 * reporting.
 */
package com.pelvaro.saas.gototraining.crash;

import android.content.Context;

import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import javax.inject.Singleton;

@Singleton
public class CrashReporter implements CrashReporterApi {

    public CrashReporter(Context context, boolean enable) {
        // The enable argument is passed as Fabric's debuggable setting.
        Fabric fabric = new Fabric.Builder(context).kits(new Crashlytics()).debuggable(enable).build();
        Fabric.with(fabric);
    }

    @Override
    public void reportNonFatal(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    @Override
    public void customLog(int level, String tag, String message) {
        Crashlytics.log(level, tag, message);
    }

    @Override
    public void setUserIdentifier(String identifier) {
        Crashlytics.setUserIdentifier(identifier);
    }

    @Override
    public void setUserName(String name) {
        Crashlytics.setUserName(name);
    }

    @Override
    public void setUserEmail(String email) {
        Crashlytics.setUserEmail(email);
    }

    /**
     * Each setFlag overload goes to the Crashlytics setter of the matching value type, so the
     * compile-time type of the argument decides how the value is stored.
     */
    @Override
    public void setFlag(String key, boolean value) {
        Crashlytics.setBool(key, value);
    }

    @Override
    public void setFlag(String key, double value) {
        Crashlytics.setDouble(key, value);
    }

    @Override
    public void setFlag(String key, float value) {
        Crashlytics.setFloat(key, value);
    }

    @Override
    public void setFlag(String key, int value) {
        Crashlytics.setInt(key, value);
    }
}
