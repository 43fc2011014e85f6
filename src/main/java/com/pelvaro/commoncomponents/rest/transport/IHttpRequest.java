/*
 * Declares a configurable HTTP request: callers set URI, method, headers, body, encoding, SSL
 * configurer and timeout, then execute returns an HttpResponse.
 */
package com.pelvaro.commoncomponents.rest.transport;

public interface IHttpRequest {

	public void setURI(String uri);

	public void setRequestMethod(String requestMethod);

	public void addHeader(String headerName, String headerValue);

	public void setBody(String body);

	public void setEncoding(String encoding);

	public void setSSLConfigurer(ISSLConfigurer configurer);

	public void setTimeout(int timeout);

	public HttpResponse execute();

}
