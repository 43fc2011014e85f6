/*
 * Joins a panelist by fetching the webinar details by id and posting them on the bus. If the
 * session is running, it calls getBranding and requests the panelist join info. When the join info
 * arrives, the details, join info, caller's webinar key, name and panelist key are wrapped in a
 * PanelistWebinarInfo and posted. Each failure callback maps the Retrofit error to a
 * JoinRESTFailedEvent reason.
 */
package com.pelvaro.saas.gototraining.controller;

import com.pelvaro.saas.gototraining.controller.api.IJoinController;
import com.pelvaro.saas.gototraining.event.join.JoinRESTFailedEvent;
import com.pelvaro.saas.gototraining.event.join.SessionNotInProgressEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarDetailsReceivedEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarInfoReceivedEvent;
import com.pelvaro.saas.gototraining.model.PanelistWebinarInfo;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.JoinInfo;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.squareup.otto.Bus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PanelistJoinController extends IJoinController {
    private WebinarServiceApi webinarServiceApi;
    private Bus         bus;

    public PanelistJoinController(final WebinarServiceApi webinarServiceApi,
                                  final Bus bus) {
        this.webinarServiceApi = webinarServiceApi;
        this.bus = bus;
    }

    @Override
    public void joinById(final String webinarKey,
                         final String sequenceKey,
                         final String name) {
        // The sequenceKey argument is later passed to getJoinInfo as the panelist key.
        webinarServiceApi.getWebinarDetailsById(webinarKey, new Callback<WebinarDetails>() {
            @Override
            public void success(WebinarDetails webinarDetails, Response response) {
                // Posted before the session check, so listeners get the details even when the
                // session is not in progress.
                bus.post(new WebinarDetailsReceivedEvent(webinarDetails));

                // A session that is not running ends the flow with SessionNotInProgressEvent, and
                // neither branding nor join info is requested.
                if (!webinarDetails.isInSession()) {
                    bus.post(new SessionNotInProgressEvent());
                } else {
                    getBranding(webinarServiceApi, webinarDetails);
                    getJoinInfo(webinarDetails, webinarKey, sequenceKey, name);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network-kind error is checked first, then a 404 response means not found, and
                // any other error is unexpected.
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

    private void getJoinInfo(final IWebinarDetails webinarDetails,
                             final String webinarKey,
                             final String panelistKey,
                             final String name) {
        // The request uses the webinar key taken from the fetched details, not the caller's
        // webinarKey; the caller's key is only stored in the posted info.
        webinarServiceApi.getPanelistJoinInfo(webinarDetails.getWebinarKey(), panelistKey, new Callback<JoinInfo>() {
            @Override
            public void success(JoinInfo joinInfo, Response response) {
                bus.post(new WebinarInfoReceivedEvent(new PanelistWebinarInfo(webinarDetails, joinInfo, webinarKey, name, panelistKey)));
            }

            @Override
            public void failure(RetrofitError error) {
                // Uses the same mapping as the details request, so a 404 on join info is also
                // reported as WEBINAR_NOT_FOUND.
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
}
