/*
 * Turns webinar management requests made outside a live session into calls on the webinar REST
 * service, and reports results only as events posted on the Otto bus; the public methods return
 * nothing. The two lookups by id and by key call the service directly. The other public methods
 * first ask the auth controller to reauthenticate, then send the request inside the listener's
 * onAuthenticated with a "Token " header built from the fresh token. Retrofit's success or failure
 * callback is then turned into a success event or a failure event carrying a reason enum. Failures
 * are sorted by error kind, HTTP status and, for 400 responses, the broker error body. Auth
 * failures go through processAuthFailure, which may also post a logout event.
 */
package com.pelvaro.saas.gototraining.controller;

import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IAuthController.AuthFailureReason;
import com.pelvaro.saas.gototraining.controller.api.IAuthController.IAuthenticationListener;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.event.ForceLogoutEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarDetailsReceivedEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarIdIsInvalidEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarIdIsValidEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddCoOrganizersFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddCoOrganizersSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddPanelistsFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddPanelistsSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddWebinarToSeriesFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddWebinarToSeriesSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CancelWebinarFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CancelWebinarSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CoOrganizersFetchFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CoOrganizersReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CreateWebinarFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CreateWebinarSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.DeleteStaffMemberFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.DeleteStaffMemberSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.PanelistsFetchFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.PanelistsReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.RegistrantsFetchFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.RegistrantsReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.ResendStaffInviteFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.ResendStaffInviteSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpcomingWebinarsFetchFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpcomingWebinarsReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpdateWebinarFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpdateWebinarSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.WebinarDetailsFetchFailedEvent;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.networking.data.BrokerError;
import com.pelvaro.saas.gototraining.networking.data.CoOrganizerDetails;
import com.pelvaro.saas.gototraining.networking.data.PanelistDetails;
import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails.Role;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetailsV2;
import com.pelvaro.saas.gototraining.networking.data.join.attendee.RegistrantDetails;
import com.pelvaro.saas.gototraining.networking.data.pre_session.EditWebinarParameters;
import com.pelvaro.saas.gototraining.networking.data.pre_session.ScheduleWebinarParameters;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps no per-request state: the three collaborators are set once in the constructor and shared
 * by every anonymous listener and callback, so requests started in parallel touch nothing in this
 * class that the other requests change. Because results leave only as posted events, a subscriber
 * that registers on the bus after a callback has posted will not see that result.
 */
public class OutOfSessionController implements IOutOfSessionController {

    /**
     * Retrofit interface whose methods take a Callback as their last argument; each request's
     * outcome arrives later in that callback's success or failure method rather than as a return
     * value.
     */
    private WebinarServiceApi webinarServiceApi;
    /**
     * Source of the token and organizer key used by the authenticated requests, delivered through
     * IAuthenticationListener; its AuthFailureReason values decide both the failure event's reason
     * and whether processAuthFailure posts a logout.
     */
    private IAuthController authController;
    /**
     * The single output channel of this class: success events, failure events and ForceLogoutEvent
     * are all posted here, and nothing is returned to callers.
     */
    private Bus bus;

    /**
     * Stores the collaborators as given with no checks, so the objects passed in are the ones
     * every later request and callback uses.
     */
    public OutOfSessionController(WebinarServiceApi webinarServiceApi, IAuthController authController, Bus bus) {
        this.webinarServiceApi = webinarServiceApi;
        this.authController = authController;
        this.bus = bus;
    }

    /**
     * Checks a webinar id by fetching its details without reauthentication. The returned details
     * are discarded and the success event carries only the id the caller passed in, so any
     * response Retrofit treats as a success counts as a valid id.
     */
    @Override
    public void validateWebinarId(final String webinarId) {
        webinarServiceApi.getWebinarDetailsById(webinarId, new Callback<WebinarDetails>() {
            @Override
            public void success(WebinarDetails webinarDetails, Response response) {
                bus.post(new WebinarIdIsValidEvent(webinarId));
            }

            @Override
            public void failure(RetrofitError error) {
                // The kind test comes first because a NETWORK error carries no HTTP response to
                // inspect. Then a 404 gives WEBINAR_NOT_FOUND, and anything else gives
                // UNKNOWN_ERROR; the null check on the response keeps non-network errors that lack
                // a response from throwing. Example: a 500 response gives UNKNOWN_ERROR.
                if (RetrofitError.Kind.NETWORK == error.getKind()) {
                    bus.post(new WebinarIdIsInvalidEvent(FailureReason.NETWORK_ERROR));
                } else if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    bus.post(new WebinarIdIsInvalidEvent(FailureReason.WEBINAR_NOT_FOUND));
                } else {
                    bus.post(new WebinarIdIsInvalidEvent(FailureReason.UNKNOWN_ERROR));
                }
            }
        });
    }

    /**
     * Fetches a webinar's details by key, also without reauthentication, and posts them as
     * WebinarDetailsReceivedEvent. Failures use the same three-way split as validateWebinarId, but
     * are posted as WebinarDetailsFetchFailedEvent.
     */
    @Override
    public void getWebinarDetailsByKey(final String webinarKey) {
        // Fixed value sent as the includes argument of every key lookup made by this method.
        final String includes = "organizerInfo";

        webinarServiceApi.getWebinarDetailsByKey(webinarKey, includes, new Callback<WebinarDetailsV2>() {
            @Override
            public void success(WebinarDetailsV2 webinarDetails, Response response) {
                // The key the caller asked with is written onto the result before posting, so
                // subscribers find the requested key on the details object itself.
                webinarDetails.setPrimaryWebinarKey(webinarKey);
                bus.post(new WebinarDetailsReceivedEvent(webinarDetails));
            }

            @Override
            public void failure(RetrofitError error) {
                if (RetrofitError.Kind.NETWORK == error.getKind()) {
                    bus.post(new WebinarDetailsFetchFailedEvent(FailureReason.NETWORK_ERROR));
                } else if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    bus.post(new WebinarDetailsFetchFailedEvent(FailureReason.WEBINAR_NOT_FOUND));
                } else {
                    bus.post(new WebinarDetailsFetchFailedEvent(FailureReason.UNKNOWN_ERROR));
                }
            }
        });
    }

    /**
     * Lists the organizer's upcoming webinars one page at a time. This method shows the pattern
     * that the other authenticated methods repeat: reauthenticate first, and only inside
     * onAuthenticated send the request with the token just received, so no request is sent without
     * a token from this round of authentication.
     */
    @Override
    public void getUpcomingWebinars(final int limit, final int offset) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, final Long organizerKey) {
                // The header value is the literal "Token " followed by the token. The organizerKey
                // from authentication chooses whose webinars are listed, and limit and offset are
                // passed on unchanged.
                webinarServiceApi.getUpcomingWebinars("Token " + authToken, organizerKey, limit, offset, new Callback<List<WebinarDetails>>() {
                    @Override
                    public void success(List<WebinarDetails> upcomingWebinars, Response response) {
                        // The list is copied into a new ArrayList before posting, and limit and
                        // offset are echoed so a subscriber can tell which page arrived. Example:
                        // limit 20 and offset 40 are echoed with the third page of twenty,
                        // counting offsets 0, 20 and 40.
                        bus.post(new UpcomingWebinarsReceivedEvent(new ArrayList<WebinarDetails>(upcomingWebinars), limit, offset));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only the network kind is singled out here; an HTTP error of any status,
                        // 404 included, gives UNKNOWN_ERROR.
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new UpcomingWebinarsFetchFailedEvent(FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new UpcomingWebinarsFetchFailedEvent(FailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            // A network failure while reauthenticating is reported as NETWORK_ERROR, like a failed
            // request, so the UI need not know at which step the connection dropped. Any other
            // auth reason, USER_CANCELED included, becomes AUTH_FAILURE.
            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new UpcomingWebinarsFetchFailedEvent(FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new UpcomingWebinarsFetchFailedEvent(FailureReason.AUTH_FAILURE));
                }

                // Runs after the request-specific failure event has been posted, so subscribers
                // receive that event before any ForceLogoutEvent that processAuthFailure posts.
                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Lists the panelists of one webinar. The request is addressed by the token and webinarKey;
     * the organizer key from authentication is not passed to this call.
     */
    @Override
    public void getWebinarPanelists(final String webinarKey) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.getWebinarPanelists("Token " + authToken, webinarKey, new Callback<List<PanelistDetails>>() {
                    @Override
                    public void success(List<PanelistDetails> webinarPanelists, Response response) {
                        // The received list is posted as is, unlike getUpcomingWebinars, which
                        // copies it into a new ArrayList first.
                        bus.post(new PanelistsReceivedEvent(webinarPanelists));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network kind gives NETWORK_ERROR; every HTTP status gives UNKNOWN_ERROR,
                        // since this handler does not look at the status.
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new PanelistsFetchFailedEvent(FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new PanelistsFetchFailedEvent(FailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new PanelistsFetchFailedEvent(FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new PanelistsFetchFailedEvent(FailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Lists the co-organizers of one webinar using the same reauthenticate-then-request flow and
     * the same failure split as getWebinarPanelists, with co-organizer events.
     */
    @Override
    public void getWebinarCoOrganizers(final String webinarKey) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.getWebinarCoOrganizers("Token " + authToken, webinarKey, new Callback<List<CoOrganizerDetails>>() {
                    @Override
                    public void success(List<CoOrganizerDetails> webinarCoOrganizers, Response response) {
                        // Posts the received co-organizer list unchanged in
                        // CoOrganizersReceivedEvent.
                        bus.post(new CoOrganizersReceivedEvent(webinarCoOrganizers));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new CoOrganizersFetchFailedEvent(FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new CoOrganizersFetchFailedEvent(FailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new CoOrganizersFetchFailedEvent(FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new CoOrganizersFetchFailedEvent(FailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Removes one co-organizer from a webinar. The external flag is sent to the service and also
     * picks the role that every event from this method carries.
     */
    @Override
    public void deleteCoOrganizer(final String webinarKey, final Long coOrganizerKey, final boolean external) {
        // The role is fixed before authentication so the success event, the request failure events
        // and the auth failure events all carry the same role. Example: external true gives
        // EXTERNAL_COORGANIZER, and external false gives INTERNAL_COORGANIZER.
        final Role role = external ? Role.EXTERNAL_COORGANIZER : Role.INTERNAL_COORGANIZER;

        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.deleteCoOrganizer("Token " + authToken, webinarKey, coOrganizerKey, external, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // Success echoes the role and the removed co-organizer's key so a
                        // subscriber can drop that entry from its list; the JSON body of the
                        // response is not read.
                        bus.post(new DeleteStaffMemberSuccessfulEvent(role, coOrganizerKey));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only the network kind leads to NETWORK_ERROR; an HTTP error of any
                        // status leads to UNKNOWN_ERROR.
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new DeleteStaffMemberFailedEvent(role, FailureReason.NETWORK_ERROR));
                        } else if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new DeleteStaffMemberFailedEvent(role, FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new DeleteStaffMemberFailedEvent(role, FailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new DeleteStaffMemberFailedEvent(role, FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new DeleteStaffMemberFailedEvent(role, FailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Removes one panelist. Panelists have a single role, so Role.PANELIST is written directly
     * into each event instead of being computed from a flag.
     */
    @Override
    public void deletePanelist(final String webinarKey, final Long panelistKey) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.deletePanelist("Token " + authToken, webinarKey, panelistKey, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // Echoes PANELIST and the removed panelist's key, matching the shape of
                        // the co-organizer delete success event so one subscriber can handle both.
                        bus.post(new DeleteStaffMemberSuccessfulEvent(Role.PANELIST, panelistKey));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new DeleteStaffMemberFailedEvent(Role.PANELIST, FailureReason.NETWORK_ERROR));
                        } else if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new DeleteStaffMemberFailedEvent(Role.PANELIST, FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new DeleteStaffMemberFailedEvent(Role.PANELIST, FailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new DeleteStaffMemberFailedEvent(Role.PANELIST, FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new DeleteStaffMemberFailedEvent(Role.PANELIST, FailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Asks the service to resend a co-organizer's invitation. The role is derived from external as
     * in deleteCoOrganizer, and the flag is also sent with the request.
     */
    @Override
    public void resendCoOrganizerInvitation(final String webinarKey, final Long coOrganizerKey, final boolean external) {
        final Role role = external ? Role.EXTERNAL_COORGANIZER : Role.INTERNAL_COORGANIZER;

        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.resendCoOrganizerInvitation("Token " + authToken, webinarKey, coOrganizerKey, external, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // The success event carries only the role; the co-organizer key and the
                        // response body are not included.
                        bus.post(new ResendStaffInviteSuccessfulEvent(role));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new ResendStaffInviteFailedEvent(role, FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new ResendStaffInviteFailedEvent(role, FailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new ResendStaffInviteFailedEvent(role, FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new ResendStaffInviteFailedEvent(role, FailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Resends a panelist's invitation, with Role.PANELIST in each event and the same failure split
     * as the co-organizer variant.
     */
    @Override
    public void resendPanelistInvitation(final String webinarKey, final Long panelistKey) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.resendPanelistInvitation("Token " + authToken, webinarKey, panelistKey, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        bus.post(new ResendStaffInviteSuccessfulEvent(Role.PANELIST));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new ResendStaffInviteFailedEvent(Role.PANELIST, FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new ResendStaffInviteFailedEvent(Role.PANELIST, FailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new ResendStaffInviteFailedEvent(Role.PANELIST, FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new ResendStaffInviteFailedEvent(Role.PANELIST, FailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Lists a webinar's registrants, with the same reauthenticate-then-request flow and the same
     * network-or-unknown failure split as the panelist and co-organizer listings.
     */
    @Override
    public void getWebinarRegistrants(final String webinarKey) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.getWebinarRegistrants("Token " + authToken, webinarKey, new Callback<List<RegistrantDetails>>() {
                    @Override
                    public void success(List<RegistrantDetails> registrants, Response response) {
                        // Posts the received registrant list unchanged in
                        // RegistrantsReceivedEvent.
                        bus.post(new RegistrantsReceivedEvent(registrants));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new RegistrantsFetchFailedEvent(FailureReason.NETWORK_ERROR));
                        } else {
                            bus.post(new RegistrantsFetchFailedEvent(FailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new RegistrantsFetchFailedEvent(FailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new RegistrantsFetchFailedEvent(FailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Adds one panelist by name and email. The service call takes an array of panelists, so this
     * method wraps the single panelist in a one-element array.
     */
    @Override
    public void addPanelist(final String webinarKey, final String name, final String email) {
        // The body is built before authentication and captured by the listener, so the same body
        // is sent whenever onAuthenticated runs. Example: name "Ann" produces an array holding one
        // object with a "name" of "Ann" and an "email" member set to the given email.
        final JsonArray requestParams = new JsonArray();
        final JsonObject panelist = new JsonObject();

        panelist.addProperty("name", name);
        panelist.addProperty("email", email);
        requestParams.add(panelist);

        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.addPanelists("Token " + authToken, webinarKey, requestParams, new Callback<List<PanelistDetails>>() {
                    @Override
                    public void success(List<PanelistDetails> panelistDetails, Response response) {
                        // The success event carries the panelist details the service returned, not
                        // the name and email that were sent.
                        bus.post(new AddPanelistsSuccessfulEvent(panelistDetails));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network first; then a 400 response whose broker error text is matched
                        // against known messages; any other status gives UNKNOWN_ERROR.
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new AddPanelistsFailedEvent(AddPanelistFailureReason.NETWORK_ERROR));

                        } else if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                            // The 400 body is converted to BrokerError, and only its details text
                            // is used to choose the reason.
                            final BrokerError brokerError = (BrokerError) error.getBodyAs(BrokerError.class);

                            // A switch on a String compares with equals, so a server message that
                            // differs from a case constant in case, punctuation or trailing space
                            // falls to default and gives UNKNOWN_ERROR.
                            switch (brokerError.getDetails()) {
                                case "Invalid name. Enter text that doesn't include <, >, &# or a backslash.":
                                    bus.post(new AddPanelistsFailedEvent(AddPanelistFailureReason.INVALID_NAME));
                                    break;
                                case "'email' is invalid":
                                    bus.post(new AddPanelistsFailedEvent(AddPanelistFailureReason.INVALID_EMAIL));
                                    break;
                                // A panelist add rejected because the webinar is over maps to
                                // WEBINAR_ALREADY_ENDED, the same reason name the co-organizer add
                                // flows use.
                                case "Can't add panelists after webinar is over":
                                    bus.post(new AddPanelistsFailedEvent(AddPanelistFailureReason.WEBINAR_ALREADY_ENDED));
                                    break;
                                case "Will go over max panelist count of 24":
                                    bus.post(new AddPanelistsFailedEvent(AddPanelistFailureReason.MAX_PANELISTS_REACHED));
                                    break;
                                default:
                                    bus.post(new AddPanelistsFailedEvent(AddPanelistFailureReason.UNKNOWN_ERROR));
                                    break;
                            }
                        } else {
                            bus.post(new AddPanelistsFailedEvent(AddPanelistFailureReason.UNKNOWN_ERROR));
                        }
                    }

                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new AddPanelistsFailedEvent(AddPanelistFailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new AddPanelistsFailedEvent(AddPanelistFailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Adds a co-organizer who is identified by name and email instead of by organizer key, sending
     * a one-element array to the same addCoOrganizers call that addInternalOrganizer uses.
     */
    @Override
    public void addExternalOrganizer(final String webinarKey, final String name, final String email) {
        // isExternal is fixed to true here and is passed into each failure event from this method,
        // so subscribers can tell which of the two add flows failed; it is also the "external"
        // member of the body.
        final boolean isExternal = true;
        final JsonArray requestParams = new JsonArray();
        final JsonObject externalOrganizer = new JsonObject();

        externalOrganizer.addProperty("external", isExternal);
        // The name is sent under givenName, matching the field named in the invalid-name message
        // checked below.
        externalOrganizer.addProperty("givenName", name);
        externalOrganizer.addProperty("email", email);

        requestParams.add(externalOrganizer);

        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.addCoOrganizers("Token " + authToken, webinarKey, requestParams, new Callback<List<CoOrganizerDetails>>() {
                    @Override
                    public void success(List<CoOrganizerDetails> coOrganizerDetails, Response response) {
                        // Posts the co-organizer details returned by the service; the same success
                        // event type is used by addInternalOrganizer.
                        bus.post(new AddCoOrganizersSuccessfulEvent(coOrganizerDetails));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.NETWORK_ERROR));

                        } else if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                            // Converted from the 400 body; its details text decides the reason
                            // through the prefix test and the switch that follow.
                            final BrokerError brokerError = (BrokerError) error.getBodyAs(BrokerError.class);

                            // The max-coorganizer message is matched by its start before the
                            // exact-match switch, so that message is recognised whatever text
                            // follows the prefix.
                            if (brokerError.getDetails().startsWith("Have already reached max coorganizer")) {
                                bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.MAX_COORGANIZERS_REACHED));
                            } else {
                                switch (brokerError.getDetails()) {
                                    // Exact matches for the external flow: an invalid givenName,
                                    // an invalid email, or a webinar that is already over; any
                                    // other text gives UNKNOWN_ERROR.
                                    case "Invalid givenName. Enter text that doesn't include <, >, &# or a backslash.":
                                        bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.INVALID_NAME));
                                        break;
                                    case "'email' is invalid":
                                        bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.INVALID_EMAIL));
                                        break;
                                    case "Can't add coorganizers after webinar is over":
                                        bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.WEBINAR_ALREADY_ENDED));
                                        break;
                                    default:
                                        bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.UNKNOWN_ERROR));
                                        break;
                                }
                            }
                        } else {
                            bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.UNKNOWN_ERROR));
                        }
                    }

                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Adds an existing organizer as co-organizer by organizer key. isExternal is false, and the
     * body carries organizerKey instead of a name and email.
     */
    @Override
    public void addInternalOrganizer(final String webinarKey, final Long organizerKey) {
        final boolean isExternal = false;
        final JsonArray requestParams = new JsonArray();
        final JsonObject internalOrganizer = new JsonObject();

        internalOrganizer.addProperty("external", isExternal);
        // The co-organizer's key is written into the body here, before authentication, using the
        // method argument.
        internalOrganizer.addProperty("organizerKey", organizerKey);

        requestParams.add(internalOrganizer);

        authController.reauthenticate(new IAuthenticationListener() {
            // Inside this listener the organizerKey parameter hides the method argument of the
            // same name; the body built above already holds the caller's value, so the key of the
            // authenticated organizer is not what gets added.
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.addCoOrganizers("Token " + authToken, webinarKey, requestParams, new Callback<List<CoOrganizerDetails>>() {
                    @Override
                    public void success(List<CoOrganizerDetails> coOrganizerDetails, Response response) {
                        bus.post(new AddCoOrganizersSuccessfulEvent(coOrganizerDetails));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.NETWORK_ERROR));

                        } else if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                            final BrokerError brokerError = (BrokerError) error.getBodyAs(BrokerError.class);

                            // Same prefix test as in addExternalOrganizer; it runs before the
                            // switch, so the max-coorganizer message is decided here.
                            if (brokerError.getDetails().startsWith("Have already reached max coorganizer")) {
                                bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.MAX_COORGANIZERS_REACHED));
                            } else {
                                switch (brokerError.getDetails()) {
                                    // Only the internal flow checks for an invalid organizer key,
                                    // since its body names the co-organizer by key rather than by
                                    // name and email.
                                    case "Invalid key for internal organizer":
                                        bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.INVALID_ORGANIZER_KEY));
                                        break;
                                    case "Can't add coorganizers after webinar is over":
                                        bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.WEBINAR_ALREADY_ENDED));
                                        break;
                                    case "Have already reached max coorganizer 24":
                                        bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.MAX_COORGANIZERS_REACHED));
                                        break;
                                    default:
                                        bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.UNKNOWN_ERROR));
                                        break;
                                }
                            }
                        } else {
                            bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.UNKNOWN_ERROR));
                        }
                    }

                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new AddCoOrganizersFailedEvent(isExternal, AddCoOrganizerFailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Schedules a new webinar. The organizerKey from authentication and the caller's parameters
     * object are both sent with the request.
     */
    @Override
    public void createWebinar(final ScheduleWebinarParameters scheduleWebinarParameters) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.createWebinar("Token " + authToken, organizerKey, scheduleWebinarParameters, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // The new webinar's key is read from the "webinarKey" member of the JSON
                        // response and is the only value the success event carries.
                        String webinarKey = jsonObject.get("webinarKey").getAsString();
                        bus.post(new CreateWebinarSuccessfulEvent(webinarKey));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network first, then a 400 matched on the broker error details text, then
                        // UNKNOWN_ERROR for any other status.
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.NETWORK_ERROR));

                        } else if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                            final BrokerError brokerError = (BrokerError) error.getBodyAs(BrokerError.class);

                            // Several server messages collapse into one reason through
                            // fall-through cases. Example: the daily, weekly and intermittent
                            // session-count messages all give WEBINAR_EXCEEDS_MAX_SESSION_LIMIT.
                            switch (brokerError.getDetails()) {
                                case "The maximum number of sessions allowed for daily recurrence patter is 50":
                                case "The maximum number of sessions allowed for weekly recurrence pattern is 50":
                                case "Maximum sessions allowed for intermittent webinar is 50":
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.WEBINAR_EXCEEDS_MAX_SESSION_LIMIT));
                                    break;
                                case "The maximum number of sessions allowed for monthly recurrence pattern is 12":
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.WEBINAR_OVER_ONE_YEAR_IN_FUTURE));
                                    break;
                                // The one-off times check and the recurrence start check both
                                // report WEBINAR_START_TIME_IN_PAST, so subscribers need not know
                                // which scheduling mode was sent.
                                case "times cannot be in past":
                                case "recurrenceStart cannot be in past":
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.WEBINAR_START_TIME_IN_PAST));
                                    break;
                                // As with the start-time checks, the times and recurrenceStart
                                // variants of the end-before-start message share one reason.
                                case "times contains WebinarTime with endTime before startTime":
                                case "recurrenceStart contains WebinarTime with endTime before startTime":
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.WEBINAR_END_TIME_BEFORE_START_TIME));
                                    break;
                                case "Overlapping Webinar sessions not allowed.":
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.WEBINAR_OVERLAPPING_TIMES));
                                    break;
                                case "Invalid Subject. Enter text that doesn't include <, >, &# or a backslash.":
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.WEBINAR_INVALID_SUBJECT));
                                    break;
                                case "Webinar sessions can be scheduled at most 1 years ahead":
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.WEBINAR_OVER_ONE_YEAR_IN_FUTURE));
                                    break;
                                // A missing times field is reported as WEBINAR_EMPTY_TIMES_LIST.
                                case "times field required":
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.WEBINAR_EMPTY_TIMES_LIST));
                                    break;
                                // The message about a recurrence end date on the same date as the
                                // start time gives WEBINAR_INVALID_RECURRENCE_END_DATE; any
                                // message not listed goes to default.
                                case "recurrenceEndDate should not be same as startTime date":
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.WEBINAR_INVALID_RECURRENCE_END_DATE));
                                    break;
                                default:
                                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.UNKNOWN_ERROR));
                                    break;

                            }
                        } else {
                            bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new CreateWebinarFailedEvent(CreateWebinarFailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Cancels one webinar, with sendCancellationEmails passed to the service. Unlike the add and
     * update flows, failures are sorted by HTTP status alone, and the body of the error is not
     * read.
     */
    @Override
    public void cancelWebinar(final String webinarKey, final boolean sendCancellationEmails) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.cancelWebinar("Token " + authToken, webinarKey, sendCancellationEmails, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        bus.post(new CancelWebinarSuccessfulEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.NETWORK_ERROR));

                        } else if (error.getResponse() != null) {
                            // Status mapping: 404 gives WEBINAR_NOT_FOUND, 405 gives
                            // WEBINAR_ALREADY_ENDED, and 409 gives WEBINAR_IN_SESSION. Any other
                            // status gives UNKNOWN_ERROR, as does an error with no response that
                            // is not a network error.
                            switch (error.getResponse().getStatus()) {
                                case 404:
                                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.WEBINAR_NOT_FOUND));
                                    break;
                                case 405:
                                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.WEBINAR_ALREADY_ENDED));
                                    break;
                                case 409:
                                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.WEBINAR_IN_SESSION));
                                    break;
                                default:
                                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.UNKNOWN_ERROR));
                                    break;
                            }
                        } else {
                            bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Cancels a whole series addressed by recurrenceKey. It reuses the single-cancel events and
     * status mapping, so from the event alone a subscriber cannot tell which of the two cancel
     * calls produced it.
     */
    @Override
    public void cancelAllWebinars(final String recurrenceKey, final boolean sendCancellationEmails) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.cancelAllWebinars("Token " + authToken, recurrenceKey, sendCancellationEmails, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        bus.post(new CancelWebinarSuccessfulEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.NETWORK_ERROR));

                        } else if (error.getResponse() != null) {
                            switch (error.getResponse().getStatus()) {
                                case 404:
                                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.WEBINAR_NOT_FOUND));
                                    break;
                                case 405:
                                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.WEBINAR_ALREADY_ENDED));
                                    break;
                                case 409:
                                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.WEBINAR_IN_SESSION));
                                    break;
                                default:
                                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.UNKNOWN_ERROR));
                                    break;
                            }
                        } else {
                            bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new CancelWebinarFailedEvent(CancelWebinarFailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Sends the caller's parameters object as built; the three narrower update methods below each
     * build a new object holding a single field.
     */
    @Override
    public void updateWebinarInfo(final String webinarKey, final EditWebinarParameters editWebinarParameters, final boolean notifyParticipants) {
        updateWebinar(webinarKey, editWebinarParameters, notifyParticipants);
    }

    @Override
    public void updateWebinarSubject(final String webinarKey, final String subject, final boolean notifyParticipants) {
        // A fresh parameters object with only the subject set, so this update carries the new
        // subject and no other value set by this class.
        final EditWebinarParameters editWebinarParameters = new EditWebinarParameters();
        editWebinarParameters.setSubject(subject);
        updateWebinar(webinarKey, editWebinarParameters, notifyParticipants);
    }

    @Override
    public void updateWebinarDescription(final String webinarKey, final String description, final boolean notifyParticipants) {
        // Same single-field pattern as updateWebinarSubject, with only the description set.
        final EditWebinarParameters editWebinarParameters = new EditWebinarParameters();
        editWebinarParameters.setDescription(description);
        updateWebinar(webinarKey, editWebinarParameters, notifyParticipants);
    }

    @Override
    public void updateWebinarLocale(String webinarKey, String locale, boolean notifyParticipants) {
        // Same single-field pattern, with only the locale set.
        final EditWebinarParameters editWebinarParameters = new EditWebinarParameters();
        editWebinarParameters.setLocale(locale);
        updateWebinar(webinarKey, editWebinarParameters, notifyParticipants);
    }

    /**
     * Shared by the four public update methods, so they all get the same auth handling and failure
     * mapping. The organizerKey from authentication, webinarKey, notifyParticipants and the
     * parameters object are all sent with the one request.
     */
    private void updateWebinar(final String webinarKey, final EditWebinarParameters editWebinarParameters, final boolean notifyParticipants) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.updateWebinarInfo("Token " + authToken, organizerKey, webinarKey, notifyParticipants, editWebinarParameters, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // Success echoes the updated webinar's key so a subscriber can refresh
                        // that webinar; the response body is not read.
                        bus.post(new UpdateWebinarSuccessfulEvent(webinarKey));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Order: network, then 404, then 400 with a matched details text. A 400
                        // with text that matches no case, and any other status, give
                        // UNKNOWN_ERROR.
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.NETWORK_ERROR));

                        } else if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                            bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_NOT_FOUND));

                        } else if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                            final BrokerError brokerError = (BrokerError) error.getBodyAs(BrokerError.class);

                            // Exact text matching, as in createWebinar. Two overlap messages share
                            // WEBINAR_OVERLAPPING_TIMES, and the message about removing all future
                            // sessions gives WEBINAR_EMPTY_TIMES_LIST.
                            switch (brokerError.getDetails()) {
                                case "times cannot be in past":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_START_TIME_IN_PAST));
                                    break;
                                // The refusal to change the time, time zone or language of a past
                                // webinar is reported as WEBINAR_ALREADY_ENDED, and an update
                                // refused while a session runs as WEBINAR_IN_SESSION.
                                case "Cannot update time, time zone or language of a past webinar":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_ALREADY_ENDED));
                                    break;
                                case "Cannot update webinar while a session is running":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_IN_SESSION));
                                    break;
                                case "times contains WebinarTime with endTime before startTime":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_END_TIME_BEFORE_START_TIME));
                                    break;
                                case "Overlapping Webinar sessions not allowed.":
                                case "The request time overlaps with an existing webinar time in the series.":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_OVERLAPPING_TIMES));
                                    break;
                                case "Invalid Subject. Enter text that doesn't include <, >, &# or a backslash.":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_INVALID_SUBJECT));
                                    break;
                                case "Webinar sessions can be scheduled at most 1 years ahead":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_OVER_ONE_YEAR_IN_FUTURE));
                                    break;
                                case "Invalid description. Enter text that doesn't include <, >, &# or a backslash.":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_INVALID_DESCRIPTION));
                                    break;
                                case "Cant remove all future sessions if there are no sessions in the past. Instead cancel the webinar through DELETE /webinar/{webinarkey}":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_EMPTY_TIMES_LIST));
                                    break;
                                case "Maximum sessions allowed for intermittent webinar is 50":
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.WEBINAR_EXCEEDS_MAX_SESSION_LIMIT));
                                    break;
                                default:
                                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.UNKNOWN_ERROR));
                                    break;
                            }
                        } else {
                            bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new UpdateWebinarFailedEvent(UpdateWebinarFailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    /**
     * Adds sessions to an existing series named by recurrenceKey. Its 400 handler uses the
     * structured validation error codes of BrokerError instead of the details text that the other
     * handlers match.
     */
    @Override
    public void addWebinarToSeries(final String recurrenceKey, final EditWebinarParameters editWebinarParameters) {
        authController.reauthenticate(new IAuthenticationListener() {
            @Override
            public void onAuthenticated(String authToken, Long organizerKey) {
                webinarServiceApi.addWebinarToSeries("Token " + authToken, recurrenceKey, editWebinarParameters, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        bus.post(new AddWebinarToSeriesSuccessfulEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (RetrofitError.Kind.NETWORK == error.getKind()) {
                            bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.NETWORK_ERROR));

                        } else if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                            bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.WEBINAR_NOT_FOUND));

                        } else if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                            // Converted from the 400 body; here the list of validation error codes
                            // is read, not the details text.
                            final BrokerError brokerError = (BrokerError) error.getBodyAs(BrokerError.class);

                            // Only the first validation error code decides the failure reason.
                            switch (brokerError.getValidationErrorCodes().get(0).getErrorCode()) {
                                // Codes are dotted strings matched exactly; one failing check near
                                // the front of the list decides the reason even if later codes
                                // name other problems.
                                case "webinarTimes.maxSessionsExceeded":
                                    bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.WEBINAR_EXCEEDS_MAX_SESSION_LIMIT));
                                    break;
                                case "webinarTimes.past.timesInPast":
                                    bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.WEBINAR_START_TIME_IN_PAST));
                                    break;
                                case "webinarTimes.future.moreThanOneYearFromNow":
                                    bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.WEBINAR_OVER_ONE_YEAR_IN_FUTURE));
                                    break;
                                // Both overlap codes give WEBINAR_OVERLAPPING_TIMES, whether the
                                // new times overlap each other or overlap times already in the
                                // series.
                                case "webinarTimes.overlap.requestTimes":
                                case "webinarTimes.overlap.existingTimes":
                                    bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.WEBINAR_OVERLAPPING_TIMES));
                                    break;
                                // A session whose start equals its end, or whose start is after
                                // its end, gives WEBINAR_END_TIME_BEFORE_START_TIME.
                                case "webinarTimes.duration.startAndEndSame":
                                case "webinarTimes.duration.startIsAfterEnd":
                                    bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.WEBINAR_END_TIME_BEFORE_START_TIME));
                                    break;
                                // These two known codes are listed but share the default branch,
                                // so they give UNKNOWN_ERROR just as an unlisted code does.
                                case "webinarTimes.duration.exceeds24Hours":
                                case "timeZone.invalid":
                                default:
                                    bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.UNKNOWN_ERROR));
                                    break;

                            }
                        } else {
                            bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.UNKNOWN_ERROR));
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed(AuthFailureReason failureReason) {
                if (failureReason == AuthFailureReason.NETWORK_ERROR) {
                    bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.NETWORK_ERROR));
                } else {
                    bus.post(new AddWebinarToSeriesFailedEvent(AddWebinarToSeriesFailureReason.AUTH_FAILURE));
                }

                processAuthFailure(failureReason);
            }
        });
    }

    // Any auth failure other than a user cancel or a network error forces a logout.
    private void processAuthFailure(AuthFailureReason failureReason) {
        // The caller has already posted its own failure event. Example: USER_CANCELED or
        // NETWORK_ERROR posts nothing more here, while any other reason adds a ForceLogoutEvent
        // carrying that same reason.
        switch (failureReason) {
            case USER_CANCELED:
            case NETWORK_ERROR:
                break;
            default:
                bus.post(new ForceLogoutEvent(failureReason));
                break;
        }
    }
}
