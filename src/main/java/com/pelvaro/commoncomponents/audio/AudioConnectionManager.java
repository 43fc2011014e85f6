/*
 * Wraps an AudioSession, turning its ECResult codes and exceptions into boolean results or log
 * entries. It tracks a voice state that gates the mute and silence calls. For VoIP, and when audio
 * routing is handled, it sets up an AudioModeManager before connecting and disposes of it after a
 * successful disconnect. Listeners subscribe through the session's emitter, which is exposed as a
 * field here.
 */
package com.pelvaro.commoncomponents.audio;

import android.content.Context;
import android.util.Log;

import com.pelvaro.commoncomponents.api.IAudio.ConnectionType;
import com.pelvaro.commoncomponents.audio.data.api.IAudioInfo;
import com.pelvaro.commoncomponents.audio.data.api.IMCCAudioInfo;
import com.pelvaro.commoncomponents.participant.UnidentifiedCallerManager;
import com.pelvaro.commoncomponents.session.data.api.IMCCSessionInfo;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECError;
import com.pelvaro.commoncomponents.universal.foundation.debugging.ECResult;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;

public class AudioConnectionManager
{
  public static enum VoiceState
  {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
  }
  
  private static final String TAG = AudioConnectionManager.class.getSimpleName();
  
  public EventEmitter emitter;
  
  public AudioConnectionManager( Context context, IMCCAudioInfo initialAudioInfo, IMCCSessionInfo sessionInfo, UnidentifiedCallerManager unidentifiedCallerManager )
  {
    _audioInfo    = initialAudioInfo;
    _audioSession = new AudioSession( context, initialAudioInfo, sessionInfo, unidentifiedCallerManager );
    // This is the session's own emitter, so subscribers receive the session's events directly.
    emitter       = _audioSession.emitter;
    
    _audioModeManager = new AudioModeManager( context );
  }

  /**
   * The flag is read in connect and again in disconnect, and both reads must see the same value
   * for setup and dispose to pair up.
   */
  public void setHandleAudioRouting( boolean shouldHandleAudioRouting )
  {
    _handleAudioRouting = shouldHandleAudioRouting;
  }
  
  /**
   * Returns true only when the session reports eNoError. On any other code or an exception, the
   * voice state is left unchanged and the audio mode is not disposed.
   */
  public boolean disconnect()
  {
    boolean returnValue = false;

    try
    {
      ECResult result = _audioSession.disconnect();
      
      if( result.code() != ECError.eNoError.code() )
      {
        Log.e( TAG, "Failed to disconnect Audio: " + result.code() );
      }
      else
      {
        // _connectionType comes from the last successful connect and is null if no connect has
        // succeeded.
        if ( _connectionType == ConnectionType.VOIP && _handleAudioRouting)
        {
          _audioModeManager.dispose();
        }
        
        _voiceState = VoiceState.DISCONNECTED;
        returnValue = true;
      }
    }
    catch ( Exception e )
    {
      Log.e( TAG, "Failed to disconnect Audio: " + e );
    }
    
    return returnValue;
  }
  
  public boolean connect( ConnectionType connectionType )
  {
    boolean returnValue = false;
    
    // A null or NONE type is rejected before the audio mode or the session is touched.
    if ( connectionType == null || connectionType == ConnectionType.NONE )
    {
      // Exit without setting state, merely return false before setting state.
      return false;
    }
    
    try
    {
      if ( connectionType == ConnectionType.VOIP && _handleAudioRouting )
      {
          _audioModeManager.setup();
      }
      
      ECResult result = _audioSession.connect( connectionType );

      if ( result.code() != ECError.eNoError.code() )
      {
        // The new Exception() is passed so the log entry carries a stack trace of this call.
        Log.e( TAG, "Failed to connect to audio. Error code: " + result.code(), new Exception() );
      }
      else
      {
        // The type and the CONNECTED state are recorded only after the session reports success.
        _connectionType = connectionType;
        _voiceState = VoiceState.CONNECTED;

        returnValue = true;
      }
    }
    catch( Exception e )
    {
      Log.e( TAG, "Failed to Connect Audio: " + e.toString(), e );
    }
    
    return returnValue;
  }
  
  public void muteSelf( boolean doMute, int callerId )
  {
    try
    {
      // Unless the state is CONNECTED, the request is dropped without notice, and any exception is
      // logged rather than rethrown.
      if( _voiceState == VoiceState.CONNECTED )
      {
        _audioSession.muteSelf( doMute, callerId );
      }
    }
    catch( Exception e )
    {
      Log.e( TAG, "Unable to muteSelf: " + e );
    }
  }
  
  public void muteParticipant( boolean strict, int callerId )
  {
    try
    {
      if( _voiceState == VoiceState.CONNECTED )
      {
        _audioSession.muteParticipant( strict, callerId );
      }
    }
    catch( Exception e )
    {
      Log.e( TAG, "Unable to force mute attendee: " + e );
    }
  }
  
  public void unmuteParticipant( int callerId )
  {
    try
    {
      if( _voiceState == VoiceState.CONNECTED )
      {
        _audioSession.unmuteParticipant( callerId );
      }
    }
    catch( Exception e )
    {
      Log.e( TAG, "Unable to unmute attendee: " + e );
    }
  }
  
  public void silenceVolume( boolean doSilence )
  {
    try
    {
      if( _voiceState == VoiceState.CONNECTED )
      {
        _audioSession.silenceVolume( doSilence );
      }
    }
    catch( Exception e )
    {
      Log.e( TAG, "Unable to silence audio: " + e );
    }
  }
  
  /**
   * Unlike the mute calls, this does not check the voice state. It returns true only when the
   * session reports eNoError.
   */
  public boolean drop( int pstnConnectionId )
  {
    boolean returnValue = false;
    
    try
    {
      ECResult result = _audioSession.drop( pstnConnectionId );

      if( result.code() != ECError.eNoError.code() )
      {
        Log.e( TAG, "Unable to drop connection: " + result.code() );
      }
      else
      {
        returnValue = true;
      }
    }
    catch( Exception e )
    {
      Log.e( TAG, "Unable to drop connection: " + e );
    }
    
    return returnValue;
  }
  
  /**
   * Returns the audio info passed to the constructor, since nothing shown replaces it.
   */
  public IAudioInfo getAudioInfo()
  { 
    return _audioInfo;
  }
  
  /**
   * Starts as DISCONNECTED, so mute and silence requests are ignored until a connect succeeds.
   */
  private VoiceState       _voiceState = VoiceState.DISCONNECTED;
  
  private boolean                _handleAudioRouting = true;
  private AudioModeManager       _audioModeManager;
  
  /**
   * Null until the first successful connect.
   */
  private ConnectionType         _connectionType;
  private IMCCAudioInfo          _audioInfo;
  private AudioSession           _audioSession;
}
