package com.pelvaro.nps.network.data;

/**
 * Response object of the NPS report call.
 */
public class NPSResponse {
}
