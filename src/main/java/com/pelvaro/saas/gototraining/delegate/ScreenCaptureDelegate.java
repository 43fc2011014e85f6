/*
 * Bridges the session's screen-capture component with the capture model, event bus, telemetry and
 * crash reporting. setup() fetches the component and registers handlers that record whether
 * capture is supported, SUPPORTED on ready and UNSUPPORTED on failure, and post matching events.
 * Start, stop and authorization calls go to that same component, so setup() must come first.
 * Starting requires the local user to be the current presenter and capture to be authorized.
 * Stopping has no precondition and always resets the model and posts a stopped event.
 */
package com.pelvaro.saas.gototraining.delegate;

import android.content.Intent;
import android.util.Log;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.api.IScreenCapture;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.api.IScreenCaptureDelegate;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureFailedEvent;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureReadyEvent;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureStartedEvent;
import com.pelvaro.saas.gototraining.event.session.ScreenCaptureStoppedEvent;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder;
import com.squareup.otto.Bus;

/**
 * Handles events for Screen Capture
 */
public class ScreenCaptureDelegate implements IScreenCaptureDelegate {
    private static final String TAG = "ScreenCaptureDelegate";
    private ISession session;
    private IScreenCapture screenCapture;
    private IScreenCaptureModel screenCaptureModel;
    private Bus bus;
    private CrashReporterApi crashReporterApi;
    private SessionEventBuilder sessionEventBuilder;
    /**
     * Consulted only by startScreenCapture, to check that the local user is the presenter.
     */
    private final IParticipantModel participantModel;
    private FeatureUsePolarisEventBuilder featureUsePolarisEventBuilder;

    public ScreenCaptureDelegate(final ISession session,
                                 final IScreenCaptureModel screenCaptureModel,
                                 final Bus bus,
                                 final SessionEventBuilder sessionEventBuilder,
                                 final IParticipantModel participantModel,
                                 final CrashReporterApi crashReporterApi,
                                 final FeatureUsePolarisEventBuilder featureUsePolarisEventBuilder) {
        this.session = session;
        this.screenCaptureModel = screenCaptureModel;
        this.bus = bus;
        this.sessionEventBuilder = sessionEventBuilder;
        this.participantModel = participantModel;
        this.crashReporterApi = crashReporterApi;
        this.featureUsePolarisEventBuilder = featureUsePolarisEventBuilder;
    }

    @Override
    public void setup() {
        screenCapture = session.getScreenCapture();

        screenCapture.on("screenCaptureReady", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                sessionEventBuilder.onScreenCaptureSupported();
                screenCaptureModel.setScreenCaptureAbility(IScreenCaptureModel.ScreenCaptureAbility.SUPPORTED);
                bus.post(new ScreenCaptureReadyEvent());
                return true;
            }
        });

        screenCapture.on("screenCaptureFailed", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                screenCaptureModel.setScreenCaptureAbility(IScreenCaptureModel.ScreenCaptureAbility.UNSUPPORTED);
                bus.post(new ScreenCaptureFailedEvent());
                return true;
            }
        });
    }

    @Override
    public void startScreenCapture() {
        // For a non-presenter the call only logs an error: nothing is started and no event is
        // posted.
        if (participantModel.presenterIsMe()) {
            // A presenter without authorization gets an unchecked RuntimeException rather than a
            // log entry, so callers must check isAuthorized or go through authorize first.
            if (!screenCapture.isAuthorized()) {
                throw new RuntimeException("start screen capture called when not authorized to capture screen");
            }
            try {
                // The START feature-use event is sent before start(), so it goes out even if
                // start() throws ApiException.
                featureUsePolarisEventBuilder.sendFeatureUseEvent(FeatureUsePolarisEventBuilder.EventType.SCREEN_SHARE, FeatureUsePolarisEventBuilder.EventState.START);
                screenCapture.start();
                // The capturing flag, telemetry and started event are reached only if start()
                // returned normally. An ApiException skips them and is reported as a non-fatal
                // crash.
                screenCaptureModel.setIsCapturing(true);
                sessionEventBuilder.onScreenCaptureStarted();
                bus.post(new ScreenCaptureStartedEvent());
            } catch (ApiException e) {
                crashReporterApi.reportNonFatal(e);
            }
        } else {
            Log.e(TAG, "Screen Capture start() called when not a current presenter");
        }
    }

    @Override
    public void stopScreenCapture() {
        // The STOP feature-use event is sent only while the model says capture is on, so stopping
        // while idle does not produce a STOP without a START.
        if (screenCaptureModel.isCapturing()) {
            featureUsePolarisEventBuilder.sendFeatureUseEvent(FeatureUsePolarisEventBuilder.EventType.SCREEN_SHARE, FeatureUsePolarisEventBuilder.EventState.STOP);
        }
        // The component is stopped, the flag cleared and the stopped event posted whether or not
        // capture was running.
        screenCapture.stop();
        screenCaptureModel.setIsCapturing(false);
        bus.post(new ScreenCaptureStoppedEvent());
    }

    @Override
    public boolean isAuthorized() {
        return screenCapture.isAuthorized();
    }

    @Override
    public void authorize(final int resultCode, final Intent data) {
        // resultCode and data are passed straight through to the capture component; the delegate
        // keeps no record of them.
        screenCapture.authorize(resultCode, data);
    }
}
