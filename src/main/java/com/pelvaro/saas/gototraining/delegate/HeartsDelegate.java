/*
 * Relays hearts between the session and the app. Every received heart is counted in the hearts
 * model, but an animation event is posted on the bus only for hearts sent within the last ten
 * seconds. sendHeart counts the user's own heart locally before sending it.
 */
package com.pelvaro.saas.gototraining.delegate;

import com.pelvaro.commoncomponents.api.IHearts;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.delegate.api.IHeartsDelegate;
import com.pelvaro.saas.gototraining.event.session.HeartReceivedEvent;
import com.pelvaro.saas.gototraining.model.api.IHeartsModel;
import com.squareup.otto.Bus;

public class HeartsDelegate implements IHeartsDelegate {

    private static final int MAX_HEART_AGE = 10_000; // only animate hearts younger than 10 seconds
    private ISession session;
    private IHearts hearts;

    private IHeartsModel heartsModel;
    private Bus bus;

    public HeartsDelegate(ISession session,
                          IHeartsModel heartsModel,
                          Bus bus) {

        this.session = session;
        this.heartsModel = heartsModel;
        this.bus = bus;
    }

    @Override
    public void setup() {
        hearts = session.getHearts();

        hearts.on("heartReceived", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                int participantId = (int)args[0];
                int heartsCount = (int)args[1];
                // The third argument is used as the send time in epoch milliseconds and is
                // compared against System.currentTimeMillis() below.
                long instant = (long)args[2];

                // Add this heart to the heartsModel
                heartsModel.onHeartsReceived(participantId, heartsCount);

                // Only post the heartAnimation event if this heart was sent recently.
                if (isTimeRecent(instant)) {
                    bus.post(new HeartReceivedEvent(participantId));
                }

                return false;
            }
        });
    }

    @Override
    public void sendHeart() {
        heartsModel.incrementMyHeartCount();
        hearts.sendHeart();
    }

    private boolean isTimeRecent(long timeInMillis) {
        // For example, a heart stamped 3000 ms ago gives 3000 < 10000 and is animated, while one
        // 12000 ms old is not. A stamp ahead of the local clock gives a negative difference and
        // also counts as recent.
        return (System.currentTimeMillis() - timeInMillis) < MAX_HEART_AGE;
    }
}
