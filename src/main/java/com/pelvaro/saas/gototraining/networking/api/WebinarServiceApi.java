/*
 * Declares the Retrofit endpoints for reading and changing webinars, their registrants, attendees,
 * panelists, co-organizers and recurring series. Each method returns void and hands its typed
 * result or failure to the Callback asynchronously, so callers continue in the callback rather
 * than from a return value. Path placeholders are filled from @Path arguments, @Query arguments
 * are appended to the URL, and @Body objects are serialized to JSON. Organizer-side changes take
 * an Authorization header string, while the branding, detail, registrant lookup, join-info and
 * attendee calls declare no such parameter.
 */
package com.pelvaro.saas.gototraining.networking.api;

import com.pelvaro.saas.gototraining.networking.data.CoOrganizerDetails;
import com.pelvaro.saas.gototraining.networking.data.PanelistDetails;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetailsV2;
import com.pelvaro.saas.gototraining.networking.data.join.attendee.RegistrantDetails;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.JoinInfo;
import com.pelvaro.saas.gototraining.networking.data.pre_session.EditWebinarParameters;
import com.pelvaro.saas.gototraining.networking.data.pre_session.ScheduleWebinarParameters;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface WebinarServiceApi {
    /**
     * Lists an organizer's webinars one page at a time: limit caps the page size and offset is the
     * starting index. For example, limit 20 with offset 40 requests
     * /api/organizers/{key}/webinars?limit=20&offset=40, which is the third page of twenty.
     */
    @GET("/api/organizers/{organizerKey}/webinars")
    public void getUpcomingWebinars(@Header("Authorization") String authHeader, @Path("organizerKey") Long organizerKey,
                                    @Query("limit") int item_count, @Query("offset") int index, Callback<List<WebinarDetails>> callback);

    /**
     * The includes=branding query is fixed in the path, so only the webinar key varies, and the
     * branding arrives inside a WebinarDetailsV2.
     */
    @GET("/api/V2/webinars/{webinarKey}/?includes=branding")
    public void getBranding(@Path("webinarKey") String webinarKeys, Callback<WebinarDetailsV2> callback);

    /**
     * Uses the same path as getWebinarRegistrants but adds a registrantId query and expects a
     * single RegistrantDetails instead of a list. It sends no Authorization header.
     */
    @GET("/api/webinars/{webinarKey}/registrants")
    public void getRegistrantDetailsById(@Path("webinarKey") String webinarKey, @Query("registrantId") String attendeeId,
                                         Callback<RegistrantDetails> callback);

    /**
     * Sends the edited fields as a JSON body and passes the confirmation-email flag as the
     * notifyParticipants query. The reply is left as a raw JsonObject.
     */
    @PUT("/api/organizers/{organizerKey}/webinars/{webinarKey}")
    public void updateWebinarInfo(@Header("Authorization") String authHeader, @Path("organizerKey") Long organizerKey, @Path("webinarKey") String webinarKey,
                                  @Query("notifyParticipants") boolean isSendConfirmationEmail, @Body EditWebinarParameters webinarParams,
                                  Callback<JsonObject> callback);

    /**
     * Creates a webinar under the organizer from the serialized ScheduleWebinarParameters. The
     * reply is untyped, so callers must read any returned keys from the JsonObject themselves.
     */
    @POST("/api/organizers/{organizerKey}/webinars")
    public void createWebinar(@Header("Authorization") String authHeader, @Path("organizerKey") Long organizerKey, @Body ScheduleWebinarParameters webinarParams,
                              Callback<JsonObject> callback);

    /**
     * Looks the webinar up by an id query parameter rather than by a key in the path.
     */
    @GET("/api/webinars")
    public void getWebinarDetailsById(@Query("id") String webinarId, Callback<WebinarDetails> callback);

    /**
     * Attendee and panelist join info come from parallel paths, one keyed by attendee id and the
     * other by panelist key, and both map to JoinInfo.
     */
    @GET("/api/webinars/{webinarKey}/webAttendee/{attendeeId}/joinInfo")
    public void getAttendeeJoinInfo(@Path("webinarKey") String webinarKey, @Path("attendeeId") String attendeeId, Callback<JoinInfo> callback);

    @GET("/api/webinars/{webinarKey}/panelists/{panelistKey}/joinInfo")
    public void getPanelistJoinInfo(@Path("webinarKey") String webinarKey, @Path("panelistKey") String panelistKey, Callback<JoinInfo> callback);

    @GET("/api/webinars/{webinarKey}/panelists")
    public void getWebinarPanelists(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey,
                                    Callback<List<PanelistDetails>> callback);

    /**
     * The exclude argument is sent as the includes query parameter, which selects the extra
     * sections the V2 details carry.
     */
    @GET("/api/V2/webinars/{webinarKey}")
    public void getWebinarDetailsByKey(@Path("webinarKey") String webinarKey, @Query("includes") String exclude, Callback<WebinarDetailsV2> callback);

    @GET("/api/webinars/{webinarKey}/registrants")
    public void getWebinarRegistrants(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey,
                                      Callback<List<RegistrantDetails>> callback);

    @GET("/api/webinars/{webinarKey}/coorganizers")
    public void getWebinarCoOrganizers(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey,
                                       Callback<List<CoOrganizerDetails>> callback);

    /**
     * Posts a JsonObject built by the caller, so the caller is responsible for the field names in
     * the body.
     */
    @POST("/api/webinars/{webinarKey}/attendees")
    public void addAttendeeInfo(@Path("webinarKey") String webinarKey, @Body JsonObject attendeeDetails, Callback<JsonObject> callback);

    /**
     * Both add calls take a JsonArray, so several co-organizers or panelists can be added in one
     * request, and each replies with a typed list.
     */
    @POST("/api/webinars/{webinarKey}/coorganizers")
    public void addCoOrganizers(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey, @Body JsonArray coOrganizerArrays,
                                Callback<List<CoOrganizerDetails>> callback);

    @POST("/api/webinars/{webinarKey}/panelists")
    public void addPanelists(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey, @Body JsonArray panelistArrays,
                             Callback<List<PanelistDetails>> callback);

    /**
     * Binds a machine id to a registrant with PUT, sending the join info as the body.
     */
    @PUT("/api/webinars/{webinarKey}/attendees/{registrantId}/machines/{machineID}")
    public void registerMachineId(@Path("webinarKey") String webinarKey, @Path("registrantId") String registrantId, @Path("machineID") String machineId, @Body JsonObject joinInfo, Callback<JsonObject> callback);

    /**
     * The external query flag separates external from internal co-organizers, matching what
     * CoOrganizerDetails exposes through isExternal. The delete and resend calls both take the
     * numeric key.
     */
    @DELETE("/api/webinars/{webinarKey}/coorganizers/{coOrganizerKey}")
    public void deleteCoOrganizer(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey,
                                  @Path("coOrganizerKey") Long coorganizerKey, @Query("external") boolean isExternal, Callback<JsonObject> callback);

    @POST("/api/webinars/{webinarKey}/coorganizers/{coOrganizerKey}/resendInvitation")
    public void resendCoOrganizerInvitation(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey,
                                            @Path("coOrganizerKey") Long coorganizerKey, @Query("external") boolean isExternal,
                                            Callback<JsonObject> callback);

    /**
     * Panelist resend and delete take a Long panelist key and, unlike the co-organizer calls, no
     * external flag.
     */
    @POST("/api/webinars/{webinarKey}/panelists/{panelistKey}/resendInvitation")
    public void resendPanelistInvitation(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey,
                                         @Path("panelistKey") Long panelistKey, Callback<JsonObject> callback);

    @DELETE("/api/webinars/{webinarKey}/panelists/{panelistKey}")
    public void deletePanelist(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey,
                               @Path("panelistKey") Long panelistKey, Callback<JsonObject> callback);

    /**
     * Cancels one webinar through the V2 path and passes the email choice as the
     * sendCancellationEmails query.
     */
    @DELETE("/api/V2/webinars/{webinarKey}")
    public void cancelWebinar(@Header("Authorization") String authHeader, @Path("webinarKey") String webinarKey,
                              @Query("sendCancellationEmails") boolean isSendCancellationEmail, Callback<JsonObject> callback);

    /**
     * Cancels by recurrence key instead of webinar key, so the whole series is handled in one
     * call.
     */
    @DELETE("/api/V2/recurrence/{recurrenceKey}")
    public void cancelAllWebinars(@Header("Authorization") String authHeader, @Path("recurrenceKey") String recurrenceKey,
                                  @Query("sendCancellationEmails") boolean isSendCancellationEmail, Callback<JsonObject> callback);

    /**
     * Adds a session to an existing series keyed by recurrence key, reusing EditWebinarParameters
     * as the body.
     */
    @POST("/api/V2/recurrence/{recurrenceKey}/webinars")
    public void addWebinarToSeries(@Header("Authorization") String authHeader, @Path("recurrenceKey") String recurrenceKey,
                                   @Body EditWebinarParameters webinarParams, Callback<JsonObject> callback);
}
