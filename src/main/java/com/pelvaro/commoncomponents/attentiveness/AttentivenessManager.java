/*
 * Tracks how long the local user has spent attentive and inattentive, and sends these totals as
 * containers on slot 2 of feedback chat channel 50. A send happens on every state change and every
 * 10 seconds from a timer. It also keeps the latest report received from each other sender in a
 * map keyed by sender id. The expected order is: construct, startChannel, any number of
 * setAttentive or setInattentive calls, then dispose. The setters, the timer task and dispose all
 * synchronize on this instance, and every shown call to sendFeedbackToOrganizers happens inside
 * that lock.
 */
package com.pelvaro.commoncomponents.attentiveness;

import com.pelvaro.commoncomponents.attentiveness.data.AttentivenessData;
import com.pelvaro.commoncomponents.attentiveness.data.IAttentivenessData;
import com.pelvaro.commoncomponents.utils.Log;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.chat.ChatChannel;
import com.seltaren.sharedlib.chat.IChatChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AttentivenessManager implements IChatChannel.Listener
{
  /// Public Constants -----------------------------------------------------------------------------------------
  
  public static final int     ATTENTIVENESS_SLOT_ID = 2;
  /**
   * These strings are the container keys used by both the sending code and onReceive, so every
   * participant must use the same values.
   */
  public static final String  ATTENTIVE_TIME        = "Attentive";
  public static final String  NOT_ATTENTIVE_TIME    = "NotAttentive";
  public static final String  FEEDBACK_TIME         = "FeedbackTime";

  public static final String  FEEDBACK_TYPE_ATTENTIVENESS = "Attentiveness";

  public static final boolean DEFAULT_ATTENTIVE_STATE = true;           //new connections always start off attentive

  public static final int     SEND_TO_ORGANIZER_INTERVAL  = 10 * 1000;  //send attentive container every 10 seconds

  
  /// Public Methods -------------------------------------------------------------------------------------------
  
  public AttentivenessManager( IMSession imSession )
  {
    //create communication for this session on the feedback chat channel (50)
    _feedbackChannel = new ChatChannel( imSession, 50, 0, this );
  }


  /**
   * Starts the channel and creates a new periodic timer whose first send comes one interval after
   * this call. A cancelled java.util.Timer cannot schedule again, so each call makes a fresh one.
   */
  public void startChannel()
  {
    _feedbackChannel.start();

    //if this is a reconnect, reset timer
    if ( _sendToOrganizerTimer != null )
      _sendToOrganizerTimer.cancel();
    _sendToOrganizerTimer = new Timer();

    //kick off timer
    _sendToOrganizerTimer.schedule( new SendToOrganizerTimerTask(), SEND_TO_ORGANIZER_INTERVAL, SEND_TO_ORGANIZER_INTERVAL );
  }


  /**
   * The old state is saved as the previous state so that the time since the last update is charged
   * to the state that just ended, not to the new one.
   */
  public void setAttentive()
  {
    synchronized ( this )
    {
      _prevAttentiveState = _attentiveState;
      _attentiveState = true;
      sendFeedbackToOrganizers();
    }
  }


  public void setInattentive()
  {
    synchronized ( this )
    {
      _prevAttentiveState = _attentiveState;
      _attentiveState = false;
      sendFeedbackToOrganizers();
    }
  }


  private void sendFeedbackToOrganizers()
  {
    //sum time that has accumulated in current state
    long curTime = System.currentTimeMillis();
    long dt = 0;            //account for case where this is very first update and we have nothing to compare with
    // _lastUpdateTimeInMillis is 0 only before the first send, so that first call adds nothing to
    // either total.
    if ( 0 != _lastUpdateTimeInMillis )
      dt = curTime - _lastUpdateTimeInMillis;
    _lastUpdateTimeInMillis = curTime;

    // Example: the first send at t=0 adds 0. setInattentive at t=4000 sees a previous state of
    // true and adds 4000 to the attentive total. The timer at t=10000 sees a previous state of
    // false and adds 6000 to the inattentive total.
    if ( _prevAttentiveState )
      _attentiveTimeInMillis += dt;
    else
      _inattentiveTimeInMillis += dt;

    //create the container
    if ( null != _feedbackChannel )
    {
      try
      {
        ECContainer ecContainer = new ECContainer();
        // The state is encoded as 1 or 0, and onReceive treats any non-zero value as attentive.
        ecContainer.setInt( FEEDBACK_TYPE_ATTENTIVENESS, (true == _attentiveState) ? 1 : 0 );
        // This is the sender's own System.currentTimeMillis, not a receive time.
        ecContainer.setInt64( FEEDBACK_TIME, curTime );
        ecContainer.setInt64( ATTENTIVE_TIME, _attentiveTimeInMillis );
        ecContainer.setInt64( NOT_ATTENTIVE_TIME, _inattentiveTimeInMillis );

        Log.debug( "Sending attentive container" + ecContainer.toString() );

        _feedbackChannel.send( ATTENTIVENESS_SLOT_ID, ecContainer );
      }
      catch ( RuntimeException re )
      {
        // The exception is caught so that a send on an inactive channel does not escape into the
        // setters, into dispose or onto the timer thread.
        Log.error( "Tried to send attentive container while feedback channel was inactive and not yet disposed", re );
      }
    }
    else
      Log.warn( "Tried to send attentive container but feedback channel was null" );
  }


  /**
   * Cancels the timer, sends one last report that charges the final period to the current state,
   * then releases the channel.
   */
  public void dispose()
  {
    synchronized ( this )
    {
      if (_sendToOrganizerTimer != null)
      {
        _sendToOrganizerTimer.cancel();
      }
      
      //send final state to organizer
      _prevAttentiveState = _attentiveState;          //view the last period as having elapsed under _attentiveState and send the feedback to the organizer
      sendFeedbackToOrganizers();

      if (_feedbackChannel != null)
      {
        _feedbackChannel.dispose();
      }
      // Once the channel is null, later sends only log a warning.
      _feedbackChannel = null;
    }
  }
  
  
  /// IChatChannel.Listener Implementation ---------------------------------------------------------------------
  
  @Override
  public void onReceive( int senderId, int messageType, ECContainer container )
  {
    // Creates an entry on a sender's first message, then overwrites every field with each new
    // report. The totals are the sender's cumulative values and are not added together here.
    IAttentivenessData attnData;
    if ( _attentivenessMap.containsKey( senderId ) )
    {
      attnData = _attentivenessMap.get( senderId );
    }
    else
    {
      attnData = new AttentivenessData();
      _attentivenessMap.put( senderId, attnData );
    }

    //read container and update data
    attnData.setAttentive( 0 != container.getInt( FEEDBACK_TYPE_ATTENTIVENESS ) );
    attnData.setAttentiveTimeInMillis( container.getInt64( ATTENTIVE_TIME ) );
    attnData.setInattentiveTimeInMillis( container.getInt64( NOT_ATTENTIVE_TIME ) );
    attnData.setFeedbackTimeInMillis( container.getInt64( FEEDBACK_TIME ) );
  }

  /**
   * Returns the live map itself, so later onReceive calls change what the caller holds.
   */
  public Map<Integer, IAttentivenessData> getAllAttentivenessData()
  {
    return _attentivenessMap;
  }
  
  /// Private Class --------------------------------------------------------------------------------------------
  
  private class SendToOrganizerTimerTask extends TimerTask
  {
    /**
     * Runs on the Timer's own thread and locks the outer instance so that it cannot interleave
     * with the setters or with dispose.
     */
    @Override
    public void run()
    {
      synchronized ( AttentivenessManager.this )
      {
        //send current state once per interval
        _prevAttentiveState = _attentiveState;          //view the last period as having elapsed under _attentiveState and send the feedback to the organizer
        sendFeedbackToOrganizers();
      }
    }
  }
  
  /// Private Members ------------------------------------------------------------------------------------------
  
  private        ChatChannel             _feedbackChannel;
  
  /**
   * The state in force since the last send, which decides which total the elapsed time is added
   * to.
   */
  private        boolean                 _prevAttentiveState = DEFAULT_ATTENTIVE_STATE;
  private        boolean                 _attentiveState     = DEFAULT_ATTENTIVE_STATE;
  
  /**
   * Zero means no send has happened yet; otherwise it holds epoch milliseconds.
   */
  private        long                    _lastUpdateTimeInMillis;
  /**
   * Cumulative totals for the life of this manager; nothing shown resets them.
   */
  private        long                    _attentiveTimeInMillis;
  private        long                    _inattentiveTimeInMillis;

  private        Timer                   _sendToOrganizerTimer;
  
  private        Map<Integer, IAttentivenessData> _attentivenessMap = new HashMap<Integer, IAttentivenessData>();
}
