/*
 * Measures how long joining a session took and sends it once as a JOIN_TIME event. The constructor
 * reads the MCS join time, the join-attempt timestamp and the hallway start time from the shared
 * JoinTimeProperties. onSessionScreenShown records when the hallway was left and computes the
 * total join time from the join attempt to now. It then subtracts the hallway wait to get the
 * short join time. The three values are laid over the Gson-serialized global measures and handed
 * to the event manager, and eventSent stops any later call from sending again.
 */
package com.pelvaro.saas.gototraining.telemetry.polaris;

import android.util.Log;

import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;

import org.joda.time.Instant;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinTimePolarisEventBuilder
{
    /**
     * Transient, so Gson leaves these collaborators out if this object is serialized.
     */
    private transient IPolarisEventManager polarisEventManager;
    private transient IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder;
    private static final String MCS_JOIN_TIME_IN_MILLIS        = "sa_mcsJoinTime";
    private static final String ENDPOINT_JOIN_TIME_IN_MILLIS   = "sa_endpointJoinTime";
    private static final String ENDPOINT_SHORT_JOIN_TIME_IN_MILLIS  = "sa_epShortJoinTime";
    private transient String panelShownTimeStamp;

    @SerializedName(ENDPOINT_JOIN_TIME_IN_MILLIS)
    private long joinTime;

    @SerializedName(MCS_JOIN_TIME_IN_MILLIS)
    private long mcsJoinTime;

    @SerializedName(ENDPOINT_SHORT_JOIN_TIME_IN_MILLIS)
    private long shortJoinTime;

    private transient long hallwayLeftTimeStamp;
    private transient long joinAttemptedTimeStamp;
    private transient boolean eventSent;
    private JoinTimeProperties joinTimeProperties;

    public JoinTimePolarisEventBuilder(IPolarisEventManager polarisEventManager,
                                       IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder,
                                       JoinTimeProperties joinTimeProperties)
    {
        this.polarisEventManager = polarisEventManager;
        this.polarisGlobalEventMeasuresBuilder = polarisGlobalEventMeasuresBuilder;
        this.joinTimeProperties = joinTimeProperties;
        init();
    }

    private void init()
    {
        mcsJoinTime = joinTimeProperties.getMcsJoinTime();
        joinAttemptedTimeStamp = joinTimeProperties.getJoinAttemptedTimeStamp();
        // A zero hallway start means no hallway wait was recorded, so the panel timestamp is only
        // taken here when a hallway was entered.
        if (joinTimeProperties.getHallwayInitiatedTime() != 0L)
        {
            onPanelShown();
        }
    }

    public void onSessionScreenShown()
    {
        onPanelShown();
        // The first value is kept, so a repeated call does not move the hallway exit time forward.
        if (hallwayLeftTimeStamp == 0)
        {
            hallwayLeftTimeStamp = Instant.now().getMillis();
        }
        // Elapsed time from the join attempt to now, e.g. attempt at 1000 and now 9000 gives 8000.
        joinTime = System.currentTimeMillis() - joinAttemptedTimeStamp;
        sendJoinTimeEvent();
    }

    private void onPanelShown()
    {
        // First call wins, so the stored timestamp marks the earliest time the panel was shown.
        if (panelShownTimeStamp == null)
        {
            panelShownTimeStamp = String.valueOf(Instant.now());
        }
    }

    private void calculateShortJoinTime()
    {
        long hallwayInitiatedTime = joinTimeProperties.getHallwayInitiatedTime();
        // With no hallway the wait is zero and the short time equals joinTime; e.g. hallway 2000
        // to 5000 gives a wait of 3000, and a joinTime of 8000 leaves 5000.
        long hallwayWaitTime = hallwayInitiatedTime != 0L ? hallwayLeftTimeStamp - hallwayInitiatedTime : 0L;
        shortJoinTime = joinTime - hallwayWaitTime; //join time without the time spent waiting in the hallway
    }

    private void sendJoinTimeEvent()
    {
        // Only the first successful send sets eventSent; a JSONException leaves it false, so a
        // later call tries again.
        if (!eventSent)
        {
            calculateShortJoinTime();
            try
            {
                Gson gson = new Gson();
                JSONObject globalEventsBuilderJSON =
                        new JSONObject(gson.toJson(polarisGlobalEventMeasuresBuilder));

                JSONObject joinTimeEventJSON = new JSONObject();
                joinTimeEventJSON.put(ENDPOINT_JOIN_TIME_IN_MILLIS, joinTime);
                joinTimeEventJSON.put(ENDPOINT_SHORT_JOIN_TIME_IN_MILLIS, shortJoinTime);
                joinTimeEventJSON.put(MCS_JOIN_TIME_IN_MILLIS, mcsJoinTime);

                // Each copied key overwrites any key with the same name that is already in the
                // global measures JSON.
                for (Iterator iterator = joinTimeEventJSON.keys(); iterator.hasNext(); )
                {
                    String key = (String) iterator.next();
                    globalEventsBuilderJSON.put(key, joinTimeEventJSON.get(key));
                }
                polarisEventManager.sendLocalEventWithRetry(globalEventsBuilderJSON, EventName.JOIN_TIME);
                eventSent = true;
            }
            catch (JSONException e)
            {
                // Logged only; nothing is sent, and the event stays unsent.
                Log.e(this.getClass().getSimpleName(), "Exception while converting class to JSON");
            }
        }
    }
}
