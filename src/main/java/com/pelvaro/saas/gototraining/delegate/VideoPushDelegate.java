/*
 * Tracks whether a video is being pushed to attendees, driven by the session's VideoSharingState
 * events. The constructor stores the player URL in the model, and setup registers the listener.
 * Each event records telemetry, sets the model's in-progress flag and info, and then posts a
 * VideoSharingStateEvent. Because the bus post follows the model update, subscribers see the new
 * values when they read the model.
 */
package com.pelvaro.saas.gototraining.delegate;

import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.api.IVideoPush;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.delegate.api.IVideoPushDelegate;
import com.pelvaro.saas.gototraining.event.session.VideoSharingStateEvent;
import com.pelvaro.saas.gototraining.model.VideoPushInfo;
import com.pelvaro.saas.gototraining.model.api.IVideoPushModel;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.squareup.otto.Bus;

public class VideoPushDelegate implements IVideoPushDelegate{
    private ISession session;
    private IVideoPushModel videoPushModel;
    private SessionEventBuilder sessionEventBuilder;
    private Bus bus;

    public VideoPushDelegate(ISession session, IVideoPushModel videoPushModel,
                             String videoPushPlayerUrl, SessionEventBuilder sessionEventBuilder, Bus bus) {
        this.session = session;
        this.videoPushModel = videoPushModel;
        this.videoPushModel.setVideoPushPlayerUrl(videoPushPlayerUrl);
        this.sessionEventBuilder = sessionEventBuilder;
        this.bus = bus;
    }

    public void setup(){
        IVideoPush videoPush = session.getVideoPush();
        // The event carries the state string first and the app URL second.
        videoPush.on("VideoSharingState", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... objects) {
                String videoSharingState = (String) objects[0];
                String videoSharingAppUrl = (String) objects[1];
                onVideoSharingStateChange(videoSharingState, videoSharingAppUrl);
                return false;
            }
        });
    }

    @Override
    public void dispose() {
        videoPushModel.dispose();
    }

    /**
     * Synchronized so two state events cannot interleave their model updates and posts.
     */
    private synchronized void onVideoSharingStateChange(String videoSharingState, String videoSharingAppUrl) {
        updateTelemetryAndVideoPushModel(videoSharingState, videoSharingAppUrl);
        bus.post(new VideoSharingStateEvent());
    }

    private void updateTelemetryAndVideoPushModel(String videoSharingState, String videoSharingAppUrl) {
        boolean videoPushInProgress = false;
        // A null or empty state counts as stopped; any other string counts as in progress.
        if (videoSharingState != null && ! videoSharingState.isEmpty()) {
            videoPushInProgress = true;
        }

        // The state and URL are stored exactly as received, nulls included.
        VideoPushInfo videoPushInfo = new VideoPushInfo(videoSharingState, videoSharingAppUrl);
        sessionEventBuilder.onVideoPushStateChanged(videoPushInProgress);
        videoPushModel.setVideoPushInProgress(videoPushInProgress);
        videoPushModel.setVideoPushInfo(videoPushInfo);
    }
}
