/*
 * Gives fragments a dependency graph scoped to their host activity, plus a bus subscription.
 * onCreate extends the application's graph with getModules and injects this fragment, filling bus.
 * The fragment is then registered on the bus from onStart to onStop. inject(Object) reuses the
 * same graph for other objects, so it works only between onCreate and onDestroy.
 */
package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.pelvaro.saas.gototraining.GoToWebinarApp;
import com.pelvaro.saas.gototraining.di.ActivityModule;
import com.pelvaro.saas.gototraining.ui.activity.BaseActivity;
import com.squareup.otto.Bus;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Base fragment for adding Dependency Injection entry point.
 */
public class BaseFragment extends Fragment {

    private ObjectGraph fragmentGraph;

    @Inject
    Bus bus;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GoToWebinarApp application = (GoToWebinarApp) getActivity().getApplication();
        // Subclasses may override getModules to add modules. The default version throws unless the
        // host is a BaseActivity.
        fragmentGraph = application.createScopedGraph(getModules().toArray());
        fragmentGraph.inject(BaseFragment.this);
    }

    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        // After this point inject(Object) dereferences a null graph.
        fragmentGraph = null;
        super.onDestroy();
    }

    protected List<Object> getModules() {
        if (getActivity() instanceof BaseActivity) {
            return Arrays.<Object>asList(
                    new ActivityModule((BaseActivity) getActivity())
            );
        } else {
            throw new IllegalStateException("Use BaseFragment only with instances of BaseActivity.");
        }
    }

    public void inject(final Object object) {
        fragmentGraph.inject(object);
    }

}
