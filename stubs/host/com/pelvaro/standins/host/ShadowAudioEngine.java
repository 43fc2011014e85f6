package com.pelvaro.standins.host;

import android.content.Context;

import com.pelvaro.audio.AudioEngine;
import com.pelvaro.audio.IAudioDispatchHandler;
import com.pelvaro.commoncomponents.audio.data.TContainer;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native audio engine of libAudioJNI (which can't be had), in the place of its conference bridge:
 * {@code connect} reads the VCB options of the voice parameters (ecxml) and, as the bridge would, reports on the engine's own thread
 * through {@code IAudioDispatchHandler.handleDispatch}: the control channel connected (11) and this client's
 * connection associated (3) - a VoIP connection when the parameters ask to send and receive, else the phone call
 * dialled in with the access code and PIN; mute commands come back as mute states (6), an unmuted VoIP connection
 * is reported as the speaker (5), a drop as dropped connections (4) and {@code disconnect} as the control channel
 * disconnected (12). The messages are ecxml written by the client's own {@code TContainer}.
 */
@Implements(value = AudioEngine.class, isInAndroidSdk = false)
public class ShadowAudioEngine {

    private static final int EVENT_CONNECTIONS = 2;
    private static final int EVENT_ASSOCIATION = 3;
    private static final int EVENT_DROP = 4;
    private static final int EVENT_SPEAKERS = 5;
    private static final int EVENT_MUTE = 6;
    private static final int EVENT_CONNECT = 11;
    private static final int EVENT_DISCONNECT = 12;

    private static final int TYPE_PSTN = 0;
    private static final int TYPE_VOIP = 1;

    // the VCB options of the voice parameters: sending and receiving voice means a VoIP connection
    private static final Pattern SEND = Pattern.compile("<name>send</name><value><boolean>([01])</boolean>");
    private static final Pattern RECV = Pattern.compile("<name>recv</name><value><boolean>([01])</boolean>");

    private static int _nextConnectionId = 1;

    private final ExecutorService _thread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AudioEngine");
            t.setDaemon(true);
            return t;
        }
    });

    private IAudioDispatchHandler _dispatcher;
    private final int _pipeId = 1;
    private int _channelId;
    private int _connectionId;
    private int _type;
    private int _selfState;
    private int _orgState;

    @Implementation
    protected synchronized int _connect(Context application, String configuration, IAudioDispatchHandler dispatcher) {
        Matcher send = SEND.matcher(configuration == null ? "" : configuration);
        Matcher recv = RECV.matcher(configuration == null ? "" : configuration);
        if (dispatcher == null || !send.find() || !recv.find()) {
            return ECError.eBadParameter.code();
        }
        boolean voip = "1".equals(send.group(1)) && "1".equals(recv.group(1));

        _dispatcher = dispatcher;
        _channelId++;
        _connectionId = _nextConnectionId++;
        _type = voip ? TYPE_VOIP : TYPE_PSTN;
        _selfState = 0;
        _orgState = 0;

        TContainer connect = new TContainer();
        connect.set("currentState", 1);
        connect.set("channelId", _channelId);
        _dispatch(EVENT_CONNECT, connect);

        TContainer association = new TContainer();
        association.set("pipeId", _pipeId);
        association.set(voip ? "VoIPConnID" : "PSTNConnID", _connectionId);
        association.set("type", _type);
        association.set("selfState", _selfState);
        association.set("orgState", _orgState);
        _dispatch(EVENT_ASSOCIATION, association);

        _dispatchConnections();
        _dispatchSpeakers();
        return ECError.eNoError.code();
    }

    @Implementation
    protected synchronized int _disconnect() {
        if (_dispatcher == null) {
            return ECError.eUnexpected.code();
        }
        TContainer disconnect = new TContainer();
        disconnect.set("currentState", 0);
        disconnect.set("channelId", _channelId);
        _dispatch(EVENT_DISCONNECT, disconnect);
        _dispatcher = null;
        return ECError.eNoError.code();
    }

    @Implementation
    protected synchronized int _muteSelf(boolean digitalMute, int connectionID, int transactionID) {
        if (!_isMine(connectionID)) {
            return ECError.eBadParameter.code();
        }
        _selfState = digitalMute ? 1 : 0;
        _dispatchMute();
        _dispatchSpeakers();
        return ECError.eNoError.code();
    }

    @Implementation
    protected synchronized int _muteParticipant(boolean strict, int connectionID, int transactionID) {
        if (!_isMine(connectionID)) {
            return ECError.eBadParameter.code();
        }
        _orgState = strict ? 1 : 2;
        _dispatchMute();
        return ECError.eNoError.code();
    }

    @Implementation
    protected synchronized int _unmuteParticipant(int connectionID, int transactionID) {
        if (!_isMine(connectionID)) {
            return ECError.eBadParameter.code();
        }
        _orgState = 0;
        _dispatchMute();
        _dispatchSpeakers();
        return ECError.eNoError.code();
    }

    @Implementation
    protected synchronized int _drop(int connectionID, int transactionID) {
        if (!_isMine(connectionID)) {
            return ECError.eBadParameter.code();
        }
        TContainer drop = new TContainer();
        drop.set("pipeId", _pipeId);
        drop.set("size", 1);
        drop.set("0", connectionID);
        _dispatch(EVENT_DROP, drop);
        _connectionId = 0;
        return ECError.eNoError.code();
    }

    @Implementation
    protected int _enableEchoSuppression(boolean enable) {
        return ECError.eNoError.code();
    }

    @Implementation
    protected int _enableEchoCancellation(boolean enable) {
        return ECError.eNoError.code();
    }

    @Implementation
    protected int _setVolume(int level, boolean defaultDevice) {
        return ECError.eNoError.code();
    }

    @Implementation
    protected int _silence(boolean silence) {
        return ECError.eNoError.code();
    }

    private boolean _isMine(int connectionID) {
        return _dispatcher != null && connectionID != 0 && connectionID == _connectionId;
    }

    private void _dispatchMute() {
        TContainer mute = new TContainer();
        mute.set("pipeId", _pipeId);
        mute.set("connId", _connectionId);
        mute.set("orgState", _orgState);
        mute.set("selfState", _selfState);
        _dispatch(EVENT_MUTE, mute);
    }

    private void _dispatchConnections() {
        TContainer connection = new TContainer();
        connection.set("connId", _connectionId);
        connection.set("type", _type);
        connection.set("role", 0);
        connection.set("orgState", _orgState);
        connection.set("selfState", _selfState);
        connection.set("hold", 0);
        TContainer connections = new TContainer();
        connections.set("pipeId", _pipeId);
        connections.set("size", 1);
        connections.set("0", connection);
        _dispatch(EVENT_CONNECTIONS, connections);
    }

    // Only an unmuted VoIP connection carries this client's voice to the bridge
    private void _dispatchSpeakers() {
        if (_type != TYPE_VOIP || _selfState != 0 || _orgState != 0) {
            return;
        }
        TContainer speakers = new TContainer();
        speakers.set("pipeId", _pipeId);
        speakers.set("size", 1);
        speakers.set("0", _connectionId << 4);
        _dispatch(EVENT_SPEAKERS, speakers);
    }

    private void _dispatch(final int eventId, TContainer args) {
        final IAudioDispatchHandler dispatcher = _dispatcher;
        final String message = args.toString();
        _thread.execute(new Runnable() {
            @Override
            public void run() {
                dispatcher.handleDispatch(eventId, message);
            }
        });
    }
}
