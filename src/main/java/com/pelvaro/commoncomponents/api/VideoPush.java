/*
 * Exposes a video push manager through the event-subscriber API by holding it and taking over its
 * emitter.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.videopush.VideoPushManager;

public class VideoPush extends EventSubscriber implements IVideoPush
{
  
  /// Public Methods -------------------------------------------------------------------------------------------
    
  public VideoPush( VideoPushManager videoPushManager )
  {
    _videoPushManager = videoPushManager;
    // Reuses the manager's emitter rather than creating a separate one for this wrapper.
    _emitter          = _videoPushManager._emitter;
  }
  
  
  /// Private Members ------------------------------------------------------------------------------------------
  
  private VideoPushManager _videoPushManager;

}
