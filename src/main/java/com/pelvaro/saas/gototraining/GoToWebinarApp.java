/*
 * Application entry point that, on creation, builds a Dagger ObjectGraph from the module list,
 * injects its own app-state model and crash reporter fields, then calls MCC.init. Other code
 * reaches the graph through get(Context), then inject or createScopedGraph. Both of those use
 * applicationGraph, so they need onCreate to have run first.
 */
package com.pelvaro.saas.gototraining;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.pelvaro.commoncomponents.MCC;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.di.Modules;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class GoToWebinarApp extends Application {


    @Inject
    IAppStateModel appStateModel;
    @Inject
    CrashReporterApi crashReporterApi;

    private ObjectGraph applicationGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        buildObjectGraphAndInject();
        MCC.init(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here so that secondary dex files are loadable before onCreate
        // runs.
        MultiDex.install(this);
    }

    public void buildObjectGraphAndInject() {
        applicationGraph = ObjectGraph.create(Modules.list(this));
        applicationGraph.inject(this);
    }

    public ObjectGraph createScopedGraph(Object... modules) {
        return applicationGraph.plus(modules);
    }

    public static GoToWebinarApp get(Context context) {
        // The cast holds only when the application context is a GoToWebinarApp; otherwise it
        // throws ClassCastException.
        return (GoToWebinarApp) context.getApplicationContext();
    }

    public void inject(Object object) {
        applicationGraph.inject(object);
    }


    public IAppStateModel getAppStateModel() {
        return appStateModel;
    }
}
