/*
 * Drives an attendee's join as a chain of asynchronous REST calls whose outcomes are reported only
 * as events on the Otto bus. joinById fetches webinar details, then join info, then registrant
 * details. An approved registrant in a live session is registered with this device's machine id,
 * which yields the session attendee key. Each step starts from the previous step's success
 * callback, and a failure posts a JoinRESTFailedEvent with a reason, which ends the chain.
 * addAttendeeInfo is a separate single call that reports only success or failure.
 */
package com.pelvaro.saas.gototraining.controller;

import com.pelvaro.saas.gototraining.controller.api.IJoinController;
import com.pelvaro.saas.gototraining.event.join.AddAttendeeInfoEvent;
import com.pelvaro.saas.gototraining.event.join.JoinRESTFailedEvent;
import com.pelvaro.saas.gototraining.event.join.SessionAttendeeKeyReceivedEvent;
import com.pelvaro.saas.gototraining.event.join.SessionNotInProgressEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarDetailsReceivedEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarInfoReceivedEvent;
import com.pelvaro.saas.gototraining.model.AttendeeWebinarInfo;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.attendee.RegistrantDetails;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.JoinInfo;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AttendeeJoinController extends IJoinController {

    private Bus bus;
    private WebinarServiceApi webinarServiceApi;
    /**
     * Fixed at construction and sent with every registerMachineId call.
     */
    private String machineId;

    public AttendeeJoinController(WebinarServiceApi webinarServiceApi, String machineId, Bus bus) {
        this.webinarServiceApi = webinarServiceApi;
        this.machineId = machineId;
        this.bus = bus;
    }

    @Override
    public void joinById(final String webinarId, final String userId, final String sessionTrackingId) {
        webinarServiceApi.getWebinarDetailsById(webinarId, new Callback<WebinarDetails>() {
            @Override
            public void success(WebinarDetails webinarDetails, Response response) {
                // Details are posted before the next steps start, so listeners have them even if a
                // later call fails.
                bus.post(new WebinarDetailsReceivedEvent(webinarDetails));
                getBranding(webinarServiceApi, webinarDetails);
                getJoinInfo(webinarDetails, webinarId, userId, sessionTrackingId);
            }

            @Override
            public void failure(RetrofitError error) {
                // A NETWORK kind carries no response, so it is checked first. A 404 then maps to
                // WEBINAR_NOT_FOUND, and anything else, such as a 500 or an error with no
                // response, maps to UNEXPECTED_ERROR.
                if (RetrofitError.Kind.NETWORK == error.getKind()) {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
                } else if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.WEBINAR_NOT_FOUND));
                } else {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
                }
            }
        });
    }

    private void getJoinInfo(final IWebinarDetails webinarDetails, final String webinarId, final String attendeeId, final String sessionTrackingId) {
        // Join info is looked up by the webinar key from the fetched details, not by the webinarId
        // passed to joinById; attendeeId here is joinById's userId.
        webinarServiceApi.getAttendeeJoinInfo(webinarDetails.getWebinarKey(), attendeeId, new Callback<JoinInfo>() {
            @Override
            public void success(JoinInfo joinInfo, Response response) {
                getRegistrantDetailsById(attendeeId, webinarDetails, joinInfo, webinarId, sessionTrackingId);
            }

            @Override
            public void failure(RetrofitError error) {
                // Same mapping as the details call, so a 404 here is also reported as
                // WEBINAR_NOT_FOUND.
                if (RetrofitError.Kind.NETWORK == error.getKind()) {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
                } else if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.WEBINAR_NOT_FOUND));
                } else {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
                }
            }
        });
    }

    private void getRegistrantDetailsById(final String attendeeId, final IWebinarDetails webinarDetails, final JoinInfo joinInfo, final String webinarId, final String sessionTrackingId) {
        // Held in a final local so the callback can pass the same key on to registerMachineId.
        final String webinarKey = webinarDetails.getWebinarKey();
        webinarServiceApi.getRegistrantDetailsById(webinarKey, attendeeId, new Callback<RegistrantDetails>() {
            @Override
            public void success(final RegistrantDetails registrantDetails, Response response) {

                // The combined info event is posted on every successful registrant lookup, before
                // the status is examined, so waiting and denied registrants produce it too.
                bus.post(new WebinarInfoReceivedEvent(new AttendeeWebinarInfo(webinarDetails, joinInfo, registrantDetails, webinarId, sessionTrackingId)));

                // Status strings are matched exactly. Any value other than the four cases below
                // posts nothing further, so the chain stops after the info event.
                switch (registrantDetails.getStatus()) {
                    case "APPROVED":
                    case "APPROVED_PAID":
                        // An approved registrant registers the machine only while the webinar is
                        // in session; otherwise SessionNotInProgressEvent is posted and no
                        // attendee key is requested.
                        if (webinarDetails.isInSession()) {
                            registerMachineId(webinarKey, registrantDetails.getRegistrantKey());
                        } else {
                            bus.post(new SessionNotInProgressEvent());
                        }
                        break;
                    case "WAITING":
                        bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.REGISTRATION_WAITING));
                        break;
                    case "DENIED":
                        bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.REGISTRATION_DENIED));
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (RetrofitError.Kind.NETWORK == error.getKind()) {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
                } else if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    // Unlike the earlier steps, a 404 here means the registrant, not the webinar,
                    // was not found.
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.REGISTRANT_NOT_FOUND));
                } else {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
                }
            }
        });
    }

    private void registerMachineId(String webinarKey, String registrantId) {
        // The request is sent with an empty JSON body
        JsonObject emptyBody = new JsonObject();
        webinarServiceApi.registerMachineId(webinarKey, registrantId, machineId, emptyBody, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject machineRegistrationJson, Response response) {
                // The key is read from the sessionAttendeeKey member of the response JSON and
                // posted as the chain's final success event.
                String sessionAttendeeKey = machineRegistrationJson.get("sessionAttendeeKey").getAsString();
                bus.post(new SessionAttendeeKeyReceivedEvent(sessionAttendeeKey));
            }

            @Override
            public void failure(RetrofitError error) {
                if (RetrofitError.Kind.NETWORK == error.getKind()) {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
                } else if (error.getResponse() != null && error.getResponse().getStatus() == 409) { // Conflict
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.JOINED_ON_OTHER_DEVICE));
                } else {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
                }
            }
        });
    }

    /**
     * Sends the participant id, name and email as a JSON body under the webinar key. The result is
     * posted as AddAttendeeInfoEvent(true) or (false), independent of the join chain.
     */
    public void addAttendeeInfo(String participantId, String webinarKey, String registrantName, String registrantEmail) {
        final JsonObject requestParams = new JsonObject();
        requestParams.addProperty("participantId", participantId);
        requestParams.addProperty("name", registrantName);
        requestParams.addProperty("email", registrantEmail);

        webinarServiceApi.addAttendeeInfo(webinarKey, requestParams, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                bus.post(new AddAttendeeInfoEvent(true));
            }

            @Override
            public void failure(RetrofitError error) {
                // not reporting the *type* of error here
                bus.post(new AddAttendeeInfoEvent(false));
            }
        });
    }
}
