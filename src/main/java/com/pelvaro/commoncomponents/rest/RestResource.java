/*
 * Base class that stores a request description in protected fields, which the IRestResource
 * getters return. Subclasses fill the fields and implement constructFrom.
 */
package com.pelvaro.commoncomponents.rest;

import com.pelvaro.commoncomponents.rest.transport.HttpRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public abstract class RestResource implements IRestResource {

	public URI getResourceUri(){
		return _resourceURI;
	}

	public Map<String,String> getResourceHeaders(){
		// Returns the map itself, so a caller's changes alter this resource's headers.
		return _headers;
	}

	public String getResourceRequestBody() {
		return _resourceBody;
	}

	public HttpRequest.HttpMethod getResourceHttpMethod(){
		return _httpMethod;
	}

	public abstract void constructFrom(String responseBody, Map<String,String> headers);

	/**
	 * Null until a subclass assigns it.
	 */
	protected URI _resourceURI;
	protected Map<String,String> _headers = new HashMap<String,String>();
	/**
	 * The body defaults to an empty string and the method to GET; the header map starts empty and
	 * can be changed.
	 */
	protected String _resourceBody = "";
	protected HttpRequest.HttpMethod _httpMethod = HttpRequest.HttpMethod.GET;
}
