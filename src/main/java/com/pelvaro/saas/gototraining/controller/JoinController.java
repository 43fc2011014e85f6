/*
 * Runs the join flow for a webinar as a chain of asynchronous webinar service calls, reporting
 * every outcome as an event posted on the Otto bus rather than by return value. joinById fetches
 * webinar details, and each step starts the next only from its success callback: join info, then
 * registrant details, then machine registration, which ends by posting the session attendee key.
 * Any failure posts a JoinRESTFailedEvent with a reason and stops the chain. addAttendeeInfo is a
 * separate call that takes the attendee key. The injected API, machine ID and bus are the only
 * shared state.
 */
package com.pelvaro.saas.gototraining.controller;

import com.pelvaro.saas.gototraining.controller.api.IJoinController;
import com.pelvaro.saas.gototraining.event.join.AddAttendeeInfoEvent;
import com.pelvaro.saas.gototraining.event.join.JoinRESTFailedEvent;
import com.pelvaro.saas.gototraining.event.join.SessionAttendeeKeyReceivedEvent;
import com.pelvaro.saas.gototraining.event.join.SessionNotInProgressEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarInfoReceivedEvent;
import com.pelvaro.saas.gototraining.model.WebinarInfo;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.networking.data.JoinInfo;
import com.pelvaro.saas.gototraining.networking.data.RegistrantDetails;
import com.pelvaro.saas.gototraining.networking.data.WebinarDetails;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JoinController implements IJoinController {

  private WebinarServiceApi webinarServiceApi;
  /**
   * Sent on machine registration; the same value is used for every join made by this controller.
   */
  private String machineId;
  private Bus bus;

  public JoinController(WebinarServiceApi webinarServiceApi, String machineId, Bus bus) {
    this.webinarServiceApi = webinarServiceApi;
    this.machineId = machineId;
    this.bus = bus;
  }

  @Override
  public void joinById(String webinarKey, String registrantId, String urlHashcode) {
    webinarServiceApi.getWebinarDetailsById(webinarKey, new Callback<WebinarDetails>() {
      @Override
      public void success(WebinarDetails webinarDetails, Response response) {
        // A password-protected webinar ends the flow here, since no step of this chain supplies a
        // password.
        if (webinarDetails.isPasswordProtected()) {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.PASSWORD_PROTECTED));
        } else {
          getJoinInfo(registrantId, webinarDetails, urlHashcode);
        }
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        // Network errors are checked first because they carry no HTTP response; a 404 then means
        // the webinar key is unknown, and any other status is unexpected. The later steps repeat
        // this mapping with their own 404 or 409 meaning.
        if (RetrofitError.Kind.NETWORK == retrofitError.getKind()) {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
        } else if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.WEBINAR_NOT_FOUND));
        } else {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
        }
      }
    });
  }

  private void getJoinInfo(final String registrantId, final WebinarDetails webinarDetails, final String urlHashcode) {
    // The key is taken from the details response, not from the caller, and is passed on to the
    // later requests.
    final String webinarKey = webinarDetails.getWebinarKey();

    webinarServiceApi.getJoinInfo(webinarKey, registrantId, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject rawResponse, Response response) {
        // The response is read twice: Gson maps it to JoinInfo, and its JSON text is reparsed into
        // an org.json JSONObject kept on JoinInfo as raw JSON.
        Gson gson = new Gson();
        String jsonString = gson.toJson(rawResponse);

        final JoinInfo joinInfo = gson.fromJson(rawResponse, JoinInfo.class);
        try {
          joinInfo.setRawJson(new JSONObject(jsonString));
        } catch (JSONException e) {
          // A reparse failure posts its own reason and returns, so registrant details are never
          // fetched.
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.GET_JOIN_INFO_JSON_ERROR));
          return;
        }

        getRegistrantDetailsById(registrantId, webinarDetails, joinInfo, urlHashcode);
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        if (RetrofitError.Kind.NETWORK == retrofitError.getKind()) {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
        } else if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.WEBINAR_NOT_FOUND));
        } else {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
        }
      }
    });
  }

  /**
   * If the registrant's status is APPROVED or APPROVED_PAID and the session is running, the machine is registered;
   * if the session is not running, a SessionNotInProgressEvent is posted.
   * If the status is WAITING or DENIED, a join failure is posted.
   */
  private void getRegistrantDetailsById(final String registrantId, final WebinarDetails webinarDetails,
      final JoinInfo joinInfo, final String urlHashcode) {
    final String webinarKey = webinarDetails.getWebinarKey();
    webinarServiceApi.getRegistrantDetailsById(webinarKey, registrantId, new Callback<RegistrantDetails>() {
      @Override
      public void success(RegistrantDetails registrantDetails, Response response) {
        // Posted for every status, including WAITING, DENIED and unknown ones, before the status
        // decides whether the join continues.
        bus.post(new WebinarInfoReceivedEvent(new WebinarInfo(webinarDetails, joinInfo, registrantDetails, urlHashcode)));
        switch (registrantDetails.getStatus()) {
          case "APPROVED":
          case "APPROVED_PAID":
            if (joinInfo.isInSession()) {
              // The registrant key from the details response, not the registrantId passed in, is
              // what identifies the registrant to machine registration.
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
          // An unrecognised status posts nothing beyond the info event, so no join outcome event
          // follows.
          default:
            break;
        }
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        if (RetrofitError.Kind.NETWORK == retrofitError.getKind()) {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
        } else if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
          // Here a 404 means the registrant, not the webinar, was not found.
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.REGISTRANT_NOT_FOUND));
        } else {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
        }
      }
    });
  }

  private void registerMachineId(final String webinarKey, final String registrantId) {
    // post an empty body
    JsonObject emptyBodyForMachineRegistration = new JsonObject();

    webinarServiceApi.registerMachineId(webinarKey, registrantId, machineId, emptyBodyForMachineRegistration, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject machineRegistrationJson, Response response) {
        // Success expects a sessionAttendeeKey string in the response; posting it is the last step
        // of a successful join.
        String sessionAttendeeKey = machineRegistrationJson.get("sessionAttendeeKey").getAsString();
        bus.post(new SessionAttendeeKeyReceivedEvent(sessionAttendeeKey));
      }

      @Override
      public void failure(RetrofitError retrofitError) {

        if (RetrofitError.Kind.NETWORK == retrofitError.getKind()) {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
        } else if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 409) {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.JOINED_ON_OTHER_DEVICE));
        } else {
          bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
        }
      }
    });
  }

  @Override
  public void addAttendeeInfo(String sessionKey, String sessionAttendeeKey, String name, String email) {
    JsonObject jsonAttendeeInfo = new JsonObject();
    // The session key is sent under the participantId property, together with the given name and
    // email.
    jsonAttendeeInfo.addProperty("participantId", sessionKey);
    jsonAttendeeInfo.addProperty("name", name);
    jsonAttendeeInfo.addProperty("email", email);

    webinarServiceApi.addAttendeeInfo(sessionAttendeeKey, jsonAttendeeInfo, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject json, Response response) {
        bus.post(new AddAttendeeInfoEvent(true));
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        // Success and failure are reported only as a boolean; the kind of failure is not passed
        // on.
        bus.post(new AddAttendeeInfoEvent(false));
      }
    });
  }

}
