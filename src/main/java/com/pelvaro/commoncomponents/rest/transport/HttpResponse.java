/*
 * Plain result holder for an HTTP status code or synthetic code and the response body text.
 */
package com.pelvaro.commoncomponents.rest.transport;

public class HttpResponse {
	public int responseCode = 0;
	public String body = "";

	public HttpResponse() {

	}

	public HttpResponse(int responseCode, String body) {
		this.responseCode = responseCode;
		this.body = body;
	}
}
