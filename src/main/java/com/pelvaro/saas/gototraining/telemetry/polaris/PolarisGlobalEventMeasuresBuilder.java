/*
 * Holds the measures shared by every Polaris event. Gson serializes its non-transient fields under
 * the SerializedName keys, and each event builder lays its own fields over that JSON. The
 * constructor fills the platform, OS, hardware, product, network, browser and device values once
 * and starts a fresh session tracking id. Role, user, webinar and session-connected values arrive
 * later through setters as they become known. Values sampled at construction, such as network
 * type, locale and timezone, are not refreshed afterwards.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.Instant;

public class PolarisGlobalEventMeasuresBuilder implements IPolarisGlobalEventMeasuresBuilder
{
    //Event Properties
    private static final String ROLE = "ga_role";
    private static final String TIER = "ga_tier";
    private static final String WEBINAR_ID = "ga_meetingId";
    private static final String USER_ID = "ga_userId";
    private static final String PARTICIPANT_ID = "ga_id_participant";
    private static final String SESSION_TRACKING_ID = "ga_id_sessiontracking";
    private static final String MCS_SESSION_ID = "ga_id_session_mcs";
    private static final String MCS_JOIN_TIME = "sa_mcsTimeTs";
    private static final String DEFAULT_BROWSER_NAME = "ga_browserName";

    //Software Properties
    private static final String PLATFORM = "sw_plat";
    private static final String PRODUCT_NAME = "sw_prod_name";
    private static final String PRODUCT_VERSION = "sw_prod_ver";
    private static final String SOFTWARE_BUILD = "sw_build";

    //Hardware Properties
    private static final String HARDWARE_MODEL_NAME = "hw_model_name";
    private static final String HARDWARE_MODEL_ID = "hw_model_id";
    private static final String NETWORK_TYPE = "hw_net";

    //Operating System Properties
    private static final String OS_VERSION = "os_ver";
    private static final String OS_TYPE = "os_type";
    private static final String OS_ARCHITECTURE = "os_arch";
    private static final String OS_LOCALE = "os_locale";
    private static final String OS_TIMEZONE = "os_tz";
    private static final String ID_DEV = "id_dev";
    private static final String RUN_ID = "id_run";
    private static final String EVENT_SOURCE = "ev_source";


    /**
     * String fields stay null until set, and Gson's default settings omit nulls, so those keys are
     * absent from the event until a value is assigned.
     */
    @SerializedName(ROLE)
    private String role;

    @SerializedName(TIER)
    private int tier;

    @SerializedName(WEBINAR_ID)
    private String webinarId;

    @SerializedName(USER_ID)
    private String userId;

    /**
     * Primitive, so Gson emits 0 here until setPropertiesAvailableOnSessionConnected stores the
     * real participant id.
     */
    @SerializedName(PARTICIPANT_ID)
    private int participantID;

    @SerializedName(SESSION_TRACKING_ID)
    private String sessionTrackingId;

    @SerializedName(MCS_SESSION_ID)
    private String mcsSessionID;

    @SerializedName(MCS_JOIN_TIME)
    private String mcsJoinTime;

    @SerializedName(PLATFORM)
    private String platform;

    @SerializedName(PRODUCT_NAME)
    private String productName;

    @SerializedName(PRODUCT_VERSION)
    private String productVersion;

    @SerializedName(SOFTWARE_BUILD)
    private String build;

    @SerializedName(HARDWARE_MODEL_NAME)
    private String hardwareModelName;

    @SerializedName(HARDWARE_MODEL_ID)
    private String hardwareModelId;

    @SerializedName(NETWORK_TYPE)
    private String networkType;

    @SerializedName(OS_VERSION)
    private String osVersion;

    @SerializedName(OS_TYPE)
    private String osType;

    @SerializedName(OS_ARCHITECTURE)
    private String osArchitecture;

    @SerializedName(OS_LOCALE)
    private String osLocale;
    @SerializedName(OS_TIMEZONE)
    private String osTimeZone;
    @SerializedName(ID_DEV)
    private String deviceId;
    @SerializedName(EVENT_SOURCE)
    private String eventSource;
    @SerializedName(DEFAULT_BROWSER_NAME)
    private String defaultBrowser;

    /**
     * Context and network utilities are transient so Gson keeps them out of the event JSON.
     */
    private transient INetworkUtils networkUtils;

    private final transient Context context;

    public PolarisGlobalEventMeasuresBuilder(Context context, INetworkUtils networkUtils)
    {
        this.networkUtils = networkUtils;
        this.context = context;
        setDefaultProperties();
    }

    private void setDefaultProperties()
    {
        platform = "Android";
        osType = "Android";
        osVersion = Build.VERSION.RELEASE;
        osArchitecture = Build.CPU_ABI;
        osLocale = String.valueOf(Locale.getDefault());
        hardwareModelName = Build.MODEL;
        hardwareModelId = Build.HARDWARE;
        productName = "GoToWebinar";
        // Chained assignment, so productVersion and build both hold the same string.
        productVersion = build = String.valueOf(83);
        osTimeZone = String.valueOf(getCurrentTimezoneOffset());
        eventSource = "GetGo.GoToWebinar.Android";
        // Sampled once when the object is built; a later switch between Wi-Fi and cellular is not
        // reflected.
        networkType = networkUtils.isWifiConnected() ? NetworkConnectionState.WIFI.toString() : NetworkConnectionState.CELLULAR.toString();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        // Asks the package manager which activity would open a plain http link; when none
        // resolves, defaultBrowser stays null and is omitted from the JSON.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null)
        {
            defaultBrowser = resolveInfo.activityInfo.packageName;
        }
        // The ANDROID_ID secure setting serves as the device identifier.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        resetSessionTrackingId(); //every time an object is created, we want a new sessionTrackingId
    }

    @Override
    public void setRole(@NonNull Role role)
    {
        // Stored as the enum's string form, because only strings go into the serialized measures.
        this.role = role.toString();
    }

    @Override
    public void setSessionTrackingId(String sessionTrackingID)
    {
        this.sessionTrackingId = sessionTrackingID;
    }

    @Override
    public void resetSessionTrackingId()
    {
        // The build id is joined with the ISO text of the current instant, so each reset produces
        // a different id at millisecond resolution.
        this.sessionTrackingId = Build.ID + Instant.now();
    }

    @Override
    public String getSessionTrackingId()
    {
        return this.sessionTrackingId;
    }

    @Override
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Override
    public void setPropertiesAvailableOnSessionConnected(String webinarId, String mcsSessionId, int participantId, long mcsJoinTime)
    {
        this.webinarId = webinarId;
        this.mcsSessionID = mcsSessionId;
        this.participantID = participantId;
        // The millisecond value is stored as the string TimeUtils returns, not as a number.
        this.mcsJoinTime = TimeUtils.convertToISO8601UTC(mcsJoinTime);
    }

    @Override
    public void setWebinarId(String webinarId)
    {
        this.webinarId = webinarId;
    }

    private String getCurrentTimezoneOffset()
    {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        // The offset at the current moment, so a daylight-saving shift in effect is included.
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        // Both parts use absolute values and the sign is prefixed separately; e.g. 19800000 ms
        // gives hours 5 and minutes 330 % 60 = 30, so "+5:30", while -12600000 gives 3 and 30, so
        // "-3:30".
        String offset = String.format("%d:%02d", Math.abs(offsetInMillis / 3600000),
                Math.abs((offsetInMillis / 60000) % 60));
        offset = (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }
}
