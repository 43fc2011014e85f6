/*
 * Callback that receives an HttpResponse through its single handleResponse method.
 */
package com.pelvaro.commoncomponents.rest;

import com.pelvaro.commoncomponents.rest.transport.HttpResponse;

public interface IRestResponseListener {
	
	public void handleResponse(HttpResponse response);
}
