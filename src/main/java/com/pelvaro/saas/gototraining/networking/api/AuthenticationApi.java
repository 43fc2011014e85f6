/*
 * Declares one Retrofit call that turns an authentication token into an organizer verification
 * response, delivered through the callback.
 */
package com.pelvaro.saas.gototraining.networking.api;

import com.pelvaro.saas.gototraining.networking.data.auth.AuthVerificationResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface AuthenticationApi {
    /**
     * The token is placed in the URL path, not in a header.
     */
    @GET("/authentication-service/tokens/{authToken}")
    void getOrganizerKey(@Path("authToken") String authToken, Callback<AuthVerificationResponse> callback);
}
