package com.pelvaro.audio;

/**
 * Native code calls this to pass messages up; the int result is returned to the native caller.
 */
public interface IAudioDispatchHandler {
   /*!
    * \brief Called by native code to dispatch messages to the
    * Java layer
    * \param dispatchType The dispatch type
    */
   int handleDispatch(int dispatchType, String message);
}
