package com.pelvaro.nps.controller;

import android.content.Context;
import android.util.Log;

import com.pelvaro.nps.network.api.NPSApi;
import com.pelvaro.nps.network.data.NPSResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This class will be used to send NPS to the NPS server. It is not responsible
 * for handling the colleting the information as that is the responsibility of
 * the business logic component that is tied to the GUI
 */
public class NPSController implements INPSController {

	/**
	 * Used in logging data
	 */
	private static final String TAG = NPSController.class.getSimpleName();

	/**
	 * Used to POST
	 */
	private NPSApi npsApi;

	/**
	 * The NPS Listener that will be passed which will be notified when a message is sent. It cannot
	 * be guarunteed, just put on a queue
	 */
	private INPSController.NPSListener listener;


	/**
	 * This type is used to optionally include specific target environments for servers.
	 * Currently, we use four different: ED1 or RC1 or STAGE or LIVE.
	 */
	public enum NPSEnvironment {
		ED1,
		RC1,
		STAGE,
		LIVE
	}

	/**
	 * The property is used to point to the RC1 endpoint.
	 */
	private final static String API_ROOT_RC1 = "https://env-rc.telemetry.example";

	/**
	 *  The property is used to point to the ED1 endpoint.
	 */
	private final static String API_ROOT_ED1 = "https://env-dev.telemetry.example";

	/**
	 * The property is used to point to the STAGE endpoint.
 	 */
	private final static String API_ROOT_STAGE = "https://env-stage.telemetry.example";

	/**
	 * The proeprety is used to point to the LIVE endpoint
	 */
	private final static String API_ROOT_LIVE = "https://telemetry.example";

	/**
	 * Will initialize in-depth logging and also initialize the RetroFit
	 * RestAdapter
	 */
	public NPSController(final String queueName, NPSEnvironment environment, INPSController.NPSListener listener) {
		// The listener is not checked. sendNPS calls it unconditionally, so a null listener throws
		// NullPointerException after the request has already been queued.
		this.listener = listener;

		// LogLevel.FULL logs the headers and bodies of every request and response, including the
		// JSON built from the container.
		final RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(
				getEndpoint(environment)).setLogLevel(RestAdapter.LogLevel.FULL);

		// Adds the target queue name as a header to every request
		builder.setRequestInterceptor(new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				// The captured queueName is added to every request this controller makes, for its
				// whole lifetime.
				request.addHeader("X-Topic", queueName);
			}
		});
		final RestAdapter restAdapter = builder.build();
		npsApi = restAdapter.create(NPSApi.class);
	}

	@Override
	public void sendNPS(int recommendationScore, String product, String emailAddress,
						String verbatim, Map<String, String> metadata, Context context) {
		NPSContainer npsContainer = new NPSContainer();

		// Device details are read through the application context, whichever Context the caller
		// passes.
		npsContainer.initializeDeviceInfo(context.getApplicationContext());

		// Set the instance fields of the NPS container
		npsContainer.setRecommendationScore(recommendationScore);
		npsContainer.setProduct(product);
		npsContainer.setEmail(emailAddress);
		npsContainer.setVerbatim(verbatim);
		npsContainer.setMetadata(metadata);

		// With a Callback argument, Retrofit queues the request and returns at once. The outcome
		// arrives only in NPSCallback.
		npsApi.sendNPS(npsContainer.toJsonObject(), new NPSCallback());

		// This runs before the outcome is known, so it fires even when the request later fails.
		listener.onNPSSent(recommendationScore,verbatim);

	}

	/**
	 * Custom RetroFit callback that is owned by the NPSController
	 */
	protected class NPSCallback implements Callback<NPSResponse> {

		@Override
		public void success(NPSResponse npsResponse, Response response) {
			// No Implementation For On Success
		}

		@Override
		public void failure(RetrofitError error) {
			// Note: Failure is called whenever anything goes wrong
			Log.e(TAG, error.getKind() + " -- " + error.getMessage());
		}
	}

	/**
	 * Returns the corresponding endpoint String given the NPSEnvironment
	 * @param environment
	 * @return endpoint of NPS server
	 */
	private String getEndpoint(NPSEnvironment environment) {
		String API_ROOT;
		// A null environment throws NullPointerException here, not the IllegalArgumentException
		// below.
		switch(environment) {
			case ED1:
				API_ROOT = API_ROOT_ED1;
				break;
			case RC1:
				API_ROOT = API_ROOT_RC1;
				break;
			case STAGE:
				API_ROOT = API_ROOT_STAGE;
				break;
			case LIVE:
				API_ROOT = API_ROOT_LIVE;
				break;
			default:
				// Reached only if NPSEnvironment gains a constant that is not handled above.
				throw new IllegalArgumentException("Invalid environment type");
		}
		return API_ROOT;

	}

}
