/*
 * Tracks the latest session state element received and can send it back to end the session.
 * _handleElement decodes each element, keeps it and reports its state to the listener. endSession
 * reuses that kept element, so it only works after one has arrived.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.TextUtil;

import java.io.DataInput;

public class SessionStateMgr extends BaseStateMgr
{
  private SessionElement _se;

  public SessionStateMgr()
  {
    super(921,941,1);
    _se= null;
  }

  public void endSession()
  {
    DataBuffer out;

    if(_se==null)
      Log.error("SessionState: unable to end session without state.");
    else{
      // The last received sid and fields are resent, marked as shutting down by this participant.
      _se.state= SessionElement.eShuttingDown;
      _se.endReason= SessionElement.eEndParticipant;
      out= _createSendBuffer(_sendScheme,1);
      try{
        _se.serialize(_protocolVersion,out,_sendScheme);
      }catch(Exception e){
        Log.error("SessionStateMgr: error serializing: "+e);
        return;
      }
      out.rewind();
      Log.debug("Ending session "+TextUtil.toHex(out,0,out.getLength()," "));      
      _send(out);
    }
  }

  protected void _handleElement(int evtType,DataInput in)
  {
    if(_listener!=null){
      _se= SessionElement.create(_protocolVersion,in,evtType);
      Log.debug("Session state: type="+_se.type+" state="+_se.state+
        " endReason="+_se.endReason);
      _listener.handleSessionState(_se.state);
    }
  }

}
