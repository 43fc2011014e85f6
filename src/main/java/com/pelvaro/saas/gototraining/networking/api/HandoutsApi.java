/*
 * Declares one Retrofit call that fetches an attendee's handouts for a webinar as raw Gson JSON,
 * delivered asynchronously to the callback.
 */
package com.pelvaro.saas.gototraining.networking.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface HandoutsApi {
    @GET("/api/webinars/{webinarKey}/attendee/{sessionAttendeeKey}/handouts/")
    void getHandouts(@Path("webinarKey") String webinarKey,
                     @Path("sessionAttendeeKey") String sessionAttendeeKey,
                     Callback<JsonObject> callback);
}
