/*
 * Turns poll events from the session's poll component into poll-model updates, bus notifications
 * and telemetry, and sends the user's answers back through the same component. setup() fetches the
 * component and registers the handlers, so it must run before submitPoll. Opening a poll or
 * sharing results fills the model from the event's PollInfo; closing a poll or hiding results
 * empties it. Every handler updates the model before posting a PollUpdatedEvent, so subscribers
 * see the new state when they read the model.
 */
package com.pelvaro.saas.gototraining.delegate;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.api.IPoll;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.poll.PollInfo;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.delegate.api.ISessionFeatureDelegate;
import com.pelvaro.saas.gototraining.event.session.PollUpdatedEvent;
import com.pelvaro.saas.gototraining.model.api.IPollModel;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.squareup.otto.Bus;

/**
 * Maps common components polling API calls and events to activity-specific
 * calls and events.
 */
public class PollDelegate implements ISessionFeatureDelegate {
    private ISession session;
    private IPollModel pollModel;
    private IPoll poll;
    private Bus bus;
    private SessionEventBuilder sessionEventBuilder;

    public PollDelegate(final ISession session,
                        final IPollModel pollModel,
                        final Bus bus,
                        final SessionEventBuilder sessionEventBuilder) {
        this.session = session;
        this.pollModel = pollModel;
        this.bus = bus;
        this.sessionEventBuilder = sessionEventBuilder;
    }

    @Override
    public void setup() {
        // poll stays null until this runs, and submitPoll relies on it.
        poll = session.getPoll();

        poll.on("pollOpened", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // The first event argument is cast to PollInfo, so an argument of another type
                // throws ClassCastException inside the handler.
                PollInfo pollInfo = (PollInfo) args[0];
                // Clearing first drops any state left from an earlier poll before the new question
                // is shown.
                pollModel.clear();
                pollModel.showingQuestion(pollInfo);
                bus.post(new PollUpdatedEvent());
                sessionEventBuilder.onPollOpened();
                return false;
            }
        });

        poll.on("pollClosed", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                pollModel.clear();
                bus.post(new PollUpdatedEvent());
                return false;
            }
        });

        poll.on("pollResultsShare", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                PollInfo pollInfo = (PollInfo) args[0];
                // Results are shown over the current model state without clearing it first.
                pollModel.showingResults(pollInfo);
                bus.post(new PollUpdatedEvent());
                sessionEventBuilder.onPollResultsShared();
                return false;
            }
        });

        poll.on("pollResultsHide", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // Hiding results empties the model just as closing the poll does.
                pollModel.clear();
                bus.post(new PollUpdatedEvent());
                return false;
            }
        });
    }

    public void submitPoll(final PollInfo answers) {
        try {
            // Telemetry is recorded before the submit call, so an answer is counted even when
            // submitPoll throws.
            sessionEventBuilder.onPollAnswered();
            poll.submitPoll(answers);
            // Reached only if submitPoll returned normally. On ApiException the stack trace is
            // printed and the model is not marked answered.
            pollModel.setPollAnswered();
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }
}
