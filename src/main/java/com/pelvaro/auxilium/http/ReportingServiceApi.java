/*
 * Retrofit interface declaring one asynchronous POST to /report, taking a JSON body and a
 * callback.
 */
package com.pelvaro.auxilium.http;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ReportingServiceApi {

    @POST("/report")
    public void report(@Body JsonObject jsonObject, Callback<Object> callback);
}
