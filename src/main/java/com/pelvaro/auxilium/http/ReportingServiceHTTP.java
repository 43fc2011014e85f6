/*
 * Posts JSON telemetry reports to a reporting service through Retrofit and passes each outcome
 * back to native code by request ID. The constructor fixes the endpoint and derives the topic
 * header. makeRequest builds a fresh adapter for each call, parses the JSON and sends it
 * asynchronously. ResponseCallback then calls the native httpRequestResponse with either the HTTP
 * status and reason or 0 and the error message.
 */
package com.pelvaro.auxilium.http;

import com.pelvaro.auxilium.IEndpointInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReportingServiceHTTP {

    /**
     * Static, so every instance uses the URL passed to the most recently constructed one.
     */
    private static String baseUrl;
    private String xTopic;
    private IEndpointInfo endpointInfo;

    public ReportingServiceHTTP(String url, IEndpointInfo endpointInfo) {
        baseUrl = url;
        this.endpointInfo = endpointInfo;
        // "Foo.Bar.Android" becomes the topic "Foo.Bar". replace removes every ".Android", not
        // just the suffix, so "A.Android.B.Android" gives "A.B".
        if(endpointInfo.getProductIdentity().endsWith(".Android"))
            xTopic = endpointInfo.getProductIdentity().replace(".Android", "");
        else
            xTopic = endpointInfo.getProductIdentity();
    }

    RestAdapter loggingServiceRestAdapter() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept", "*/*");
                request.addHeader("Content-Type", "application/json;charset=UTF-8");
                request.addHeader("X-Topic", xTopic);
                request.addHeader("X-Source", endpointInfo.getProductIdentity());
                request.addHeader("X-SourceType", "ep_telemetry_0");
            }
        };

        return new RestAdapter.Builder()
                .setRequestInterceptor(requestInterceptor)
                .setEndpoint(baseUrl)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
    }

    public void makeRequest(int requestId, String json) {
        RestAdapter restAdapter = loggingServiceRestAdapter();
        ReportingServiceApi reportingServiceApi = restAdapter.create(ReportingServiceApi.class);

        JsonParser jsonParser = new JsonParser();
        // Malformed JSON, or JSON that is not an object, throws here, before any request is sent.
        JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();

        ResponseCallback responseCallback = new ResponseCallback();
        // The ID travels with the callback so the native side can match the asynchronous answer to
        // its request.
        responseCallback.setRequestId(requestId);
        reportingServiceApi.report(jsonObject, responseCallback);
    }

    native void httpRequestResponse(int requestId, int statusCode, String response);

    private class ResponseCallback implements Callback<Object> {

        int requestId;

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void success(Object o, Response response) {
            httpRequestResponse(requestId, response.getStatus(), response.getReason());
        }

        @Override
        public void failure(RetrofitError error) {
            // Retrofit 1 routes both network errors and non-2xx responses here, so native code
            // receives status 0 in both cases.
            httpRequestResponse(requestId, 0, error.getMessage());
        }
    }
}
