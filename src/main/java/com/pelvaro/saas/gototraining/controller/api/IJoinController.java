package com.pelvaro.saas.gototraining.controller.api;

import android.util.Log;

import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetailsV2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Controller for initiating a join to a webinar based on an end-user provided number.
 */
public abstract class IJoinController {

	/**
	 * Fetches the branding information of a webinar through {@link WebinarDetailsV2} and stores it
	 * on the given {@link WebinarDetails}.
	 * @param webinarServiceApi API used to get Branding information
	 * @param webinarDetails Model used to associate details of the webinar to
	 */
	public void getBranding(WebinarServiceApi webinarServiceApi, final WebinarDetails webinarDetails) {
		// The call is asynchronous, so this method returns before brandingDetails is set. If the
		// call fails, the field keeps whatever value it had, so readers must allow for it being
		// unset.
		webinarServiceApi.getBranding(webinarDetails.getWebinarKey(), new Callback<WebinarDetailsV2>() {
			@Override
			public void success(WebinarDetailsV2 brandingWebinarDetails, Response response) {
				// Replaces any branding already stored on webinarDetails.
				webinarDetails.brandingDetails = brandingWebinarDetails.getBrandingDetails();
			}

			@Override
			public void failure(RetrofitError error) {
				// A failure is only logged, and no caller is notified.
				Log.e("JoinController", "Call to get branding failed!");
			}
		});
	}

	/**
	 * Joins a webinar based on an end user provided webinar id.
	 * @param webinarId Webinar id provided to the attendee by the organizer
	 * @param name optional first and last name of the user to join
	 * @param email optional email of the user to join
	 */
	public abstract void joinById(final String webinarId, String name, String email);
}
