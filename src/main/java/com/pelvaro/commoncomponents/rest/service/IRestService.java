/*
 * Declares a REST client: doRequest sends a resource, with or without an auth token, and reports
 * the outcome to a listener, while the setters configure header values, character encoding and
 * trust managers for the implementing client.
 */
package com.pelvaro.commoncomponents.rest.service;

import com.pelvaro.commoncomponents.rest.IRestResource;
import com.pelvaro.commoncomponents.rest.IRestResponseListener;
import com.pelvaro.commoncomponents.rest.auth.IAuthToken;

import javax.net.ssl.TrustManager;

public interface IRestService {

	public void doRequest(IAuthToken authToken, IRestResource resource,
			IRestResponseListener responseListener);

	public void doRequest(IRestResource resource,
			IRestResponseListener responseListener);

	public void setContentType(String contentType);

	public void setClientName(String clientName);

	public void setClientInfo(String clientInfo);

	public void setSessionTrackingId(String sessionTrackingId);

	public void setUserAgent(String userAgent);

	public void setEncoding(String charEncoding);

    public void setTrustManagers(TrustManager[] trustManagers);
}
