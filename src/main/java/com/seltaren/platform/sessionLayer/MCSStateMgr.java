/*
 * Receives server description elements, decodes each into an MCSElement with the current protocol
 * version, logs it and passes it to the state listener, which is called without a null check.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;

import java.io.DataInput;

public class MCSStateMgr extends BaseStateMgr
{
    private ISessionStateListener _stateListener = null;

    public MCSStateMgr(IEPSession session, ISessionStateListener stateListener)
    {
        super(922);
        setSession(session);
        _stateListener = stateListener;
    }

    protected void _handleElement(int scheme, DataInput input)
    {
        MCSElement sDesc = MCSElement.create(_protocolVersion, input);
        Log.debug("MCSStateMGR: Received " + sDesc);
        _stateListener.handleServerDesc(sDesc);
    }
}
