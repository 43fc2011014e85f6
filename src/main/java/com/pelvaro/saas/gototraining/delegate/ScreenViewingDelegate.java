/*
 * Mirrors the session's screen-viewing started and stopped events into the viewing model and the
 * event bus, with telemetry on start only. It also hands out the view that renders the shared
 * screen. getView caches the view it returns so that getScreenBitmap can read from it.
 * getScreenBitmap therefore returns null until getView has returned a non-null view.
 */
package com.pelvaro.saas.gototraining.delegate;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.pelvaro.commoncomponents.api.IScreenViewing;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.screenviewing.rendering.TensileImageView;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.delegate.api.IScreenViewingDelegate;
import com.pelvaro.saas.gototraining.event.session.ScreenViewingStartedEvent;
import com.pelvaro.saas.gototraining.event.session.ScreenViewingStoppedEvent;
import com.pelvaro.saas.gototraining.model.api.IScreenViewingModel;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.squareup.otto.Bus;

/**
 * Handles events for Screen Viewing
 */
public class ScreenViewingDelegate implements IScreenViewingDelegate {
    private ISession session;
    private IScreenViewing screenViewing;
    private IScreenViewingModel screenViewingModel;
    private Bus bus;
    private SessionEventBuilder sessionEventBuilder;

    /**
     * Set only by getView; getScreenBitmap reads the most recently fetched view.
     */
    private TensileImageView tensileImageView;

    public ScreenViewingDelegate(final ISession session,
                                 final IScreenViewingModel screenViewingModel,
                                 final Bus bus,
                                 final SessionEventBuilder sessionEventBuilder) {
        this.session = session;
        this.screenViewingModel = screenViewingModel;
        this.bus = bus;
        this.sessionEventBuilder = sessionEventBuilder;
    }

    @Override
    public void setup() {
        screenViewing = session.getScreenViewing();

        screenViewing.on("started", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                screenViewingModel.setIsScreenViewingOn(true);
                bus.post(new ScreenViewingStartedEvent());
                // Only starting records telemetry; the stopped handler updates the model and bus
                // alone.
                sessionEventBuilder.onScreenViewingStarted();
                return false;
            }
        });

        screenViewing.on("stopped", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                screenViewingModel.setIsScreenViewingOn(false);
                bus.post(new ScreenViewingStoppedEvent());
                return false;
            }
        });
    }

    @Override
    public TensileImageView getView() {
        // The view is fetched from the component on every call and replaces the cached one.
        tensileImageView = screenViewing.getView();
        // Detaching the view from its current parent lets the caller add it to a new container;
        // Android throws IllegalStateException when a view that already has a parent is added
        // again.
        if (tensileImageView != null && tensileImageView.getParent() != null) {
            ((ViewGroup)tensileImageView.getParent()).removeView(tensileImageView);
        }
        return tensileImageView;
    }

    @Override
    public Bitmap getScreenBitmap() {
        // Null when getView has never been called or last returned null.
        return tensileImageView != null ? tensileImageView.getScreenBitmap() : null;
    }
}
