package com.pelvaro.nps.network.api;

import com.pelvaro.nps.network.data.NPSResponse;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Retrofit interface for the NPS report endpoint. The call is asynchronous and its result arrives
 * only through the callback.
 */
public interface NPSApi {
    /**
     * Send user's NPS survey response to server endpoint
     * @param json JSON serialized NPS survey response
     * @param callback async retrofit callback that takes the NPSResponse object
     */
    @POST("/report")
    void sendNPS(@Body JsonObject json, Callback<NPSResponse> callback);
}
