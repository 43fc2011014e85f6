/*
 * Chooses the Google HTTP client transport behind network I/O; each constant builds a new
 * transport instance on every createGoogleTransport call.
 */
package com.pelvaro.auth.client;

import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public enum HttpTransport
{
    /** {@link DefaultHttpClient} implementation. */
    ApacheHttpClient
    {
        @Override
        com.google.api.client.http.HttpTransport createGoogleTransport()
        {
            final ApacheHttpTransport transport = new ApacheHttpTransport();
            // Relies on ApacheHttpTransport's default client being a DefaultHttpClient.
            final DefaultHttpClient client = (DefaultHttpClient)transport.getHttpClient();
            // Makes the client test a pooled connection before reuse, so a request is not sent on
            // a connection the server already closed.
            client.getParams().setBooleanParameter(
                    CoreConnectionPNames.STALE_CONNECTION_CHECK, true);

            return transport;
        }
    },

    /** {@link java.net.HttpURLConnection} implementation. */
    HttpURLConnection
    {
        @Override
        com.google.api.client.http.HttpTransport createGoogleTransport()
        {
            return new NetHttpTransport();
        }
    };

    abstract com.google.api.client.http.HttpTransport createGoogleTransport();
}
