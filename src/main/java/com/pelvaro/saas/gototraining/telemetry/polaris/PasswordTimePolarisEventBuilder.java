package com.pelvaro.saas.gototraining.telemetry.polaris;

import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;

import org.joda.time.Instant;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The running total and the start and end stamps live in JoinTimeProperties, so every builder
 * given the same properties object shares them.
 */
public class PasswordTimePolarisEventBuilder
{
    private transient IPolarisEventManager polarisEventManager;
    private transient IPolarisGlobalEventMeasuresBuilder globalEventMeasuresBuilder;

    @SerializedName("sa_startTs")
    private String firstPasswordDialogStartTimeStamp;

    @SerializedName("sa_endTs")
    private String lastPasswordDialogEndTimeStamp;

    @SerializedName("sa_time")
    private Long passwordElapsedTime;


    private long passwordDialogVisibleTimestamp;
    private long passwordDialogDismissedTimestamp;

    private JoinTimeProperties joinTimeProperties;

    public PasswordTimePolarisEventBuilder(IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder,
                                           IPolarisEventManager polarisEventManager, JoinTimeProperties joinTimeProperties)
    {
        this.polarisEventManager = polarisEventManager;
        this.globalEventMeasuresBuilder = polarisGlobalEventMeasuresBuilder;
        this.joinTimeProperties = joinTimeProperties;
    }

    public void onPasswordDialogVisible()
    {
        // Only the first dialog of the session sets the start stamp. Later dialogs keep it.
        saveStartTimeOfFirstPasswordDialog();
        passwordDialogVisibleTimestamp = Instant.now().getMillis();
    }

    public void onPasswordDialogDismissed()
    {
        // This expects onPasswordDialogVisible to have been called since the last dismissal.
        // Otherwise the visible timestamp is 0 and the elapsed time equals the current epoch
        // millis.
        passwordDialogDismissedTimestamp = Instant.now().getMillis();
        addElapsedTimeToRunningTotal();
        saveEndTimeOfFinalPasswordDialog();
    }

    /**
     * Calculates the time between when the password dialog
     * was shown and when the dialog was dismissed.
     * <p>
     * This is the amount of time the single dialog was visible, and
     * is added to a running total which should record the length of
     * time that any password dialog was visible for a MeetingSession.
     */
    private void addElapsedTimeToRunningTotal()
    {
        // For example, dialogs shown for 3000 ms and then 2000 ms leave a total of 5000.
        long elapsedTime = passwordDialogDismissedTimestamp - passwordDialogVisibleTimestamp;
        long previousPasswordElapsedTime = joinTimeProperties.getPasswordElapsedTime();
        joinTimeProperties.setPasswordElapsedTime(previousPasswordElapsedTime + elapsedTime);

        //reset password dialog timestamps
        passwordDialogDismissedTimestamp = 0L;
        passwordDialogVisibleTimestamp = 0L;
    }

    private void saveStartTimeOfFirstPasswordDialog()
    {
        if (joinTimeProperties.getFirstPasswordDialogStartTimeStamp() == null)
        {
            joinTimeProperties.setFirstPasswordDialogStartTimeStamp(String.valueOf(Instant.now()));
        }
    }

    /**
     * Sets the time when the password dialog is shown for the last time. This should be called
     * only when password dialog is DISMISSED.
     */
    private void saveEndTimeOfFinalPasswordDialog()
    {
        // This is overwritten on every dismissal, so it always holds the end of the latest dialog.
        joinTimeProperties.setLastPasswordDialogEndTimeStamp(String.valueOf(Instant.now()));
    }

    public void verifyAndSendPasswordWebinarJoined()
    {
        firstPasswordDialogStartTimeStamp = joinTimeProperties.getFirstPasswordDialogStartTimeStamp();
        lastPasswordDialogEndTimeStamp = joinTimeProperties.getLastPasswordDialogEndTimeStamp();

        // The event is sent only after at least one dialog was both shown and dismissed. It is
        // sent again on each call while both stamps are set.
        if (firstPasswordDialogStartTimeStamp != null && lastPasswordDialogEndTimeStamp != null)
        {
            passwordElapsedTime = joinTimeProperties.getPasswordElapsedTime();
            sendPasswordEvent();
        }
    }

    private void sendPasswordEvent()
    {
        JSONObject eventJSON = buildEventJSON();
        if (eventJSON != null)
        {
            polarisEventManager.sendLocalEventWithRetry(eventJSON, EventName.PASSWORD_TIME);
        }
    }

    /**
     * Merges the global event measures with the password dialog data.
     * Returns null if the global event measures could not be converted.
     */
    private JSONObject buildEventJSON()
    {
        // This stays null only if the global measures cannot be parsed. A failure after that
        // returns the partly merged object.
        JSONObject globalEventsBuilderJSON = null;
        Gson gson = new Gson(); //to convert the globalEventsMeasuresBuilder to JSON object
        try
        {
            globalEventsBuilderJSON = new JSONObject(gson.toJson(globalEventMeasuresBuilder));
            JSONObject passwordEventJSON = new JSONObject();

            passwordEventJSON.put("sa_startTs", firstPasswordDialogStartTimeStamp);
            passwordEventJSON.put("sa_endTs", lastPasswordDialogEndTimeStamp);
            passwordEventJSON.put("sa_time", passwordElapsedTime);

            // Password values overwrite any global measure that has the same key.
            for (Iterator iterator = passwordEventJSON.keys(); iterator.hasNext(); )
            {
                String key = (String) iterator.next();
                globalEventsBuilderJSON.put(key, passwordEventJSON.get(key));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return globalEventsBuilderJSON;
    }
}
