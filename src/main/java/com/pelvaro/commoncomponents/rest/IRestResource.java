/*
 * Describes an HTTP request as a URI, headers, body and method, and lets the same object fill
 * itself from a response body and its headers.
 */
package com.pelvaro.commoncomponents.rest;

import com.pelvaro.commoncomponents.rest.transport.HttpRequest;

import java.net.URI;
import java.util.Map;

/**
 * The definition of the rest resource class
 */
public interface IRestResource {
	public URI getResourceUri();
	public Map<String,String> getResourceHeaders();
	public String getResourceRequestBody();
	public HttpRequest.HttpMethod getResourceHttpMethod();
	public void constructFrom(String json, Map<String,String> headers);
}
