/*
 * Joins an organizer to a webinar through a chain of asynchronous REST calls, each started from
 * the previous call's callback. It first fetches the webinar details by key and stops with a
 * not-in-session event if the webinar is not running. Otherwise it reauthenticates and lists the
 * panelists, looking for one whose email matches the organizer's. If none matches, it
 * reauthenticates again and adds the organizer as a panelist. Either way it opens a panelist join
 * URL in another activity and posts a success event, while each failure callback posts a
 * JoinRESTFailedEvent on the bus.
 */
package com.pelvaro.saas.gototraining.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOrganizerJoinController;
import com.pelvaro.saas.gototraining.event.ForceLogoutEvent;
import com.pelvaro.saas.gototraining.event.join.JoinRESTFailedEvent;
import com.pelvaro.saas.gototraining.event.join.OrganizerJoinRESTSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarNotInSessionEvent;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.networking.data.PanelistDetails;
import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetailsV2;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrganizerJoinController implements IOrganizerJoinController {
    private WebinarServiceApi    webinarServiceApi;
    private IAuthController      authController;

    /**
     * Needed for two things: reading the join URL format resource and starting the join activity.
     */
    private final Context        context;
    /**
     * Base URL that is inserted first into the panelist join URL format.
     */
    private final String         webinarServiceUrl;

    private Bus bus;

    public OrganizerJoinController(final Context context,
                                   final WebinarServiceApi webinarServiceApi,
                                   final String webinarServiceUrl,
                                   final IAuthController authController,
                                   final Bus bus) {
        this.context          = context;
        this.webinarServiceApi     = webinarServiceApi;
        this.webinarServiceUrl     = webinarServiceUrl;
        this.authController         = authController;
        this.bus                   = bus;
    }

    @Override
    public void joinByKey(final String primaryWebinarKey,
                          final String organizerName,
                          final String organizerEmail) {
        // Returns at once; the outcome reaches callers only as events posted on the bus from the
        // callbacks below.
        getWebinarDetailsByKey(primaryWebinarKey, organizerName, organizerEmail);
    }

    private void getWebinarDetailsByKey(final String primaryWebinarKey,
                                        final String organizerName,
                                        final String organizerEmail) {
        String includes = "organizerInfo";
        webinarServiceApi.getWebinarDetailsByKey(primaryWebinarKey, includes, new Callback<WebinarDetailsV2>() {
            @Override
            public void success(WebinarDetailsV2 webinarDetails, Response response) {
                webinarDetails.setPrimaryWebinarKey(primaryWebinarKey);

                // When the webinar is not in session the flow ends here, so no authentication or
                // panelist request is made.
                if (!webinarDetails.isInSession()) {
                    bus.post(new WebinarNotInSessionEvent());
                } else {
                    getPanelists(primaryWebinarKey, organizerName, organizerEmail);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The checks run in order: any network-kind error counts as a network failure,
                // then a response with status 404 means the webinar was not found, and everything
                // else, including other HTTP statuses or a non-network error with no response, is
                // unexpected.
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

    private void getPanelists(final String webinarKey,
                              final String organizerName,
                              final String organizerEmail) {
        // A new listener is built for each call and captures the key, name and email; the panelist
        // request is only sent from onAuthenticated, after reauthentication succeeds.
        final IAuthController.IAuthenticationListener mAuthenticationListener = new IAuthController.IAuthenticationListener() {
            @Override
            public void onAuthenticated(String accessToken, Long organizerKey) {

                // The access token is sent with a "Token " prefix, so a token "abc" is passed as
                // "Token abc".
                webinarServiceApi.getWebinarPanelists("Token " + accessToken, webinarKey, new Callback<List<PanelistDetails>>() {
                    @Override
                    public void success(List<PanelistDetails> webinarPanelists, Response response) {
                        for (IStaffMemberDetails panelistDetails : webinarPanelists) {
                            if (panelistDetails.getEmail().equals(organizerEmail)) {
                                joinViaUrl(getPanelistJoinUrl(webinarKey, panelistDetails.getKey()));
                                bus.post(new OrganizerJoinRESTSuccessfulEvent());
                                // Returning here ends the scan after a single join and keeps
                                // addPanelist from running.
                                return;
                            }
                        }
                        // Reached only when no email matched, which includes an empty panelist
                        // list.
                        addPanelist(webinarKey, organizerName, organizerEmail);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Unlike the details lookup, a 404 here is not told apart and is reported
                        // as unexpected.
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(IAuthController.AuthFailureReason failureReason) {
                if (failureReason == IAuthController.AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.AUTH_ERROR));
                }
                // The join failure event is posted before this call, so bus listeners see it
                // before any ForceLogoutEvent.
                processAuthFailure(failureReason);
            }
        };
        authController.reauthenticate(mAuthenticationListener);
    }

    private void addPanelist(final String webinarKey,
                             final String organizerName,
                             final String organizerEmail) {
        final JsonArray requestParams = new JsonArray();
        final JsonObject panelistJson = new JsonObject();
        panelistJson.addProperty("name",  organizerName);
        panelistJson.addProperty("email", organizerEmail);
        requestParams.add(panelistJson);

        final IAuthController.IAuthenticationListener mAuthenticationListener = new IAuthController.IAuthenticationListener() {
            @Override
            public void onAuthenticated(String accessToken, Long organizerKey) {

                webinarServiceApi.addPanelists("Token " + accessToken, webinarKey, requestParams, new Callback<List<PanelistDetails>>() {
                    @Override
                    public void success(List<PanelistDetails> panelistDetailsList, Response response) {
                        // Uses the key of the first element in the response list as the key of the
                        // newly added organizer.
                        joinViaUrl(getPanelistJoinUrl(webinarKey, panelistDetailsList.get(0).getKey()));
                        bus.post(new OrganizerJoinRESTSuccessfulEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.UNEXPECTED_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(IAuthController.AuthFailureReason failureReason) {
                if (failureReason == IAuthController.AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new JoinRESTFailedEvent(IJoinBinder.IJoinState.FailureReason.AUTH_ERROR));
                }
                processAuthFailure(failureReason);
            }
        };
        // Authentication runs again here instead of reusing the token from getPanelists, because
        // addPanelist is only reached from that earlier callback and keeps no token.
        authController.reauthenticate(mAuthenticationListener);
    }

    /**
     * USER_CANCELED and NETWORK_ERROR post nothing more; any other reason posts a ForceLogoutEvent
     * carrying that reason.
     */
    private void processAuthFailure(IAuthController.AuthFailureReason failureReason) {
        switch (failureReason) {
            case USER_CANCELED:
            case NETWORK_ERROR:
                break;
            default:
                bus.post(new ForceLogoutEvent(failureReason));
                break;
        }
    }

    private void joinViaUrl(final String joinUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(joinUrl));
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a Context that
        // is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private String getPanelistJoinUrl(final String webinarKey,
                                      final Long panelistKey) {
        // The format gets three strings in order: service URL, webinar key, then panelist key; a
        // panelist key of 42L becomes "42".
        return String.format(context.getString(R.string.panelist_join_url_format), webinarServiceUrl, webinarKey, String.valueOf(panelistKey));
    }
}
