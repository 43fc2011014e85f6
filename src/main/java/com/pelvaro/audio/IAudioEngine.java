package com.pelvaro.audio;

import android.content.Context;

/**
 * Every method reports its outcome as an int status rather than by throwing. AudioEngine
 * implements this interface, and AudioEngineFactory.create() returns one shared instance of it.
 */
public interface IAudioEngine {
   /*!
    * \brief Connect the audio RTC engine to voice services.
    */
   int connect(Context application, String configuration, IAudioDispatchHandler dispatcher);

   /*!
    * \brief Disconnect the audio RTC engine from voice service.
    */
   int disconnect();

   /*!
    * \brief Mutes or unmutes own audio
    */
   int muteSelf(boolean mute, int connectionId, int transactionID);

   /*!
    * \brief Mutes the remote audio in the current receive binary
    */
   int muteParticipant(boolean strict, int connectionId, int transactionID);
   
   /*!
    * \brief Unmute the remote audio in the current receive binary
    */
   int unmuteParticipant(int connectionId, int transactionID);

   /*!
    * \brief Drops the current remote audio from the networked binary
    */
   int drop(int connectionId, int transactionID);
   
   /*!
    * \brief Enable or disable echo suppression
    */   
   int enableEchoSuppression(boolean enable);
   
   /*!
    * \brief Enable or disable echo cancellation
    */
   int enableEchoCancellation(boolean enable);

   /*!
    * \brief set volume level to specific audio endpoint
    */
   int setVolume(int level, boolean defaultDevice);

	/*!
	 * \brief removes renderer audio stream when in background
	 */
   int silence(boolean silence);
}
