/*
 * Holds the base URLs the client uses for its remote services in one lazily created shared
 * instance. Each URL field starts at a built-in default constant and can be replaced through its
 * setter. The instance getters return whatever value was last set, while the static getDefault
 * methods always return the constants. The legacy broker URL can also be rewritten per partition
 * by inserting a partition suffix into its host.
 */
package com.pelvaro.commoncomponents.universal.android.gotomeeting.net;

import com.seltaren.foundation.basicLogger.Log;

public class COLServicesURL 
{
	public static final String MOBILE_DEFAULT = "https://devices.vendor.example";
	public static final String QA_LEGACY = "qa3legacy";
	public static final String QA_GLOBAL = "qa3global";

	public static final String LIVE_LEGACY = "livelegacy";
	public static final String LIVE_GLOBAL = "liveglobal";

	private static final String GLOBAL_AUTH_DEFAULT		= "https://auth.vendor.example";
	private static final String LEGACY_BROKER_DEFAULT 	= "https://www.meeting.example";
	private static final String GLOBAL_MEETING_DEFAULT 	= "https://global.meeting.example";
	private static final String GLOBAL_WEBINAR_DEFAULT 	= "https://global.webinar.example";
	private static final String GLOBAL_TRAINING_DEFAULT 	= "https://global.training.example";
	private static final String VIDEO_DEFAULT			= "https://videosvc.las.vendor.example";
	private static final String LOGGING_DEFAULT			= "https://logging.vendor.example:443";
    private static final String DIALOUT_DEFAULT			= "https://dialoutsvc.vendor.example";
	private static final String TNPS_SURVEY_DEFAULT		= "https://survey.vendor.example/SE/?SID=TNPS_SURVEY_ID&Q_JFE=0";
	private static final String LABS_SURVEY_DEFAULT		= "https://survey.vendor.example/SE/?SID=LABS_SURVEY_ID&Q_JFE=0";
	/**
	 * Created on the first getInstance call and reused for every later call; nothing in this class
	 * resets it.
	 */
	private static COLServicesURL _instance;
	
	private String _env = "qa3legacy";
	/**
	 * Every URL field begins at its matching default, so getters return usable values even if no
	 * setter is ever called. A setter stores its argument as given, with no check, so passing null
	 * makes the matching getter return null.
	 */
	private String _globalAuth = GLOBAL_AUTH_DEFAULT;
	private String _legacyBroker = LEGACY_BROKER_DEFAULT;
	private String _globalMeeting = GLOBAL_MEETING_DEFAULT;
	private String _globalWebinar = GLOBAL_WEBINAR_DEFAULT;
	private String _globalTraining = GLOBAL_TRAINING_DEFAULT;
	private String _mobileService = MOBILE_DEFAULT;
    private String _videoService = VIDEO_DEFAULT;
    private String _loggingService = LOGGING_DEFAULT;
    private String _dialoutService = DIALOUT_DEFAULT;
	private String _tNPSSurvey = TNPS_SURVEY_DEFAULT;
	private String _labsSurvey = LABS_SURVEY_DEFAULT;

    private String _providedUrl = "";
	
	/**
	 * Private so that getInstance is the only way to get an instance, which keeps all callers on
	 * the same URL values.
	 */
	private COLServicesURL(){}
	
	/**
	 * Synchronized so that two threads calling this for the first time at once cannot each create
	 * an instance. The debug lines run only when the instance is created, so they show the
	 * defaults and not any value set later.
	 */
	public static synchronized COLServicesURL getInstance(){
		if(_instance == null){
			_instance = new COLServicesURL();
			Log.debug("Using global auth url:          "+_instance._globalAuth);
			Log.debug("Using legacy url:          "+_instance._legacyBroker);
			Log.debug("Using meeting service url: "+_instance._globalMeeting);
			Log.debug("Using webinar service url: "+_instance._globalWebinar);
			Log.debug("Using video service url: "+_instance._videoService);
			Log.debug("Using mobile service url: "+_instance._mobileService);
			Log.debug("Using logging service url: "+_instance._loggingService);
			Log.debug("Using telemetry service url: "+_instance._loggingService);
			Log.debug("Using dialout service url: "+_instance._dialoutService);
			Log.debug("Using tNPS survey url: "+_instance._tNPSSurvey);
			Log.debug("Using Labs survey url: " + _instance._labsSurvey);
		}
		return _instance;
	}
	
	public String getLegacyBrokerURL(){
		return _legacyBroker;
	}

	public String getLegacyBrokerURL(LegacyPartition partition){
		String[] urlParts = _legacyBroker.split("\\.");
		String url = urlParts[0]+partition.getPartitionSuffix()+_legacyBroker.substring(urlParts[0].length(), _legacyBroker.length());
		return url;
	}

	public String getGlobalAuth(){
		return _globalAuth;
	}
	
	public void setGlobalAuth(String _globalAuth) {
		this._globalAuth = _globalAuth;
	}

	public void setLegacyBrokerURL(String legacyBrokerURL){
		_legacyBroker = legacyBrokerURL;
	}
	public String getGlobalMeetingURL(){
		return _globalMeeting;
	}
	public void setGlobalMeetingURL(String globalMeetingURL){

		_globalMeeting = globalMeetingURL;
	}

	public String getGlobalWebinarURL(){
		return _globalWebinar;
	}
	
	public void setGlobalWebinarURL(String globalWebinarURL){
		_globalWebinar = globalWebinarURL;
	}

	public String getGlobalTrainingURL() {
		return _globalTraining;
	}

	public void setGlobalTrainingURL(String trainingURL) {
		this._globalTraining= trainingURL;
	}

	public String getMobileURL(){
		return _mobileService;
	}
	
	public void setMobileURL(String mobileURL){
		_mobileService = mobileURL;
	}

    public String getVideoURL() {
        return _videoService;
    }

    public void setVideoURL(String videoURL) {
        _videoService = videoURL;
    }

    public String getLoggingURL() {
        return _loggingService;
    }

    public void setLoggingURL(String loggingURL) {
        _loggingService = loggingURL;
    }

    public String getDialoutURL() {
        return _dialoutService;
    }

    public void setDialoutURL(String dialoutURL) {
        _dialoutService = dialoutURL;
    }

    public String gettNPSSurveyURL() {
        return _tNPSSurvey;
    }

    public void settNPSSurveyURL(String tNPSURL) {
        _tNPSSurvey = tNPSURL;
    }

    public String getLabsSurveyURL() {
		return _labsSurvey;
	}

	public void setLabsSurveyURL(String labsSurveyURL) {
		this._labsSurvey= labsSurveyURL;
	}

	/**
	 * Returns the constant, not the instance field, so a value passed to setLegacyBrokerURL does
	 * not change it. The other static getDefault methods below behave the same way.
	 */
	public static String getDefaultLegacyBrokerUrl() {
		return COLServicesURL.LEGACY_BROKER_DEFAULT;
	}


	public static String getDefaultGlobalMeetingServiceUrl() {
		return COLServicesURL.GLOBAL_MEETING_DEFAULT;
	}

	public static String getDefaultVideoServiceUrl() {
		return COLServicesURL.VIDEO_DEFAULT;
	}

	public static String getDefaultMobileDevicesUrl() {
		return COLServicesURL.MOBILE_DEFAULT;
	}

	public static String getDefaultGlobalWebinarServiceUrl() {

		return COLServicesURL.GLOBAL_WEBINAR_DEFAULT;
	}
	public static String getDefaultAuthServiceUrl() {

		return COLServicesURL.GLOBAL_AUTH_DEFAULT;
	}
	public static String getDefaultLoggingServiceUrl() {
		return COLServicesURL.LOGGING_DEFAULT;
	}
	public static String getDefaultDialoutServiceUrl() {
		return COLServicesURL.DIALOUT_DEFAULT;
	}
    public static String getDefaulttNPSSurvey() {
        return COLServicesURL.TNPS_SURVEY_DEFAULT;
    }
	public static String getDefaultLabsSurvey() {
		return COLServicesURL.LABS_SURVEY_DEFAULT;
	}

	/**
	 * Each constant carries the digit that getLegacyBrokerURL(LegacyPartition) inserts after the
	 * first part of the broker host.
	 */
	public enum LegacyPartition{
		P1("1"),
		P2("2"),
		P3("3"),
		P4("4");

		private String _partitionSuffix;
		LegacyPartition(String partitionSuffix) {
			_partitionSuffix = partitionSuffix;
		}

		public String getPartitionSuffix() {
			return _partitionSuffix;
		}
	}
}
