/*
 * Static factory that returns RestService instances as IRestService. The overloads differ only in
 * what they pass to RestService's constructors: nothing, trust managers plus certificate type, or
 * those together with a session tracking id.
 */
package com.pelvaro.commoncomponents.rest;

import com.pelvaro.commoncomponents.rest.service.IRestService;
import com.pelvaro.commoncomponents.rest.service.RestService;
import com.pelvaro.commoncomponents.universal.helpers.KeyStoreLoader;

import javax.net.ssl.TrustManager;

public class RestFactory {

	public static IRestService create()
    {
        return new RestService();
    }

    public static IRestService create(TrustManager[] trustManagers, final KeyStoreLoader.CertType certificateType)
    {
        return new RestService(trustManagers, certificateType);
    }

    public static IRestService create(String sessionTrackingId, TrustManager[] trustManagers, final KeyStoreLoader.CertType certificateType)
    {
        return new RestService(sessionTrackingId, trustManagers, certificateType);
    }

}
