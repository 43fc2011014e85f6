package com.pelvaro.nps.controller;

import android.content.Context;

import java.util.Map;

/**
 * This is the NPS Controller Interface (contract) for any class that wants to
 * support the funtionality of "sending an NPS". The classes implementing this
 * interface must have a custom implementation of sending NPS.
 *
 */
public interface INPSController {

	/**
	 * This method is the main method responsible for sending the NPS to the
	 * server.
	 * @param recommendationScore how likely you are to recommend this product
	 * @param product name of product (GoToMeeting, GoToWebinar, GoToTraining)
	 * @param emailAddress email address
	 * @param verbatim description of why you gave the score
	 * @param metadata extra information to send out with your product
	 * @param context for retrieving device info
	 */
	public void sendNPS(int recommendationScore, String product,
                        String emailAddress, String verbatim, Map<String, String> metadata, Context context);
	
	/**
	 * This is a listener that can be passed into a child of INPSController that will be called
	 * as soon as the post call has been put on a queue. There is no guarantee this will be sent
	 * though with the asynchronous library that we are using (RetroFit).
	 * Just because it was queued and this listener was used, does not mean that it got sent out correctly.
	 *
	 */
	public interface NPSListener{
		/**
		 * In NPSController this is called on the thread that called sendNPS, right after the
		 * request is handed to Retrofit, with the same score and verbatim.
		 */
		public void onNPSSent(int score, String verbatim);
	}
}
