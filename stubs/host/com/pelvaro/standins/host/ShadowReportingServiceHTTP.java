package com.pelvaro.standins.host;

import com.pelvaro.auxilium.http.ReportingServiceHTTP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native end of the auxilium library's HTTP reporting (libauxilium, which can't be had): the
 * collector's answer to a report goes to the engine stand-in, {@link ShadowAuxiliumTelemetry}.
 */
@Implements(value = ReportingServiceHTTP.class, isInAndroidSdk = false)
public class ShadowReportingServiceHTTP {

    @Implementation
    protected void httpRequestResponse(int requestId, int statusCode, String response) {
        ShadowAuxiliumTelemetry.answered(requestId, statusCode);
    }
}
