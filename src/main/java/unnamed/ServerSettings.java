package unnamed;

import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.COLServicesURL;

/**
 * The service URLs the G2M screens use, kept by commoncomponents' {@link COLServicesURL}; the defaults are the
 * values it starts with.
 */
public class ServerSettings {

    private static final ServerSettings INSTANCE = new ServerSettings();

    private static final String[] DEFAULTS;

    static {
        COLServicesURL urls = COLServicesURL.getInstance();
        DEFAULTS = new String[]{urls.getLegacyBrokerURL(), urls.getGlobalAuth(), urls.getGlobalMeetingURL(),
                urls.getGlobalWebinarURL(), urls.getVideoURL(), urls.getLoggingURL(), urls.getMobileURL(),
                urls.getDialoutURL(), urls.gettNPSSurveyURL(), urls.getLabsSurveyURL()};
    }

    public static ServerSettings getInstance() {
        return INSTANCE;
    }

    private static COLServicesURL urls() {
        return COLServicesURL.getInstance();
    }

    public static String getDefaultBrokerUrl() { return DEFAULTS[0]; }
    public static String getDefaultGlobalAuthUrl() { return DEFAULTS[1]; }
    public static String getDefaultGlobalMeetingUrl() { return DEFAULTS[2]; }
    public static String getDefaultGlobalWebinarUrl() { return DEFAULTS[3]; }
    public static String getDefaultVideoServiceUrl() { return DEFAULTS[4]; }
    public static String getDefaultLoggingServiceUrl() { return DEFAULTS[5]; }
    public static String getDefaultMobileServiceUrl() { return DEFAULTS[6]; }
    public static String getDefaultDialoutServiceUrl() { return DEFAULTS[7]; }
    public static String getDefaultTnpsSurveyUrl() { return DEFAULTS[8]; }
    public static String getDefaultLabsSurveyUrl() { return DEFAULTS[9]; }

    public String getBrokerUrl() { return urls().getLegacyBrokerURL(); }
    public void setBrokerUrl(String url) { urls().setLegacyBrokerURL(url); }
    public String getGlobalAuthUrl() { return urls().getGlobalAuth(); }
    public void setGlobalAuthUrl(String url) { urls().setGlobalAuth(url); }
    public String getGlobalMeetingUrl() { return urls().getGlobalMeetingURL(); }
    public void setGlobalMeetingUrl(String url) { urls().setGlobalMeetingURL(url); }
    public String getGlobalWebinarUrl() { return urls().getGlobalWebinarURL(); }
    public void setGlobalWebinarUrl(String url) { urls().setGlobalWebinarURL(url); }
    public String getVideoServiceUrl() { return urls().getVideoURL(); }
    public void setVideoServiceUrl(String url) { urls().setVideoURL(url); }
    public String getLoggingServiceUrl() { return urls().getLoggingURL(); }
    public void setLoggingServiceUrl(String url) { urls().setLoggingURL(url); }
    public String getMobileServiceUrl() { return urls().getMobileURL(); }
    public void setMobileServiceUrl(String url) { urls().setMobileURL(url); }
    public String getDialoutServiceUrl() { return urls().getDialoutURL(); }
    public void setDialoutServiceUrl(String url) { urls().setDialoutURL(url); }
    public String getTnpsSurveyUrl() { return urls().gettNPSSurveyURL(); }
    public void setTnpsSurveyUrl(String url) { urls().settNPSSurveyURL(url); }
    public String getLabsSurveyUrl() { return urls().getLabsSurveyURL(); }
    public void setLabsSurveyUrl(String url) { urls().setLabsSurveyURL(url); }
}
