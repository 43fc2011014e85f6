package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvaro.saas.gototraining.service.SessionService;
import com.pelvaro.saas.gototraining.service.api.ISessionBinder;
import com.pelvaro.saas.gototraining.ui.api.ISessionUi;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * The base fragment for all session fragments that bind to SessionService.
 */
public abstract class BaseSessionFeatureFragment extends Fragment {

    @Inject
    Bus bus;
    protected ISessionBinder sessionService;
    private boolean isBound;

    /**
     * Binding is asynchronous, so the callback may run after the fragment has stopped or been
     * detached.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            // Type-cast our IBinder to a SessionBinder and take its service instance
            final SessionService.SessionBinder binder = (SessionService.SessionBinder) service;
            sessionService = binder.getService();

            // If by the time we're connected we've been detached from the activity, go ahead and just quit
            final Activity activity = getActivity();

            // isBound makes onServiceBound run at most once per start/stop cycle.
            if (activity != null && !isBound) {
                isBound = true;
                onServiceBound();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            // Do nothing
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof ISessionUi)) {
            throw new ClassCastException(
                    activity.toString()
                            + " must implement "
                            + ISessionUi.class.getSimpleName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds again on every start. onStop always unbinds.
        SessionService.bind(getActivity(), serviceConnection, "com.pelvaro.saas.gototraining.action.BIND_SESSION");
    }

    @Override
    public void onStop() {
        super.onStop();
        final Activity activity = getActivity();

        if (activity != null) {
            // Unregister only if onServiceBound registered this fragment, because Otto throws when
            // unregistering an object that is not registered.
            if (isBound) {
                bus.unregister(this);
                isBound = false;
            }
            activity.unbindService(serviceConnection);
        }
    }

    /**
     * Called when the service binds. Fragments should override this
     * method when they need to do an action on service bound.
     */
    protected void onServiceBound() {
        // bus is injected by this call, so injection must come before register. Overrides must
        // call super before using injected fields.
        sessionService.inject(BaseSessionFeatureFragment.this);
        bus.register(this);
    }

}
