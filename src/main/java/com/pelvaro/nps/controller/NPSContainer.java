package com.pelvaro.nps.controller;

import android.content.Context;

import com.pelvaro.nps.util.DeviceInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This class represents a container of values to be serialized to JSON. It is reponsible for all
 * the post data that will be sent out to the server. 
 */
public class NPSContainer {

	// Expose Annotations Tell GSON Parser This Field Can Then Be Serialized

	/**
	 * Res Tests - The name of product (GoToMeeting, GoToWebinar and GoToTraining)
	 */
	@Expose
	@SerializedName("product")
	private String product;

	/**
	 * Survey Id
	 */
	@Expose
	@SerializedName("sa_survey.id")
	private String surveyId = "YOUR_SURVEY_ID";

	/**
	 * Res Tests - A unique GUID
	 */
	@Expose
	@SerializedName("sa_survey.response_id")
	private String responseId;

	/**
	 * Res Tests - The survey completion Time
	 */
	@Expose
	@SerializedName("sa_survey.completionTime")
	private String surveyCompletionTime;

	/**
	 * Res Tests - The Time Action Was Taken
	 */
	@Expose
	@SerializedName("actionDate")
	private String actionDate;

	/**
	 * Res Tests - some unique identifier for the device
	 */
	@Expose
	@SerializedName("hw_deviceId")
	private String deviceId;

	/**
	 * Res Tests - End users hardware information such as build.MANUFACTURER
	 */
	@Expose
	@SerializedName("hw_make")
	private String hardwareMake;

	/**
	 * Res Tests - End users hardware information such as build.MODEL
	 */
	@Expose
	@SerializedName("hw_model")
	private String hardwareModel;

	/**
	 * Res Tests - End users hardware information such as build.BRAND
	 */
	@Expose
	@SerializedName("hw_brand")
	private String hardwareBrand;

	/**
	 * Res Tests - Whether a SIM card is present
	 */
	@Expose
	@SerializedName("hw_simPresent")
	private Boolean hardwareSimPresent;

	/**
	 * Res Tests - ScreenSize of the device (Normal, large, xlarge etc.)
	 */
	@Expose
	@SerializedName("hw_screenSize")
	private String hardwareScreenSize;

	/**
	 * Res Tests - PhoneType (TelephonyManager.getPhoneType()) GSM, CDMA , SIP,
	 * NONE
	 */
	@Expose
	@SerializedName("hw_phoneType")
	private String hardwarePhoneType;

	/**
	 *Res Tests - OS Architecture version (i.e java.os.version)
	 */
	@Expose
	@SerializedName("os_arch")
	private String operatingSystemArchitecture;

	/**
	 * Res Tests - OS Build Number (i.e Build.VERSION.INCREMENTAL)
	 */
	@Expose
	@SerializedName("os_build")
	private String operatingSystemBuild;

	/**
	 * Res Tests - Locale of users machine (US, UK etc)
	 */
	@Expose
	@SerializedName("os_locale")
	private String operatingSystemLocale;

	/**
	 *Res - OS Name (i.e Android)
	 */
	@Expose
	@SerializedName("os_name")
	private String operatingSystemName;

	/**
	 * Res Tests - User Selected Score between 0-10
	 */
	@Expose
	@SerializedName("sa_survey.recommendation")
	private int recommendationScore;


	/**
	 * Res Client - User entered email address
	 */
	@Expose
	@SerializedName("sa_survey.email")
	private String email;

	/**
	 * Res Tests - ISO Country Code i.e. US, GB
	 */
	@Expose
	@SerializedName("sa_survey.country")
	private String country;

	/**
	 * Res tests - Name of Mobile Phone Carrier determinted by Telephony
	 * Management (TelephonyManager.getNetworkOperatorName())
	 */
	@Expose
	@SerializedName("sa_survey.mobileCarrier")
	private String mobileCarrier;

	/**
	 * Res - User input verbatim with what users like and what they dont like
	 */
	@Expose
	@SerializedName("sa_survey.verbatim")
	private String verbatim;

	/**
	 * Res - Android Version
	 */
	@Expose
	@SerializedName("os_version")
	private String operatingSystemVersion;

	/**
	 * Res Tests - Netowrk those devices are connected to
	 */
	@Expose
	@SerializedName("sa_survey.radioUsed")
	private String enabledNetwork;

	/**
	 * What type of event are we sending. Events are all in the formation: Android.<product>.<eventName>
	 * e.g. Android.GoToMeeting.NPS
	 */
	@Expose
	@SerializedName("eventType")
	private String eventType;


	/**
	 * Hash map that will be included along with the post body
	 */
	private Map<String, String> metadata;


	/**
	 * Constructor for NPS Container
	 */
	protected NPSContainer() {

	}

	/**
	 * This method will initialize the read only device information. We should
	 * only be getting the information from hardware and not user generated
	 * contents.
	 * 
	 * @param context
	 *            -- provides access to resources
	 */
	public void initializeDeviceInfo(Context context) {
		// Initialize Dates As UTC Times
		actionDate = getTimeUTC();
		// Both timestamps are the same instant, so completion time is not tracked separately from
		// action time.
		surveyCompletionTime = actionDate;

		// Getting A Response ID
		responseId = UUID.randomUUID().toString();

		// Everything from here on is read from the device. Only score, product, email, verbatim
		// and metadata come from the caller, through the setters.
		deviceId = DeviceInfo.getDeviceID(context);

		// Initialize Hardware Info
		hardwareMake = DeviceInfo.getHardwareMake();
		hardwareModel = DeviceInfo.getHardwareModel();
		hardwareBrand = DeviceInfo.getHardwareBrand();
		// This field is a boxed Boolean. If it is left null, Gson's default settings leave
		// hw_simPresent out of the JSON.
		hardwareSimPresent = DeviceInfo.isSimPresent(context);
		hardwareScreenSize = DeviceInfo.getScreenSize(context);
		hardwarePhoneType = DeviceInfo.getPhoneType(context);

		// Initialize OS Info
		operatingSystemArchitecture = DeviceInfo.getPlatformArchitecture();
		operatingSystemBuild = DeviceInfo.getPlatformBuild();
		operatingSystemLocale = DeviceInfo.getPlatformLocale();
		operatingSystemName = DeviceInfo.getPlatformName();
		operatingSystemVersion = DeviceInfo.getPlatformVersion();

		// Country and Network Info
		country = DeviceInfo.getUserCountry(context);
		mobileCarrier = DeviceInfo.getCarrierName(context);
		// Country, carrier and network are read once, when the container is filled, not when the
		// request is sent.
		enabledNetwork = DeviceInfo.getEnabledNetwork(context);
	}

	/**
	 * Set the product -- also will initialize the eventType
	 * @param product unique product name
	 */
	public void setProduct(String product){
		// Call this before toJsonObject. Otherwise product and eventType stay null and are left
		// out of the JSON.
		this.product = product;
		// eventType always follows the latest product. A null product gives "Android.null.NPS"
		// because string concatenation prints null.
		this.eventType = "Android." + product + ".NPS";
	}

	/**
	 * Set the email
	 *
	 * @param email
	 *            -- representation of the user's email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Set the reccommendation score
	 * 
	 * @param recommendationScore
	 *            -- representation of the score that the user grades the app
	 */
	public void setRecommendationScore(int recommendationScore) {
		// The value is not range-checked here, so anything outside 0 to 10 is sent unchanged.
		this.recommendationScore = recommendationScore;
	}

	/**
	 * Set the verbatim
	 *
	 * @param verbatim description of why you gave the score
	 */
	public void setVerbatim(String verbatim){
		this.verbatim = verbatim;
	}

	/**
	 * Set the meta data to be posted along with the rest of the payload
	 * @param metadata hash map
	 */
	public void setMetadata(Map<String, String> metadata) {
		// The map is kept by reference and read only in toJsonObject. Changes made to it before
		// then are sent.
		this.metadata = metadata;
	}


	/**
	 * This method will convert to Gson JsonObject and also add metadata. THis is needed instead of relying
	 * on a JsonElement so that the http client can pass it into the payload
	 * @return The JsonObject type representation of this
	 */
	public JsonObject toJsonObject(){
		// Only @Expose fields are serialized. metadata has no @Expose and is added by hand below.
		// With default settings, Gson omits fields that are null.
		final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		// The cast holds because an object of this class always serializes to a JSON object, never
		// a primitive or array.
		JsonObject base = (JsonObject) gson.toJsonTree(this);

		// Add Properties for metadata
		if (metadata != null) {
			for (Map.Entry<String, String> entry : metadata.entrySet()) {
				// addProperty replaces an existing member of the same name. A metadata key such as
				// "product" or "sa_survey.email" therefore overrides the built-in value.
				base.addProperty(entry.getKey(), entry.getValue());
			}
		}

		// Add events array
		Map<String, String> actionType = new HashMap<String, String>();
		actionType.put("actionType", "nps");
		List<Map<String, String>> events = new ArrayList<Map<String, String>>();
		events.add(actionType);
		JsonElement el = gson.toJsonTree(events);
		// Added after metadata, so "events" is always [{"actionType":"nps"}], even if metadata has
		// an "events" key.
		base.add("events", el);
		return base;
	}


	/**
	 * Convenience method to retrieve the time
	 *
	 * @return String representation of UTC time
	 */
	private String getTimeUTC() {
		// Formatting in UTC is what makes the literal 'Z' suffix correct.
		TimeZone tz = TimeZone.getTimeZone("UTC");
		// SSSSS is milliseconds padded to five digits, so 123 ms prints as ".00123", not a
		// five-digit fraction of a second. Locale.US keeps the digits ASCII whatever the device
		// locale is.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSS'Z'",
				Locale.US);
		df.setTimeZone(tz);
		// Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
		return df.format(new Date());
	}
}
