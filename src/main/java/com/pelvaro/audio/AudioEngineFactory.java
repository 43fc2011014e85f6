/*
 * Hands out one shared AudioEngine, created lazily under a class-wide lock; the native AudioJNI
 * library loads once when this class initializes.
 */
package com.pelvaro.audio;

public final class AudioEngineFactory {
  /*!
   * Support public interface
   */
  public static IAudioEngine create() throws UnsatisfiedLinkError {
    synchronized (AudioEngineFactory.class) {
      if (_instance == null)
        _instance = new AudioEngine();
    }
    return _instance;
  }

  /*
   * Private data members
   */
  static {
    System.loadLibrary("AudioJNI");
  }

  private static IAudioEngine _instance = null;
}
