package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.platform.routingLayer.Epoch;

import java.io.DataInput;

/**
 * Sends state changes for one participant at a time and passes received participant elements to
 * the session listener.
 */
public class ParticipantStateMgr extends BaseStateMgr
{
    /**
     * Constructor
     */
    public ParticipantStateMgr()
    {
        super(923, 943, 1);

    }


    /** Leave the session */
    public void leave()
    {
        // Does nothing until a session is set. dismiss and promote do not check for one.
        if (null != _session)
        {
            _sendElement(_session.getParticipantId(),
                                ParticipantElement.eLeaving,
                                ParticipantElement.eKeep,
                                ParticipantElement.eKeep);
        }
    }

    /** Eject a participant */
    public void dismiss(int pid)
    {
        // Only dismissal carries a value; state and role are sent as eKeep.
        _sendElement(pid,
                            ParticipantElement.eKeep,
                            ParticipantElement.eKeep,
                            ParticipantElement.eDismiss);
    }

    /** Promote a participant */
    public void promote(int pid, int toRole)
    {
        _sendElement(pid,
                            ParticipantElement.eKeep,
                            toRole,
                            ParticipantElement.eKeep);
    }

    /**
     * A participant-state epoch is received on this machine.
     * Process epoch and notify local client via callback if set.
     *
     *@param epoch to handle
     */
    public void handleEpoch(Epoch epoch)
    {
        // Without a listener the epoch is not parsed at all. After all elements, a null call marks
        // the end of the epoch.
        if (null != _listener)
        {
            super.handleEpoch(epoch);
            _listener.handleParticipantState(null);
        }
    }

    /**
     * Handle an incoming participant information element.
     *@param scheme transmission scheme of received data record.
     *@param payload handle to received data stream
     */
    protected void _handleElement(int scheme, DataInput payload)
    {
        ParticipantElement pe = ParticipantElement.create(
                                            _protocolVersion, payload, scheme);
        _listener.handleParticipantState(pe);
    }

    /**
     * Send a participant element carrying the requested state change.
     *
     *@param joinId participant id
     *@param destState new state
     *@param toRole new role
     *@param destDismissal dismissal value
     */
    private void _sendElement(int joinId, int destState, int toRole, int destDismissal)
    {
        // Fields not set here keep their defaults: entity eEP, and liveness, interactions, times
        // and reason 0.
        ParticipantElement pe = new ParticipantElement();

        pe.pid = joinId;
        pe.state = destState;
        pe.role = toRole;
        pe.dismissal = destDismissal;

        // _sendScheme also decides which fields serialize writes, so the same value must be passed
        // to both.
        DataBuffer sendBuf = _createSendBuffer(_sendScheme, 1);
        try
        {
            pe.serialize(_protocolVersion, sendBuf, _sendScheme);
        }
        catch (Exception p)
        {
            // On failure nothing is sent and the error reaches the caller.
            throw new RuntimeException("_sendElement: " + p);
        }
        sendBuf.rewind();
        _send(sendBuf);
    }


}
