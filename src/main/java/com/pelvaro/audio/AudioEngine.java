package com.pelvaro.audio;

import android.content.Context;

/**
 * Thin Java front for the native audio engine. Each public method hands its arguments unchanged to
 * the matching private native method and returns that method's int status as it is.
 */
public class AudioEngine implements IAudioEngine {
  /**
   * Establish a connection to the Audio RTC plugin
   * 
   * @param application
   *          Current application context
   * @param dispatcher
   *          Dispatcher to subscribe to RTC dispatch event
   * 
   * @return success if connected to Audio RTC plugin otherwise return error.
   */
  @Override
  public int connect(Context application, String configuration, IAudioDispatchHandler dispatcher) {
    // The dispatcher goes to native code, which calls handleDispatch on it for engine events.
    // Neither the configuration nor the dispatcher is checked on the Java side.
    return _connect(application, configuration, dispatcher);
  }

  /**
   * Disconnect from Audio RTC plugin
   * 
   * @return success if disconnected to Audio RTC plugin otherwise return error.
   */
  @Override
  public int disconnect() {
    // The native status comes back as it is; no Java-side state is reset here.
    return _disconnect();
  }

  /**
   * Mute self audio
   * 
   * @param digitalMute
   *          true to notify conference service of mic state change to reflect mute
   *          in conference; false if mute will be muted at capture endpoint leaving audio
   *          (digital) unaffected.
   * @param connectionID
   *          Call connection ID that user wants to perform mute/unmute
   * @param transactionID
   *          Transaction ID
   * 
   * @return success if action can proceed otherwise return error.
   */
  @Override
  public int muteSelf(boolean digitalMute, int connectionID, int transactionID) {
    // No range or validity check is made on connectionID or transactionID here; the native layer
    // decides whether the action can proceed.
    return _muteSelf(digitalMute, connectionID, transactionID);
  }

  /**
   * Mute a participant
   * 
   * @param strict
   *          true to mute participant then drop the call
   * @param connectionID
   *          Call connection ID that user wants to mute
   * @param transactionID
   *          Transaction ID
   * 
   * @return success if mute participant action can proceed otherwise return error.
   */
  @Override
  public int muteParticipant(boolean strict, int connectionID, int transactionID) {
    return _muteParticipant(strict, connectionID, transactionID);
  }

  /**
   * UnMute a participant
   * 
   * @param connectionID
   *          Call connection ID that user wants to unmute
   * @param transactionID
   *          Transaction ID
   * 
   * @return success if unmute participant action can proceed otherwise return error.
   */
  @Override
  public int unmuteParticipant(int connectionID, int transactionID) {
    return _unmuteParticipant(connectionID, transactionID);
  }

  /**
   * Build call control request to drop the call
   * 
   * @param connectionID
   *          Call connection ID that user wants to drop
   * @param transactionID
   *          Transaction ID
   * 
   * @return success if drop action can proceed otherwise return error.
   */
  @Override
  public int drop(int connectionID, int transactionID) {
    return _drop(connectionID, transactionID);
  }

  /**
   * Enable echo suppression
   * 
   * @param enable
   *          true to enable echo suppression or else disable it.
   * 
   * @return success if echo suppression can be applied otherwise return error.
   */
  @Override
  public int enableEchoSuppression(boolean enable) {
    return _enableEchoSuppression(enable);
  }

  /**
   * Enable echo cancellation
   * 
   * @param enable
   *          true to enable echo cancellation or else disable it.
   * 
   * @return success if echo cancellation can be applied otherwise return error.
   */
  @Override
  public int enableEchoCancellation(boolean enable) {
    return _enableEchoCancellation(enable);
  }

  /**
   * Set volume level
   * 
   * @param level
   *          volume level
   * @param defaultDevice
   *          To manually set default speaker volume level
   * 
   * @return success if volume can be set at the specific audio endpoint otherwise return error.
   */
  @Override
  public int setVolume(int level, boolean defaultDevice) {
    // level goes to native code unchanged; no range is enforced on the Java side.
    return _setVolume(level, defaultDevice);
  }

  /**
   * Silence renderer stream
   * 
   * @param silence
   *          true to silence or else false
   * 
   * @return success if renderer stream can be silent otherwise return error.
   */
  @Override
  public int silence(boolean silence) {
    // Passing true or false goes straight to native code; the Java side keeps no record of the
    // current state.
    return _silence(silence);
  }
  
  /**
   * These bind to the native library that AudioEngineFactory loads in its static initializer.
   * Calling any of them before that library is loaded throws UnsatisfiedLinkError.
   */
  private native int _connect(Context application, String configuration, IAudioDispatchHandler dispatchHandler);

  private native int _disconnect();

  private native int _muteSelf(boolean digitalMute, int connectionID, int transactionID);

  private native int _muteParticipant(boolean strict, int connectionID, int transactionID);

  private native int _unmuteParticipant(int connectionID, int transactionID);

  private native int _drop(int connectionID, int transactionID);

  private native int _enableEchoSuppression(boolean enable);

  private native int _enableEchoCancellation(boolean enable);

  private native int _setVolume(int level, boolean defaultDevice);

  private native int _silence(boolean silence);
}
