package com.pelvaro.saas.gototraining.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvaro.saas.gototraining.GoToWebinarApp;
import com.pelvaro.saas.gototraining.di.ActivityModule;
import com.squareup.otto.Bus;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * Base activity for adding Dependency Injection entry point: builds the activity graph, injects the activity and
 * registers it on the bus while it is started.
 */
public class BaseActivity extends AppCompatActivity {
    private ObjectGraph activityGraph;

    @Inject
    Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityGraph = GoToWebinarApp.get(this).createScopedGraph(new ActivityModule(this));
        activityGraph.inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        activityGraph = null;
        super.onDestroy();
    }
}
