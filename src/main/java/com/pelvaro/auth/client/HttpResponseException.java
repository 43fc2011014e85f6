/*
 * Wraps the Google HTTP client's response exception as this library's own checked exception, and
 * forwards status code, message and body content to the wrapped instance. Headers are copied
 * rather than exposed: each header name maps to a list of its string values, and any failure while
 * copying is logged and leaves the map holding whatever was collected so far.
 */
package com.pelvaro.auth.client;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.util.Data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpResponseException extends Exception
{
    public int getStatusCode() {
        return _impl.getStatusCode();
    }

    public String getStatusMessage() {
        return _impl.getStatusMessage();
    }

    public String getContent() {
        return _impl.getContent();
    }

    public Map<String, List<String>> getHeaders()
    {
        final Map<String, List<String>> output = new HashMap<String, List<String>>();
        try
        {
            final HttpHeaders headers = _impl.getHeaders();
            // Data.mapOf is used only to enumerate header names; values come from the next lookup
            // so multi-valued headers stay whole.
            final Map<String, Object> mapped = Data.mapOf(headers);

            // Collect the values of each header name as a multi-value list.
            for (String name : mapped.keySet())
            {
                List<String> values = headers.getHeaderStringValues(name);
                output.put(name, values);
            }
        }
        catch (final Exception x) {
            // Log the failure and return whatever was collected.
            AuthLogger.get().warning(ExceptionUtils.getStackTraceAsString(x));
        }

        return output;
    }

    // Wraps an error response in Google's HttpResponseException.
    HttpResponseException(HttpResponse errorResponse)
    {
        super(new com.google.api.client.http.HttpResponseException(errorResponse));
        // The cause set by the superclass constructor is the wrapper built just above, so this
        // cast always succeeds.
        _impl = (com.google.api.client.http.HttpResponseException)getCause();
    }

    HttpResponseException(com.google.api.client.http.HttpResponseException impl)
    {
        super(impl);
        _impl = impl;
    }

    private static final long serialVersionUID = 1L;
    private com.google.api.client.http.HttpResponseException _impl;
}
