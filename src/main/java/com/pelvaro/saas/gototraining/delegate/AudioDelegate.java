/*
 * Connects the session's audio emitter to the app's audio model, participant data and event bus.
 * The constructor stores its collaborators, sets the audio type and registers on the bus. setup()
 * must run before any other call, because it fetches the audio and participant objects and
 * attaches the emitter handlers. Those handlers turn association, PSTN drop, mute, control channel
 * and speaker events into model state, shared participant data and bus events. connectAudio and
 * disconnectAudio drive the connection from the option the user chose. The VOIP, PSTN and current
 * connection ids are shared between the handlers and the mute calls.
 */
package com.pelvaro.saas.gototraining.delegate;

import android.util.Log;

import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.commoncomponents.api.IParticipant;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate;
import com.pelvaro.saas.gototraining.event.session.AudioErrorEvent;
import com.pelvaro.saas.gototraining.event.session.AudioMuteStateChangedEvent;
import com.pelvaro.saas.gototraining.event.session.AudioSpeakerChangedEvent;
import com.pelvaro.saas.gototraining.event.session.AudioStateChangedEvent;
import com.pelvaro.saas.gototraining.event.session.PromotedToPanelistEvent;
import com.pelvaro.saas.gototraining.model.AudioOption;
import com.pelvaro.saas.gototraining.model.api.IAudioModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.AudioConnectPolarisEventBuilder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/*
 * This class handles all audio related methods. Sets up callbacks on IAudio to handle state changes
 *
 */

public class AudioDelegate implements IAudioDelegate {

    public static String TAG = AudioDelegate.class.getName();

    private Bus bus;
    private SessionEventBuilder sessionEventBuilder;
    private CrashReporterApi crashReporterApi;

    private IAudioModel audioModel;
    private ISession session;
    private IParticipant participant;
    private IAudio audio;


    /**
     * Id of the most recently associated connection; the muteStateChanged filter and every
     * muteSelf call use it.
     */
    private int currentConnectionId;
    /**
     * The VOIP and PSTN ids written into this participant's shared data; 0 is written when that
     * leg is absent or after the control channel drops.
     */
    private int voipConnectionId;
    private int pstnConnectionId;

    private IParticipantData.ConnectionType participantConnectionType = IParticipantData.ConnectionType.None;

    private INetworkUtils networkUtils;

    private final IParticipantModel participantModel;
    private AudioConnectPolarisEventBuilder audioConnectPolarisEventBuilder;

    /**
     * The audio type arrives as a string and is mapped through AudioType.getEnum. Registering on
     * the bus here lets onPromotedToPanelist receive events from construction until dispose
     * unregisters.
     */
    public AudioDelegate(ISession session,
                         IAudioModel audioModel,
                         String audioType,
                         INetworkUtils networkUtils,
                         Bus bus,
                         SessionEventBuilder sessionEventBuilder,
                         IParticipantModel participantModel,
                         CrashReporterApi crashReporterApi,
                         AudioConnectPolarisEventBuilder audioConnectPolarisEventBuilder) {

        this.session = session;
        this.networkUtils = networkUtils;
        this.bus = bus;
        this.sessionEventBuilder = sessionEventBuilder;
        this.participantModel = participantModel;
        this.crashReporterApi = crashReporterApi;
        this.audioModel = audioModel;
        this.audioConnectPolarisEventBuilder = audioConnectPolarisEventBuilder;

        audioModel.setAudioType(IAudioModel.AudioType.getEnum(audioType));

        bus.register(this);
    }

    /**
     * audio and participant stay null until this runs, so handlers, connect, mute and participant
     * sharing all depend on it. The last step starts VOIP automatically when the audio type allows
     * VOIP.
     */
    @Override
    public void setup() {
        audio = session.getAudio();
        participant = session.getParticipant();

        //Add handler for audio connection/disconnection of both VOIP AND PSTN
        audio.on("association",
                new EventEmitter.Runnable() {
                    @Override
                    public boolean run(Object... args) {
                        // Arguments are the connection type and its id, plus the paired VOIP id
                        // when a PSTN leg associates.
                        IAudio.ConnectionType eventConnectionType = (IAudio.ConnectionType) args[0];
                        currentConnectionId = (int) args[1];

                        // If the option is neither VOIP nor PSTN, no case runs, but the state
                        // event and telemetry below still fire with the unchanged state.
                        switch (audioModel.getAudioOption()) {
                            case VOIP:
                                //If VOIP option was selected by the user, send out Audio Connected state
                                if (eventConnectionType.equals(IAudio.ConnectionType.VOIP)) {
                                    voipConnectionId = currentConnectionId;
                                    // The PSTN id is cleared so a previous dial-in leg is not
                                    // shared alongside the new VOIP connection.
                                    pstnConnectionId = 0;
                                    participantConnectionType = IParticipantData.ConnectionType.Voip;
                                    audioModel.setAudioState(IAudioModel.AudioState.CONNECTED_VOIP);
                                    shareParticipantData(voipConnectionId, pstnConnectionId, participantConnectionType);
                                    // Mute-on-join is applied to currentConnectionId, which equals
                                    // the VOIP id here.
                                    toggleMute(audioModel.isMuteUponJoin());
                                }
                                break;
                            case PSTN:
                                //PSTN Activity Sequence in callbacks: [1. VOIP][2. PSTN]...[OR]...[3. PSTN][1. VOIP]
                                if (eventConnectionType.equals(IAudio.ConnectionType.VOIP)) {
                                    voipConnectionId = currentConnectionId;
                                    participantConnectionType = IParticipantData.ConnectionType.PstnWaiting;
                                    audioModel.setAudioState(IAudioModel.AudioState.PSTN_WAITING);
                                    shareParticipantData(voipConnectionId, pstnConnectionId, participantConnectionType);
                                } else {
                                    // A PSTN association carries both ids, so args (PSTN, 7, 3)
                                    // give pstn 7, voip 3 and current 7, and mute-on-join then
                                    // targets connection 7.
                                    pstnConnectionId = currentConnectionId;
                                    voipConnectionId = (int) args[2];
                                    participantConnectionType = IParticipantData.ConnectionType.Pstn;
                                    audioModel.setAudioState(IAudioModel.AudioState.CONNECTED_PSTN);
                                    shareParticipantData(voipConnectionId, pstnConnectionId, participantConnectionType);
                                    toggleMute(audioModel.isMuteUponJoin());
                                }
                                break;
                        }

                        bus.post(new AudioStateChangedEvent(audioModel.getAudioState()));
                        sessionEventBuilder.onAudioConnected(audioModel.getAudioState());
                        Log.d(TAG, "Audio Bus Event Posted - AudioStateChangedEvent!" +
                                " AudioState:" + audioModel.getAudioState() + " AudioOption:" + audioModel.getAudioOption());
                        return false;
                    }
                });

        //Add handler for pstn drop when user selected PSTN audio
        audio.on("pstnDropped",
                new EventEmitter.Runnable() {
                    @Override
                    public boolean run(Object... objects) {
                        // A drop is acted on only while PSTN is the chosen option. The ids are not
                        // cleared, so the shared data keeps the dropped PSTN id with type
                        // PstnWaiting.
                        if (audioModel.getAudioOption() == AudioOption.PSTN) {
                            participantConnectionType = IParticipantData.ConnectionType.PstnWaiting;
                            audioModel.setAudioState(IAudioModel.AudioState.PSTN_WAITING);
                            shareParticipantData(voipConnectionId, pstnConnectionId, participantConnectionType);

                            bus.post(new AudioStateChangedEvent(audioModel.getAudioState()));
                            Log.d(TAG, "Audio Bus Event Posted - AudioStateChangedEvent (Pstn Dropped)!" +
                                    " AudioState:" + audioModel.getAudioState());
                        }
                        return false;
                    }
                });

        //Add handler for mute state changed for every participant
        audio.on("muteStateChanged",
                new EventEmitter.Runnable() {

                    @Override
                    public boolean run(Object... args) {
                        // This event fires for every participant, so only changes on this client's
                        // current connection update the model.
                        Integer connectionId = (Integer) args[0];
                        IAudio.MuteState newMuteState = (IAudio.MuteState) args[1];

                        if (currentConnectionId == connectionId) {
                            if (audioModel.getMuteState() != newMuteState) {
                                IAudio.MuteState oldMuteState = audioModel.getMuteState();

                                audioModel.setMuteState(newMuteState);
                                // After an organizer mute, a self-mute call is also sent on the
                                // current connection.
                                if (newMuteState == IAudio.MuteState.ORGANIZER_MUTED)
                                    toggleMute(true);

                                // The event carries both the new and the previous mute state.
                                bus.post(new AudioMuteStateChangedEvent(audioModel.getMuteState(), oldMuteState));
                                sessionEventBuilder.onMuteStateChanged(audioModel.getMuteState());
                            }
                        }
                        return false;
                    }
                });
        //Handlers to take care of Control channel state
        audio.on("controlChannelConnected",
                new EventEmitter.Runnable() {
                    @Override
                    public boolean run(Object... objects) {
                        // Bridge telemetry is recorded only for the VOIP and PSTN options; any
                        // other option is just logged.
                        AudioOption audioOption = audioModel.getAudioOption();

                        if(audioOption == AudioOption.VOIP) {
                            audioConnectPolarisEventBuilder.onBridgeConnectionEstablished(AudioConnectPolarisEventBuilder.AudioType.VOIP);
                        } else if(audioOption == AudioOption.PSTN) {
                            audioConnectPolarisEventBuilder.onBridgeConnectionEstablished(AudioConnectPolarisEventBuilder.AudioType.PSTN);
                        }

                        Log.d(TAG, "controlChannelConnected. AudioOption: " + audioOption);
                        return false;
                    }
                });

        audio.on("controlChannelDisconnected",
                new EventEmitter.Runnable() {
                    @Override
                    public boolean run(Object... objects) {
                        //Clear participant data
                        voipConnectionId = 0;
                        pstnConnectionId = 0;
                        participantConnectionType = IParticipantData.ConnectionType.None;
                        shareParticipantData(voipConnectionId, pstnConnectionId, participantConnectionType);

                        audioConnectPolarisEventBuilder.onBridgeConnectionDisconnected();

                        // A user-requested disconnect ends in DISCONNECTED. Otherwise the loss is
                        // shown as NO_NETWORK_CONNECTION, unless a connect or disconnect is
                        // already in progress and owns the state.
                        if (audioModel.getAudioOption() == AudioOption.DISCONNECTED) {
                            audioModel.setAudioState(IAudioModel.AudioState.DISCONNECTED);
                            bus.post(new AudioStateChangedEvent(audioModel.getAudioState()));
                            Log.d(TAG, "Audio Bus Event Posted - AudioStateChangedEvent!" +
                                    " AudioState:" + audioModel.getAudioState());
                        } else if (audioModel.getAudioState() != IAudioModel.AudioState.DISCONNECTING &&
                                audioModel.getAudioState() != IAudioModel.AudioState.CONNECTING) {
                            audioModel.setAudioState(IAudioModel.AudioState.NO_NETWORK_CONNECTION);

                            bus.post(new AudioStateChangedEvent(audioModel.getAudioState()));
                            Log.d(TAG, "Audio Bus Event Posted - AudioStateChangedEvent!" +
                                    " AudioState:" + audioModel.getAudioState());
                        }
                        return false;
                    }
                });
        audio.on("speakerChanged",
                new EventEmitter.Runnable() {
                    @Override
                    public boolean run(Object... objects) {
                        // Maps speaking connection ids to participant ids. Ids with no known
                        // participant are skipped, so the posted list can be shorter than the
                        // input, or empty.
                        List<Integer> connectionIds = (List<Integer>) objects[0];
                        List<Integer> participantIds = new ArrayList<>();

                        for (int connectionId : connectionIds) {
                            IParticipantData participantData = participantModel.getParticipantDataByAudioConnectionId(connectionId);

                            if(participantData != null) {
                                participantIds.add(participantData.getId());
                            }
                        }

                        bus.post(new AudioSpeakerChangedEvent(participantIds));
                        return false;
                    }
                });

        //Automatically start connecting to VOIP audio when the audio type allows it
        if(audioModel.getAudioType() == IAudioModel.AudioType.VOIP_AND_PSTN ||
                audioModel.getAudioType() == IAudioModel.AudioType.VOIP_ONLY) {

            connectAudio(AudioOption.VOIP);
        }
    }

    /**
     * Locking the participant object keeps the read, set and share of this client's data as one
     * step when handlers and callers overlap.
     */
    private void shareParticipantData(int voipConnectionId, int pstnConnectionId, IParticipantData.ConnectionType participantConnectionType) {
        synchronized (participant) {
            IParticipantData participantData = participant.getMyParticipantData();

            participantData.setVoipConnectionId(voipConnectionId);
            participantData.setPstnConnectionId(pstnConnectionId);
            participantData.setConnectionType(participantConnectionType);

            participant.shareParticipantInfo(participantData);
        }
    }

    /**
     * Checks run in order. With no network, NO_NETWORK_CONNECTION is posted. A phone in use blocks
     * VOIP with an error event and leaves the state unchanged. Otherwise a connect happens only on
     * an option change or while PSTN is waiting. For example, VOIP requested while VOIP is already
     * the option does nothing, and PSTN requested during PSTN_WAITING dials again.
     */
    @Override
    synchronized public void connectAudio(AudioOption newAudioOption) {
        Log.d(TAG, "Inside connectAudio() - newAudioOption:" + newAudioOption + " PrevAudioOption:" + audioModel.getAudioOption() + " AudioType:" + audioModel.getAudioType() + " AudioState:" + audioModel.getAudioState());

        if (!networkUtils.isNetworkAvailable()) {
            audioModel.setAudioState(IAudioModel.AudioState.NO_NETWORK_CONNECTION);
            bus.post(new AudioStateChangedEvent(audioModel.getAudioState()));
            Log.d(TAG, "Audio Bus Event Posted - AudioStateChangedEvent! AudioState:" + audioModel.getAudioState());
        } else if (networkUtils.isPhoneInUse() && newAudioOption == AudioOption.VOIP) {
            bus.post(new AudioErrorEvent(IAudioModel.AudioConnectionError.VOIP_CONNECT_FAILED_PHONE_IN_USE, audioModel.getAudioState()));
            Log.d(TAG, "Audio Bus Event Posted - AudioErrorEvent!");
        } else if (newAudioOption != audioModel.getAudioOption() ||
                audioModel.getAudioState() == IAudioModel.AudioState.PSTN_WAITING) {
            //Connect only when the audio option changes or a PSTN call is still waiting
            audioModel.setAudioOption(newAudioOption);

            switch (newAudioOption) {
                case VOIP:
                    // Moving to VOIP first tears down a PSTN or waiting call. disconnect blocks
                    // for up to 10 seconds while this method's lock is held.
                    if (audioModel.getAudioState() == IAudioModel.AudioState.CONNECTED_PSTN
                            || audioModel.getAudioState() == IAudioModel.AudioState.PSTN_WAITING) {
                        disconnect();
                    }
                    connect(IAudio.ConnectionType.VOIP);
                    break;
                case PSTN:
                    // Moving to PSTN tears down an active VOIP connection first.
                    if(audioModel.getAudioState() == IAudioModel.AudioState.CONNECTED_VOIP) {
                        disconnect();
                    }
                    connect(IAudio.ConnectionType.PSTN);
                    break;
            }
        }
    }

    @Override
    synchronized public void disconnectAudio() {
        audioModel.setAudioOption(AudioOption.DISCONNECTED);

        if (audioModel.getAudioState() != IAudioModel.AudioState.DISCONNECTING &&
                audioModel.getAudioState() != IAudioModel.AudioState.DISCONNECTED) {
            disconnect();
        }
    }

    /**
     * The state becomes CONNECTING, and the association handler later moves it on. A false return
     * from audio.connect is only reported as non-fatal, so the state stays CONNECTING.
     */
    private void connect(IAudio.ConnectionType connectionType) {
        audioModel.setAudioState(IAudioModel.AudioState.CONNECTING);

        boolean status = audio.connect(connectionType);

        if (!status) {
            crashReporterApi.reportNonFatal(new Exception("Failed to connect Audio - " + connectionType));
        }

    }

    /**
     * Runs audio.disconnect on a single-thread executor and waits on the calling thread for up to
     * 10 seconds.
     */
    private void disconnect() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<?> future = executor.submit(new Thread(new Runnable() {
            @Override
            public void run() {

                audioModel.setAudioState(IAudioModel.AudioState.DISCONNECTING);
                boolean status = audio.disconnect();

                if (status) {
                    Log.d(TAG, "Audio Disconnect Successful.");

                    //Only report DISCONNECTED if the disconnect was requested and no other state was set meanwhile
                    if (audioModel.getAudioState() == IAudioModel.AudioState.DISCONNECTING && audioModel.getAudioOption() == AudioOption.DISCONNECTED) {
                        audioModel.setAudioState(IAudioModel.AudioState.DISCONNECTED);
                        bus.post(new com.pelvaro.saas.gototraining.event.session.AudioStateChangedEvent(audioModel.getAudioState()));
                        Log.d(TAG, "Audio Bus Event Posted - AudioStateChangedEvent!" +
                                " AudioState:" + audioModel.getAudioState());
                    }
                } else {
                    Log.e(TAG, "Failed to disconnect Audio.");
                    crashReporterApi.reportNonFatal(new Exception("Failed to Disconnect from Audio."));
                }
            }
        }));

        try {
            future.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            future.cancel(true);
            Log.e(TAG, "Audio Disconnect Timeout Occurred - Task Terminated!");
            crashReporterApi.reportNonFatal(new Exception("Audio Disconnect Timeout Occurred - Task Terminated!"));
            audioModel.setAudioState(IAudioModel.AudioState.DISCONNECTED);
            bus.post(new com.pelvaro.saas.gototraining.event.session.AudioStateChangedEvent(audioModel.getAudioState()));
            Log.d(TAG, "Audio Bus Event Posted - AudioStateChangedEvent!" +
                    " AudioState:" + audioModel.getAudioState());
        }

        // Stops the executor's thread whether or not the task finished.
        executor.shutdownNow();
    }

    private void toggleMute(boolean muteState) {
        audio.muteSelf(muteState, currentConnectionId);
    }

    @Override
    public void toggleMuteState() {
        // Only SELF_MUTED and UNMUTED toggle, and other states such as ORGANIZER_MUTED are left
        // alone. The model changes only when the resulting muteStateChanged event arrives.
        switch (audioModel.getMuteState()) {
            case SELF_MUTED:
                toggleMute(false);
                break;
            case UNMUTED:
                toggleMute(true);
                break;
        }
    }

    @Override
    public void dispose() {
        disconnectAudio();
        bus.unregister(this);
    }

    @Subscribe
    public void onPromotedToPanelist(PromotedToPanelistEvent event) {
        audio.getAudioInfo().setAccessCodeType(IAudioInfo.AccessCodeType.SPEAKER);
        AudioOption prevAudioOption = audioModel.getAudioOption();
        if (prevAudioOption != AudioOption.DISCONNECTED) {
            disconnectAudio();
            connectAudio(prevAudioOption);
        }
    }
}
