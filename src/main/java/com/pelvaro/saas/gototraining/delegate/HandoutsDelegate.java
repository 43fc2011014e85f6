/*
 * Keeps the handouts model in step with the session. Each session notice that handouts changed
 * triggers a full refetch over the handouts web API, and the asynchronous callback replaces the
 * model's list and posts a HandoutsUpdatedEvent with the new and previous counts. A 404 reply is
 * treated as having no handouts, while other failures are only logged. The first posted event is
 * flagged, so listeners can tell the initial list from handouts added later.
 */
package com.pelvaro.saas.gototraining.delegate;

import android.util.Log;

import com.pelvaro.commoncomponents.api.IHandouts;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.delegate.api.IHandoutsDelegate;
import com.pelvaro.saas.gototraining.event.session.HandoutsUpdatedEvent;
import com.pelvaro.saas.gototraining.model.api.IHandoutsModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.api.HandoutsApi;
import com.pelvaro.saas.gototraining.networking.data.session.Handout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HandoutsDelegate implements IHandoutsDelegate {

    private ISession session;
    private IHandoutsModel handoutsModel;
    private Bus bus;
    private IWebinarInfo webinarInfo;
    private HandoutsApi handoutsApi;

    // Used to differentiate between handouts returned by the getHandouts api call,
    // and handouts added while the session is in progress.
    private boolean isFirstUpdate = true;

    public HandoutsDelegate(ISession session,
                            IHandoutsModel handoutsModel,
                            Bus bus,
                            IWebinarInfo webinarInfo,
                            HandoutsApi handoutsApi) {
        this.session = session;
        this.handoutsModel = handoutsModel;
        this.bus = bus;
        this.webinarInfo = webinarInfo;
        this.handoutsApi = handoutsApi;
    }

    @Override
    public void setup() {
        IHandouts handouts = session.getHandout();

        handouts.on("handoutsUpdated", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... args) {
                // The count in the notice is only logged; the list itself always comes from the
                // refetch.
                int numHandouts = (int) args[0];

                // Fetch the current handouts to update the app.
                Log.d("HandoutsDelegate", "Handouts Updated: " + numHandouts);

                getHandouts();

                return false;
            }
        });
    }

    private void getHandouts() {
        // This can be performed on the main thread, as we are letting the
        // asynchronous call happen elsewhere. This will return prematurely,
        // and the callback will queue an event when the response succeeds.
        handoutsApi.getHandouts(webinarInfo.getWebinarKey(), webinarInfo.getSessionAttendeeKey(), new GetHandoutsCallback());
    }

    private class GetHandoutsCallback implements Callback<JsonObject> {

        @Override
        public void success(JsonObject jsonObject, Response response) {
            final ArrayList<Handout> handouts = new ArrayList<>();

            // The reply is expected to hold its array under _embedded.handouts, and each element
            // becomes one Handout in reply order.
            JsonArray handoutsJsonArray = jsonObject.getAsJsonObject("_embedded").getAsJsonArray("handouts");

            for (JsonElement handoutJsonElement : handoutsJsonArray) {
                JsonObject handoutJsonObject = handoutJsonElement.getAsJsonObject();
                Handout handout = new Handout(handoutJsonObject);

                handouts.add(handout);
            }

            int numHandouts = handouts.size();
            // The previous count is read before updateHandouts replaces the list, so the event can
            // compare the two. For example, with 2 handouts stored and 3 returned, the first event
            // is HandoutsUpdatedEvent(3, 2, true).
            int previousNumHandouts = handoutsModel.getHandouts().size();

            handoutsModel.updateHandouts(handouts);
            bus.post(new HandoutsUpdatedEvent(numHandouts, previousNumHandouts, isFirstUpdate));

            // The flag is cleared only after an event is posted. A first fetch that fails with an
            // error other than 404 therefore leaves the next successful fetch still marked as the
            // first.
            isFirstUpdate = false;
        }

        @Override
        public void failure(RetrofitError error) {
            Log.e("GetHandoutsTask", "Failed to get handouts");

            // A 404 clears the model and posts a zero count, for example HandoutsUpdatedEvent(0,
            // 2, false) when two handouts were stored. Other errors, or a failure with no
            // response, post nothing and leave the model as it is.
            if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                // Send no handouts
                int numHandouts = 0;
                int previousNumHandouts = handoutsModel.getHandouts().size();

                handoutsModel.clearHandouts();
                bus.post(new HandoutsUpdatedEvent(numHandouts, previousNumHandouts, isFirstUpdate));

                isFirstUpdate = false;
            }
        }
    }
}
