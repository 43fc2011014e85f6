/*
 * Runs the join handshake as a temporary layer between two stacks. init stores the request and
 * starts a timeout; the next pull emits one packet holding the "JOIN" signature and the serialized
 * request, and creates the buffer for the reply. push accumulates reply bytes until a full
 * ConnectResponse parses, then cancels the timer, links the stacks above and below directly to
 * each other, and reports the result to the session. A timeout is reported to the parent as event
 * 5.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.scheduler.ITimerDriver;
import com.seltaren.foundation.scheduler.TimerTask;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.TextUtil;

public class JoinHandler
extends AbstractAtomicStack
implements ITimerDriver
{
  public  static final int     DEFAULT_TIMEOUT  = 20*1000;
  public  static final byte JOIN_SIGNATURE[]  = "JOIN".getBytes();

  private ConnectRequest       _req;
  private boolean              _sendRequest;
  private DataBuffer           _inData;
  private ISession             _session;
  private TimerTask            _timer;

  public JoinHandler(IStack parent, ISession session)
  {
    super(0, parent);
    _req           = null;
    _sendRequest   = false;
    _inData        = null;
    _session       = session;
    _timer         = new TimerTask(this, DEFAULT_TIMEOUT, true);
  }

  public void init(ConnectRequest req, int timeout)
  {
    _req           = req;
    _sendRequest   = true;
    if (timeout > 0)
      _timer.setPeriod(timeout, true);
    _timer.start();
  }


  public void handleInBound(int event)
  {
    switch (event)
    {
      case 4:
        _disableTimer();
        break;
    }
  }

  /**
   * _inData is created by pull when the request goes out, so push relies on pull having run first.
   */
  public void push(PacketList inList)
  {
    ConnectResponse resp;

    Packet pkt;

    try
    {
      while (inList.getPacketCount() > 0)
      {
        pkt = inList.shift();
        _inData.append(pkt.payload);
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException("push");
    }

    resp = _parseJoinResponse();

    if (resp != null)
    {
      if (Log.isLevelActive(10))
        Log.debug("JoinHandler: response="+TextUtil.toHex(_inData, 0, _inData.getPosition()," "));

      Log.info("JoinHandler: join result="+resp.resultCode);
      _disableTimer();

      // Takes this handler out of the chain so later traffic bypasses it.
      getTopStack().setBottomStack(getBottomStack());
      getBottomStack().setTopStack(getTopStack());

      _session.handleConnect(_req, resp);


      if (resp.resultCode == ConnectResponse.eNoError)
      {
        _parent.handleOutBound(1);
        // Bytes received after the response belong to the upper layers and are passed up in one
        // packet.
        if (_inData.available() > 0)
        {
          inList.push(new Packet(_inData));
          getTopStack().push(inList);
        }
        _inData = null;
      }
    }
  }


  public void pull (PacketList outList)
  {
    Packet pkt;

    if (_sendRequest)
    {
      _inData = new DataBuffer();
      _sendRequest = false;
      pkt = _createRequest();
      outList.push(pkt);
    }
  }

  private Packet _createRequest ()
  {
    DataBuffer b = new DataBuffer ();

    try
    {
      b.write (JOIN_SIGNATURE);
      _req.serialize(b);
      // setLength fixes the content to what was written, and rewind lets readers start at the
      // signature.
      b.setLength(b.getPosition());
    }
    catch (Exception e)
    {
      Log.error ("create request: "+e);
      return null;
    }

    b.rewind();
    return new Packet(b);
  }

  private void _disableTimer()
  {
    if (_timer != null)
      _timer.cancel();
  }


  public void driveTimeout()
  {
    Log.error("JoinHandler timeout");
    _parent.handleOutBound(5);
  }

  /**
   * Returns null while fewer than 4 bytes have arrived or the response is still incomplete,
   * otherwise a response whose resultCode is eBadProtocol on a bad signature or parse error.
   */
  private ConnectResponse  _parseJoinResponse()
  {
    ConnectResponse resp = null;

    if (_inData.getLength() >= JOIN_SIGNATURE.length)
    {
      ConnectResponse error = new ConnectResponse();
      error.resultCode = ConnectResponse.eBadProtocol;
      // Parsing restarts from the beginning of _inData on every push, so earlier partial attempts
      // do not matter.
      _inData.rewind();

      byte data[] = new byte[JOIN_SIGNATURE.length];

      try
      {
        _inData.readFully(data);
      }
      catch (Exception e)
      {
        Log.error("JoinHandler._parseJoinResponse: "+e);
        return error; // result code is already set to bad protocol
      }

      if (!TextUtil.compare(data, JOIN_SIGNATURE))
      {
        Log.error("JoinHandler._parseJoinResponse() : bad signature "+data);
        resp = error;
      }
      else
      {
        try
        {
          if (!error.deserialize(_inData))
            return resp;
        }
        catch (Exception e)
        {
          Log.error("JoinHandler._parseJoinResponse() : "+e.toString());
          error.resultCode = ConnectResponse.eBadProtocol;
        }

        resp = error;  // would have thrown or not been ready by now!
      }
    }

    return resp;
  }
}
