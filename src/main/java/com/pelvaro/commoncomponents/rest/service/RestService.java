/*
 * Sends REST requests on a background AsyncTask: doRequest stores the resource, listener and
 * optional token in fields, and a new BackgroundTask copies them, builds an HttpRequest with SSL
 * settings, body, method, encoding and headers, executes it and hands the HttpResponse to the
 * listener. Header values and certificate type are per instance, while the trust managers live in
 * one static field shared by every RestService.
 */
package com.pelvaro.commoncomponents.rest.service;

import android.os.AsyncTask;

import com.pelvaro.commoncomponents.rest.IRestResource;
import com.pelvaro.commoncomponents.rest.IRestResponseListener;
import com.pelvaro.commoncomponents.rest.auth.IAuthToken;
import com.pelvaro.commoncomponents.rest.transport.HttpRequest;
import com.pelvaro.commoncomponents.rest.transport.HttpResponse;
import com.pelvaro.commoncomponents.rest.transport.SSLConfigurer;
import com.pelvaro.commoncomponents.universal.helpers.KeyStoreLoader;

import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManager;

public class RestService implements IRestService {

	protected IRestResponseListener _restResponseListener;
	protected IRestResource _restResource;
	private IAuthToken _authToken;

	private String userAgent = "Mozilla/5.0 (Linux; U; Android 1.0; en-us; generic) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2";
	private String contentType = "application/json";
	private String charEncoding = "UTF-8";
	private String clientName = "Android";
	private String clientInfo = "Android";
	private String sessionTrackingId = "";
    private static TrustManager[] trustManagers = null;
    private KeyStoreLoader.CertType certificateType = KeyStoreLoader.CertType.TEST;

	/**
	 * Field initializers run when the task is constructed, so each task keeps the resource,
	 * listener and token of the doRequest call that created it even if a later call overwrites the
	 * outer fields before it runs.
	 */
	private class BackgroundTask extends AsyncTask<Object, Integer, Integer> {

		private final IRestResource resource = _restResource;
		private final IRestResponseListener listener = _restResponseListener;
		private final IAuthToken authToken = _authToken;

		@Override
		protected Integer doInBackground(Object... params) {

			HttpRequest httpRequest = new HttpRequest(resource
					.getResourceUri().toString());

            httpRequest.setSSLConfigurer(new SSLConfigurer(certificateType));
			httpRequest.setBody(resource.getResourceRequestBody());
			httpRequest.setRequestMethod(resource.getResourceHttpMethod());
			httpRequest.setEncoding(charEncoding);

			addHeaders(httpRequest, resource.getResourceHeaders(), authToken);

			HttpResponse httpResponse = httpRequest.execute();
			// Called inside doInBackground, so the listener runs on the worker thread, not the UI
			// thread; the Integer result is always null.
			listener.handleResponse(httpResponse);
			return null;
		}
	}

	public void doRequest(IRestResource resource,
			IRestResponseListener responseListener) {
		// A null token means addHeaders writes no Authorization header.
		this.doRequest(null, resource, responseListener);
	}

	public void doRequest(IAuthToken authToken, IRestResource resource,
			IRestResponseListener responseListener) {
		// These must be assigned before the BackgroundTask is created, since its field
		// initializers read them.
		_restResource = resource;
		_restResponseListener = responseListener;
		_authToken = authToken;
		BackgroundTask task = new BackgroundTask();
		task.execute();
	}

	public enum MandatoryHeaders {
		/**
		 * Each constant maps to the header name sent on the wire; SessionTrackingId is sent in
		 * lower camel case as sessionTrackingId.
		 */
		ClientInfo("ClientInfo"), ClientName("ClientName"), SessionTrackingId(
				"sessionTrackingId"), ContentType("Content-Type"), Accept(
				"Accept"), UserAgent("User-Agent"), ;

		private String _name = "";

		private MandatoryHeaders(String name) {
			this._name = name;
		}

		public String getName() {
			return _name;
		}
	};

	public enum OptionalHeaders {
		/**
		 * Sent using name(), so the header is literally Authorization.
		 */
		Authorization,
	};

	private void addHeaders(HttpRequest httpRequest, Map<String, String>headers) {
		addHeaders(httpRequest, headers, _authToken);
	}

	/**
	 * Order matters: HttpRequest keeps headers in a map, so a resource header with the same name
	 * replaces a default set above, and the Authorization header written last replaces any the
	 * resource supplied. The headers map must not be null. Accept reuses contentType. Example:
	 * method Delegation and token abc give Authorization: Delegation abc.
	 */
	private void addHeaders(HttpRequest httpRequest, Map<String, String>headers,
			IAuthToken authToken) {
		httpRequest.addHeader(MandatoryHeaders.ClientName.getName(), clientName);
		httpRequest.addHeader(MandatoryHeaders.ClientInfo.getName(), clientInfo);
		httpRequest.addHeader(MandatoryHeaders.ContentType.getName(),
				contentType);
		httpRequest.addHeader(MandatoryHeaders.Accept.getName(), contentType);
		httpRequest.addHeader(MandatoryHeaders.UserAgent.getName(), userAgent);

		// An empty or null tracking id, the default, omits the header rather than sending an empty
		// value.
		if (sessionTrackingId != null && !sessionTrackingId.isEmpty()) {
			httpRequest.addHeader(MandatoryHeaders.SessionTrackingId.getName(),
					sessionTrackingId);
		}

		Set<String> headerNames = headers.keySet();
		for(String name: headerNames){
			httpRequest.addHeader(name, headers.get(name));
		}

		if (authToken != null) {
			httpRequest.addHeader(OptionalHeaders.Authorization.name(),
					authToken.getAuthMethod() + " " + authToken.getToken());
		}	
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setEncoding(String charEncoding) {
		this.charEncoding = charEncoding;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}

	public String getSessionTrackingId() {
		return sessionTrackingId;
	}

	public void setSessionTrackingId(String sessionTrackingId) {
		this.sessionTrackingId = sessionTrackingId;
	}

    public RestService() {

    }

    public RestService(String sessionTrackingId, TrustManager[] trustManagers,
                       KeyStoreLoader.CertType certificateType) {
        this.sessionTrackingId = sessionTrackingId;
        // Assigns the static field, so constructing any RestService with trust managers replaces
        // them for all instances.
        RestService.trustManagers = trustManagers;
        this.certificateType = certificateType;
    }

    public RestService(TrustManager[] trustManagers, KeyStoreLoader.CertType certificateType) {
        RestService.trustManagers = trustManagers;
        this.certificateType = certificateType;
    }

    public static TrustManager[] getTrustManagers() {
        return trustManagers;
    }

    public void setTrustManagers(TrustManager[] trustManagers) {
        RestService.trustManagers = trustManagers;
    }

}
