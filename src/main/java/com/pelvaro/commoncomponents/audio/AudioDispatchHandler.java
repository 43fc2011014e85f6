/*
 * Turns numbered audio events, each with a serialized argument string, into named events on
 * `_emitter` and into calls on the `UnidentifiedCallerManager`. `handleDispatch` checks the event
 * id and parses the string into a `TContainer`, then routes it to a private handler for that
 * event. The connection-list and association handlers also call `_handleMute`, so one mute
 * computation from `orgState`/`selfState` serves all three paths. The only state kept between
 * calls is the last associated VoIP and PSTN connection ids. These are written only by association
 * events, and a drop event fires `pstnDropped` only if an earlier PSTN association recorded the
 * dropped id.
 */
package com.pelvaro.commoncomponents.audio;

import com.pelvaro.audio.IAudioDispatchHandler;
import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.commoncomponents.audio.data.TContainer;
import com.pelvaro.commoncomponents.participant.UnidentifiedCallerManager;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECError;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECResult;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles dispatches from the audio layer through `IAudioDispatchHandler` and reports outcomes as
 * integer `ECError` codes.
 */
public class AudioDispatchHandler implements IAudioDispatchHandler {
    /**
     * Public so listeners can subscribe to `association`, `pstnDropped`, `speakerChanged`,
     * `muteStateChanged`, `controlChannelConnected` and `controlChannelDisconnected`.
     */
    public EventEmitter _emitter = new EventEmitter();
    /**
     * Zero means no PSTN association has been seen; set only in `_handleVoiceAssociation`.
     */
    private int _pstnConnectionId = 0;
    /**
     * Last VoIP id from an association; it is also sent with later PSTN association events, so it
     * is 0 if none has arrived yet.
     */
    private int _voipConnectionId = 0;
    private UnidentifiedCallerManager _unidentifiedCallerManager;

    /**
     * `MIN_EVENT_ID` and `MAX_EVENT_ID` are exclusive bounds, so only ids 1 to 12 are dispatched.
     */
    private static final int MIN_EVENT_ID = 0;
    private static final int HANDLE_RESPONSE_EVENT_ID = 1;
    private static final int HANDLE_CONNECTIONS_EVENT_ID = 2;
    private static final int HANDLE_ASSOCIATION_EVENT_ID = 3;
    private static final int HANDLE_DROP_EVENT_ID = 4;
    private static final int HANDLE_SPEAKERS_EVENT_ID = 5;
    private static final int HANDLE_MUTE_EVENT_ID = 6;
    private static final int HANDLE_DEFAULT_MUTE_EVENT_ID = 7;
    private static final int HANDLE_HOLD_EVENT_ID = 8;
    private static final int HANDLE_DEFAULT_HOLD_EVENT_ID = 9;
    private static final int HANDLE_TONE_EVENT_ID = 10;
    private static final int HANDLE_CONNECT_EVENT_ID = 11;
    private static final int HANDLE_DISCONNECT_EVENT_ID = 12;
    private static final int MAX_EVENT_ID = 13;

    public AudioDispatchHandler(UnidentifiedCallerManager unidentifiedCallerManager) {
        _unidentifiedCallerManager = unidentifiedCallerManager;
    }

    @Override
    public int handleDispatch(int eventId, String args)
    {
        int ret;

        // For example, eventId 0 or 13 skips parsing and returns `eBadParameter`.
        if ((eventId > MIN_EVENT_ID) &&
                (eventId < MAX_EVENT_ID)) {

            if (args == null) {
                Log.error("Null args string passed in.");
                return ECError.eNullPointer.code();
            }

            // parse args string to container
            TContainer argsContainer = new TContainer();
            // Every handler below reads its fields from this container by key.
            argsContainer.unserialize(new StringReader(args));

            // Each id from 1 to 12 has a case, so the default branch is reached only if the
            // constants and the cases drift apart.
            switch (eventId) {
                case HANDLE_RESPONSE_EVENT_ID:
                case HANDLE_DEFAULT_MUTE_EVENT_ID:
                case HANDLE_HOLD_EVENT_ID:
                case HANDLE_DEFAULT_HOLD_EVENT_ID:
                case HANDLE_TONE_EVENT_ID:
                    // Nothing to do for these events
                    ret = ECError.eNoError.code();
                    break;

                case HANDLE_CONNECTIONS_EVENT_ID:
                    ret = this._handleVoiceConnections(argsContainer).code();
                    break;

                case HANDLE_ASSOCIATION_EVENT_ID:
                    ret = this._handleVoiceAssociation(argsContainer).code();
                    break;

                case HANDLE_SPEAKERS_EVENT_ID:
                    ret = this._handleSpeakers(argsContainer).code();
                    break;

                case HANDLE_MUTE_EVENT_ID:
                    ret = this._handleMute(argsContainer).code();
                    break;

                case HANDLE_DROP_EVENT_ID:
                    ret = this._handleDrop(argsContainer).code();
                    break;

                case HANDLE_CONNECT_EVENT_ID:
                    ret = this._handleConnect(argsContainer).code();
                    break;

                case HANDLE_DISCONNECT_EVENT_ID:
                    ret = this._handleDisconnect(argsContainer).code();
                    break;

                default:
                    // error for unexpected dispatched event
                    ret = ECError.eUnexpected.code();
                    break;
            }
        } else {
            Log.error("Unexpected event ID " + eventId + " received.");
            ret = ECError.eBadParameter.code();
        }
        return ret;
    }

    private ECResult _handleVoiceConnections(TContainer args)
    {

        Integer pipeId = (Integer) args.get("pipeId");
        Integer size   = (Integer) args.get("size");
        String info = "DISPATCH: _handleVoiceConnections pipeId:" + pipeId + " " +
                "size:" + size;
        // Each connection is a nested `TContainer` stored under the keys "0", "1", … up to size-1.
        for (Integer i = 0; i < size; i++) {
            info += "\n  DISPATCH(" + i + ")";
            TContainer connection = (TContainer) args.get(i.toString());
            info += " connId:" + connection.get("connId");
            info += " type:" + connection.get("type");
            info += " role:" + connection.get("role");
            info += " orgState:" + connection.get("orgState");
            info += " selfState:" + connection.get("selfState");
            info += " hold:" + connection.get("hold");
            Log.debug("DISPATCH: Calling _handleMute");
            // Emits the mute state for this connection using its own `connId`, `orgState` and
            // `selfState`.
            _handleMute(connection);
            int type = (int) connection.get("type");
            // Type 0 is treated as PSTN; only those connections are passed to the caller manager.
            boolean pstn_connection = (type == 0);
            if (pstn_connection) {
                int connectionId = (int) connection.get("connId");
                _unidentifiedCallerManager.onPstnConnectionUpdated(connectionId);
            }
        }
        Log.info(info);
        return ECError.eNoError;
    }

    private ECResult _handleVoiceAssociation(TContainer args)
    {
        Integer pipeId   = (Integer) args.get("pipeId");
        Integer voipconnId = (Integer) args.get("VoIPConnID");
        Integer pstnconnId = (Integer) args.get("PSTNConnID");
        Integer conntype = (Integer) args.get("type");
        Integer self    = (Integer) args.get("selfState");
        Integer org     = (Integer) args.get("orgState");


        // Absent ids become 0 so the checks below can tell them apart. If both are nonzero, VoIP
        // wins and the PSTN id is ignored.
        if (voipconnId == null) voipconnId = 0;
        if (pstnconnId == null) pstnconnId = 0;
        Log.info("DISPATCH: _handleVoiceAssociation" +
                " pipeId:"      + pipeId +
                " VoipID: " + voipconnId +
                " pstnConnId: " + pstnconnId +
                " conntype: " + conntype +
                " selfState:"   + self +
                " orgState:" + org);

        if (voipconnId != 0) {
            // Writes `connId` into the container so the `_handleMute` call at the end emits a mute
            // state for the associated connection.
            args.set("connId", voipconnId);
            _voipConnectionId = voipconnId;
            _emitter.emitEvent("association", IAudio.ConnectionType.VOIP, voipconnId);
        } else if (pstnconnId != 0) {
            args.set("connId", pstnconnId);
            _pstnConnectionId = pstnconnId;
            // A PSTN association also carries the last VoIP id, which is 0 when no VoIP
            // association has been seen.
            _emitter.emitEvent("association", IAudio.ConnectionType.PSTN, _pstnConnectionId, _voipConnectionId);
        }
        return _handleMute(args);
    }

    private ECResult _handleDrop(TContainer args)
    {
        Integer pipeId = (Integer) args.get("pipeId");
        Integer size   = (Integer) args.get("size");
        String info = "DISPATCH: _handleDrop pipeId:" + pipeId + " size:" + size;
        List<Integer> connectionIds = new ArrayList<Integer>();
        // Unlike connection events, drop entries are plain integer ids under the keys
        // "0".."size-1".
        for (Integer i = 0; i < size; i++) {
            Integer connectionId = (Integer) args.get(i.toString());
            connectionIds.add(connectionId);
            info += " connectionId(" + i + "):" + connectionId;
        }
        Log.info(info);

        for (Integer connectionId : connectionIds) {
            // Every dropped id goes to the caller manager, whatever its connection type.
            _unidentifiedCallerManager.onPstnConnectionDropped(connectionId);
            // `connectionId` is an `Integer` compared with an `int`, so it is unboxed and the
            // values are compared. `_pstnConnectionId` is not cleared here.
            if (_pstnConnectionId != 0 && connectionId == _pstnConnectionId) {
                _emitter.emitEvent("pstnDropped");
            }
        }
        return ECError.eNoError;
    }

    private ECResult _handleSpeakers(TContainer args)
    {
        Integer pipeId = (Integer) args.get("pipeId");
        Integer size   = (Integer) args.get("size");
        String info = "DISPATCH: _handleSpeakers pipeId:" + pipeId + " size:" + size;
        List<Integer> connectionIds = new ArrayList<Integer>();
        // A null or non-positive size sends no `speakerChanged` event but still returns success.
        if (size != null && size > 0) {
            for (Integer i = 0; i < size; i++) {
                Integer speakerId = (Integer) args.get(i.toString());
                // Shifting right by 4 drops the low four bits of the speaker id. For example, 53
                // (0x35) gives connection 3.
                Integer connectionId = speakerId >> 4;
                connectionIds.add(connectionId);
                info += " connectionId(" + i + "):" + connectionId;
            }
            Log.info(info);

            _emitter.emitEvent("speakerChanged", connectionIds);
        }
        return ECError.eNoError;
    }

    /**
     * Shared by event 6, by each entry of a connection list and by associations.
     */
    private ECResult _handleMute(TContainer args)
    {
        Log.debug("DISPATCH: inside _handleMute");
        Integer pipeId = (Integer) args.get("pipeId");
        Integer connId = (Integer)  args.get("connId");
        Integer org  = (Integer) args.get("orgState");
        Integer self = (Integer) args.get("selfState");

        Log.info("DISPATCH: _handleMute " +
                "pipeId:" + pipeId +
                " connId:" + connId +
                " orgState:" + org +
                " selfState:" + self);

        // Without a `connId`, no event is emitted, but the result is still `eNoError`.
        if (connId != null) {
            IAudio.MuteState muteState;
            // The organizer state takes precedence: org 1 with self 2 gives `ORGANIZER_MUTED`, org
            // 0 with self 2 gives `SELF_MUTED`, and org 0 with self 0 gives `UNMUTED`.
            if (org == 1 || org == 2) {
                muteState = IAudio.MuteState.ORGANIZER_MUTED;
            } else if (self == 1 || self == 2) {
                muteState = IAudio.MuteState.SELF_MUTED;
            } else {
                muteState = IAudio.MuteState.UNMUTED;
            }
            Log.debug("DISPATCH: Muting " + connId + " to " + muteState.toString());
            _emitter.emitEvent("muteStateChanged", connId, muteState);
        }
        return ECError.eNoError;
    }

    private ECResult _handleDisconnect(TContainer args)
    {

        Integer currentState = (Integer) args.get("currentState");
        Integer channelId    = (Integer) args.get("channelId");

        Log.info("DISPATCH: _handleDisconnect " +
                "currentState:" + currentState +
                " channelId:"   + channelId);

        // The caller manager is notified before listeners hear `controlChannelDisconnected`.
        _unidentifiedCallerManager.onDisconnect();
        _emitter.emitEvent("controlChannelDisconnected");
        return ECError.eNoError;
    }

    private ECResult _handleConnect(TContainer args)
    {

        Integer currentState = (Integer) args.get("currentState");
        Integer channelId    = (Integer) args.get("channelId");

        Log.info("DISPATCH: _handleConnect " +
                "currentState:" + currentState +
                " channelId:"   + channelId);

        // Unlike a disconnect, a connect does not notify the caller manager.
        _emitter.emitEvent("controlChannelConnected");
        return ECError.eNoError;
    }
}
