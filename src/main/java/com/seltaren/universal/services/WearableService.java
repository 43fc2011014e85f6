/*
 * Links meeting audio state to a paired wearable through the Wearable API of Google Play services.
 * It listens to the voice model and, on each mute or state change and once on creation, writes a
 * one-byte mute code to the data item at /status/mute. Messages from the watch arrive in
 * onMessageReceived and set presence, muting or leaving the meeting. Intents with meeting start
 * and end actions send messages to the watch. Each send builds its own GoogleApiClient and blocks
 * up to 30 seconds to connect, so the pushes run as AsyncTask background work.
 */
package com.seltaren.universal.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;

import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.models.IVoiceModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.concurrent.TimeUnit;

import unnamed.AudioRouteManager;
import unnamed.LogEntry;
import unnamed.Meeting;
import unnamed.MeetingManager;
import unnamed.MeetingSession2;
import unnamed.MeetingStats;
import unnamed.Participant;
import unnamed.ParticipantManager;
import unnamed.WearableUtils;

public class WearableService extends WearableListenerService implements IVoiceModel.VoiceModelListener
{
    /**
     * Reads the current mute state off the main thread and stores it under the byte key "mute" at
     * /status/mute; the outcome is only logged.
     */
    private void pushMuteState()
    {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                // Organizer-muted maps to 2, self-muted to 1, and every other state stays 0; for
                // example, SELF_MUTED sends 1.
                byte muteState = 0;
                IVoiceModel.MuteState state = AudioRouteManager.getInstance().getMuteState();
                switch (state)
                {
                    case ORGANIZER_MUTED:
                        muteState = 2;
                        break;
                    case SELF_MUTED:
                        muteState = 1;
                        break;
                }

                //set the data
                PutDataMapRequest dataMap = PutDataMapRequest.create("/status/mute");
                dataMap.getDataMap().putByte("mute", muteState);
                PutDataRequest request = dataMap.asPutDataRequest();

                //send the data over
                GoogleApiClient apiClient = new GoogleApiClient.Builder(WearableService.this).addApi(Wearable.API).build();
                // Waits up to 30 seconds on the background thread; a failed connection is logged
                // and nothing is sent.
                ConnectionResult result = apiClient.blockingConnect(30, TimeUnit.SECONDS);
                if (!result.isSuccess())
                {
                    LogEntry.error("Failed to connect to GoogleApiClient.");
                }
                else
                {
                    // Copied to a final local because muteState is reassigned above and the
                    // anonymous callback needs the value to log it.
                    final byte sentState = muteState;
                    Wearable.DataApi.putDataItem(apiClient, request).setResultCallback(new ResultCallback<DataApi.DataItemResult>()
                    {
                        @Override
                        public void onResult(DataApi.DataItemResult result)
                        {
                            if (!result.getStatus().isSuccess())
                            {
                                LogEntry.error("Wearable failed to set mute data!");
                            }
                            else
                            {
                                LogEntry.info("Wearable set mute state " + sentState);
                            }
                        }
                    });
                }

                return null;
            }
        };
        task.execute();
    }

    /**
     * The voice model's connection lifecycle callbacks are not acted on; only state and mute
     * changes reach the wearable.
     */
    @Override
    public void onConnecting()
    {
    }

    @Override
    public void onConnected()
    {
    }

    @Override
    public void onDisconnected()
    {
    }

    @Override
    public void onError()
    {
    }

    @Override
    public void onStateChanged(boolean mute, boolean silent)
    {
        // Both flags are ignored, because the push reads the state again from AudioRouteManager.
        pushMuteState();
    }

    @Override
    public void onMuteChanged()
    {
        pushMuteState();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        LogEntry.info("WearableService#onCreate");

        //register for voice model callbacks
        AudioRouteManager.getInstance().addListener((IVoiceModel.VoiceModelListener) this);

        // Sends the current state once at startup so the watch has a value before any change event
        // arrives.
        pushMuteState();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //unregister for voice model callbacks
        AudioRouteManager.getInstance().removeListener(this);
    }

    @Override
    public void onMessageReceived(MessageEvent event)
    {
        LogEntry.info("Received Message from Wearable: " + event.getPath());
        String msgPath = event.getPath();
        byte[] msgData = event.getData();

        //get the current meeting stats and session
        MeetingStats stats = G2MApplication.getInstance().getMeetingStats();
        MeetingSession2 session = G2MApplication.getInstance().getMeetingSession();
        // Dispatches on the message path; any other path is only logged.
        if ("/status/present".equals(msgPath))
        {
            if (stats != null)
            {
                // Refreshes the session, then passes the payload, decoded as a string with the
                // platform default charset, to the meeting stats. Nothing happens when the stats
                // are null.
                session.refresh();
                stats.setPresent(new String(msgData));
            }
        }
        else if ("/control/mute".equals(msgPath))
        {
            // Only the first payload byte counts: 1 mutes and any other value unmutes.
            final boolean mute = msgData[0] == 1;
            AudioRouteManager.getInstance().setMuted(mute);
            if (stats != null)
            {
                // Stats learn of the change only after the audio route has been updated.
                stats.onMuteChanged();
            }
        }
        else if ("/control/leave".equals(msgPath))
        {
            if (stats != null)
            {
                stats.onLeave();
            }

            GoogleApiClient apiClient = new GoogleApiClient.Builder(WearableService.this).addApi(Wearable.API).build();
            // Blocks the calling thread up to 30 seconds. If the connection fails, neither the
            // acknowledgement to the watch nor the leave operation runs, though the stats were
            // already told.
            ConnectionResult result = apiClient.blockingConnect(30, TimeUnit.SECONDS);
            if (!result.isSuccess())
            {
                LogEntry.error("Failed to connect to GoogleApiClient.");
            }
            else
            {
                // Acknowledges the watch with the single byte 1 at /status/leave before the app
                // acts.
                WearableUtils.sendMessage(apiClient, "/status/leave", new byte[] {1});

                // doOperation(0) runs only in the three listed app states; in any other state the
                // watch still gets the acknowledgement.
                switch(G2MApplication.getAppState())
                {
                    case CallInProgress:
                    case Hallway:
                    case WaitingRoom:
                        ((G2MApplication)getApplication()).doOperation(0);
                        break;
                }
            }
        }
    }

    @Override
    public void onPeerConnected(Node peer)
    {
        super.onPeerConnected(peer);
        LogEntry.info("Wearable peerconnected");
    }

    @Override
    public void onPeerDisconnected(Node peer)
    {
        super.onPeerDisconnected(peer);
        LogEntry.info("Wearable peerdisconnected");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // With a null intent both branches are skipped and the method only returns.
        if (intent != null)
        {
            // On meeting start, the background task sends the local role and the meeting name to
            // /control/meeting_started.
            if ("com.seltaren.android.gotomeeting.MEETING_STARTED".equals(intent.getAction()))
            {
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        GoogleApiClient apiClient = new GoogleApiClient.Builder(WearableService.this).addApi(Wearable.API).build();
                        ConnectionResult result = apiClient.blockingConnect(30, TimeUnit.SECONDS);
                        if (!result.isSuccess())
                        {
                            LogEntry.error("Failed to connect to GoogleApiClient.");
                        }
                        else
                        {
                            Meeting meeting = MeetingManager.getInstance().getCurrentMeeting();
                            // The message goes out only when a current meeting with a non-null
                            // name exists, yet the info log below runs whenever the connection
                            // succeeds.
                            if (meeting != null)
                            {
                                String name = meeting.getName();
                                if (name != null)
                                {
                                    Participant organizer = ParticipantManager.getInstance().getSelf();
                                    // Defaults to Organizer and becomes Attendee only when the
                                    // self participant is known and not the organizer, so an
                                    // unknown self still reports Organizer.
                                    String role = "Organizer";
                                    if (organizer != null && !organizer.isOrganizer())
                                    {
                                        role = "Attendee";
                                    }
                                    // The payload is role and name, each followed by a newline
                                    // (for example "Attendee\nWeekly sync\n"), encoded with the
                                    // platform default charset.
                                    StringBuilder message = new StringBuilder();
                                    message.append(role).append("\n");
                                    message.append(name).append("\n");
                                    WearableUtils.sendMessage(apiClient, "/control/meeting_started", message.toString().getBytes());
                                }
                            }

                            LogEntry.info("Wearable: sent start meeting message");
                        }

                        return null;
                    }
                };
                task.execute();
            }
            else if ("com.seltaren.android.gotomeeting.MEETING_ENDED".equals(intent.getAction()))
            {
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        GoogleApiClient apiClient = new GoogleApiClient.Builder(WearableService.this).addApi(Wearable.API).build();
                        ConnectionResult result = apiClient.blockingConnect(30, TimeUnit.SECONDS);
                        if (!result.isSuccess())
                        {
                            LogEntry.error("Failed to connect to GoogleApiClient.");
                        }
                        else
                        {
                            // Meeting end sends /status/leave with a null payload, unlike the
                            // watch-triggered leave, which sends the byte 1.
                            WearableUtils.sendMessage(apiClient, "/status/leave", null);
                            LogEntry.info("Wearable: sent leave meeting message");
                        }

                        return null;
                    }
                };
                task.execute();
            }
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it until a
        // new start request arrives.
        return Service.START_NOT_STICKY;
    }
}
