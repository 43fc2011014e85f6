/*
 * Declares a hook that applies TLS settings to an HTTPS connection before it connects.
 */
package com.pelvaro.commoncomponents.rest.transport;

import javax.net.ssl.HttpsURLConnection;

public interface ISSLConfigurer {
    void configureSSL(HttpsURLConnection httpsUrlConnection);
}
