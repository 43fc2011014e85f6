package com.seltaren.universal.models;

import android.os.AsyncTask;
import android.os.Build;

import com.pelvaro.video.CitrixApiException;
import com.pelvaro.video.IVcEngine;
import com.pelvaro.video.IVcEngineCallbackHandler;
import com.pelvaro.video.VcEngineConfig;
import com.pelvaro.video.VcEngineFactory;
import com.seltaren.universal.ui.views.HDFacesContainerView;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;

import unnamed.ListenerList;
import unnamed.GlobalSettings;
import unnamed.HDFacesSupport;
import unnamed.LogEntry;
import unnamed.MeetingManager;
import unnamed.MeetingRole;
import unnamed.MeetingSession;
import unnamed.OrganizerModel;
import unnamed.PreferenceStore;
import unnamed.ProtocolInfo;
import unnamed.RequestCallback;
import unnamed.SessionController;
import unnamed.SessionCredentials;
import unnamed.SettingsStore;
import unnamed.UserRole;
import unnamed.VideoReferenceId;
import unnamed.VideoSession;
import unnamed.VideoSessionApi;
import unnamed.VideoSessionKey;
import unnamed.VideoSessionProperty;
import unnamed.VideoSessionService;
import unnamed.ConnectionNotifier;

/**
 * Process-wide singleton. It asks the server for a video session, holds the connection settings
 * and drives the video engine connection and its reconnects.
 */
public class VideoSessionModel implements IVcEngineCallbackHandler, SessionController, VideoSessionApi {

  // None type
  public static final String SESSIONID = "sessionId";
  public static final String TOKEN = "token";
  public static final String SERVERLIST = "serverList";

  // Setting type
  public static final String VCSSESSIONSTATE = "VcsSessionState";
  public static final String VCSPTHASVIDEO = "VcsPtHasVideo";

  // Organizer type
  public static final String VCSORGANIZERSETTINGS = "VcsOrganizerSettings";

  // Attendee type
  public static final String VCSATTENDEESETTINGS = "VcsAttendeeSettings";

  public static final String VCSPTCANSHARE = "VcsPtCanShare";
  public static final String VCSALLCANSHARE = "VcsAllCanShare";

  /**
   * Class Constants
   */
  private static final String MEETING_SESSION_TYPE = "MEETING";
  /**
   * Number of video slots requested from the server when the session is created.
   */
  private static final int MEETING_MAX_VIDEO_SLOTS = 6;

  @Inject
  private static OrganizerModel _organizerModel;

  private ListenerList<SharedSettingsListener> _videoSharedSettingslistenersManager;

  private ListenerList<VideoStateListener> _videoStateChangedListenersManager;

  /**
   * Singleton-specific fields
   */
  private static VideoSessionApi _instance;

  private IVcEngine _vcEngine;
  private HDFacesContainerView _hdFacesContainerView;
  private Set<String> _serverList;
  private String _videoSessionId;
  private String _videoSessionPw;
  private VideoSession _videoSession;
  private Timer _logTimer;

  /**
   * Singleton; obtain the instance via getInstance().
   */
  private VideoSessionModel() {

    _videoSharedSettingslistenersManager = new ListenerList<VideoSessionApi.SharedSettingsListener>();

    _videoStateChangedListenersManager = new ListenerList<VideoSessionApi.VideoStateListener>();

  }


  /**
   * Private generic connection construct.
   */
  private void connect() {

    // The engine is created only when the device qualifies, no engine exists, a view is attached
    // and all three settings are present. The null-engine check keeps repeated calls from creating
    // a second engine. Listeners are notified in every case.
    if (isHDFacesSupported() && _vcEngine == null && _hdFacesContainerView != null && _serverList != null && _videoSessionId != null
        && _videoSessionPw != null) {
      try {

        _vcEngine = VcEngineFactory.create(this, new VcEngineConfig());

        _vcEngine.setVideoDestinationCallback(_hdFacesContainerView);

        // Connects to the first server in iteration order; sessionReconnectFailed removes servers
        // from this same set to move to the next.
        String serverIP = _serverList.iterator().next();

        LogEntry.info("VideoSessionModel: connecting VCEngine to IP: " + serverIP);

        _vcEngine.connect(serverIP, _videoSessionId, _videoSessionPw);
      } catch (Exception e) {
        LogEntry.error("VideoSessionModel: VideoSessionModel.connect() failed: ", e);
        // Reset so that a later connect() can retry, since a non-null engine blocks it.
        _vcEngine = null;
      }
    }

    // Notify listeners that the video state may have changed.
    notifyVideoStateChanged();
  }


  /**
   * Tell the Video server to setup a new videoSession on behalf of this meeting.
   * 
   * @param meetingId
   * @param sessionCredentials
   * @param audio_SessionId
   * @param videoServerIp
   */
  private void createVideoSession(String meetingId, SessionCredentials sessionCredentials, String audio_SessionId, String videoServerIp) {

    Map<String, String> props = new HashMap<String, String>();
    props.put(VideoSessionProperty.Key.ReferenceId.name(), "Android");

    props.put(VideoSessionProperty.Key.SessionId.name(), audio_SessionId);
    props.put(VideoSessionProperty.Key.VideoProtocolVersion.name(), new Integer(ProtocolInfo.getInstance().getVideoProtocolVersion()).toString());
    props.put(VideoSessionProperty.Key.SessionType.name(), MEETING_SESSION_TYPE);

    // Both ids are generated locally and captured by the callback, which attaches them to the
    // session the server returns.
    final String videoReferenceId = UUID.randomUUID().toString();
    final String videoSessionKey = UUID.randomUUID().toString();
    VideoSessionService.getInstance().createSession(meetingId, sessionCredentials, videoReferenceId, videoSessionKey, MEETING_MAX_VIDEO_SLOTS, videoServerIp, props,
        new RequestCallback() {
          @Override
          public void onResponse(int responseType, Object response) {
            // Only response type 1 stores the session; any other value is just logged.
            if (responseType == 1) {
              VideoSession session = (VideoSession) response;
              session.setReferenceId(new VideoReferenceId(videoReferenceId));
              session.setSessionKey(new VideoSessionKey(videoSessionKey));
              _videoSession = session;
              // tell the world that the video shared settings knob has changed
              for (SharedSettingsListener listener : _videoSharedSettingslistenersManager) {
                if (listener != null) {
                  listener.onSharedSettingsChanged();
                }
              }
            } else {
              LogEntry.error("VideoSessionModel: Could not start videoSession.");
            }
          }
        });
  }


  /**
   * Disconnects the VCEngine, if any, and notifies listeners.
   */
  private void disconnect() {

    if (_vcEngine != null) {
      try {

        // If the engine's disconnect throws, _vcEngine stays non-null and connect() will not
        // create a new engine.
        if (_logTimer != null) {
          _logTimer.cancel();
        }
        _vcEngine.disconnect();
        _vcEngine = null;
      } catch (CitrixApiException e) {
        LogEntry.info("VideoSessionModel: Failed to disconnect the VCEngine", e);
      }
    }

    // Notify listeners that the video state may have changed.
    notifyVideoStateChanged();
  }


  /**
   * notifies the HDFaces server that we are tearing down a session.
   * 
   * @param meetingId
   * @param sessionCredentials
   * @param videoSessionId
   */
  private void endVideoSession(String meetingId, SessionCredentials sessionCredentials, final String videoSessionId) {

    VideoSessionService.getInstance().endSession(meetingId, sessionCredentials, videoSessionId, new RequestCallback() {
      @Override
      public void onResponse(int responseType, Object response) {
        if (responseType != 1) {
          LogEntry.error("VideoSessionModel: Could not end videoSession [" + videoSessionId + "]");
        }
        // The session is cleared whether or not the server confirmed the end.
        _videoSession = null;
      }
    });

  }


  /**
   * Gets the singleton instance for the class.
   * 
   * @return
   */
  public synchronized static VideoSessionApi getInstance() {
    // Synchronized so that concurrent first calls create only one instance.
    if (_instance == null) {
      _instance = new VideoSessionModel();
    }
    return _instance;
  }


  /**
   * Determines if the underlying android device supports HDFaces
   * 
   * @return result
   */
  public static boolean isHDFacesSupported() {
    // Needs an ARMv7 ABI, either primary or secondary, and the separate support check.
    return (Build.CPU_ABI.equals("armeabi-v7a") || Build.CPU_ABI2.equals("armeabi-v7a")) && HDFacesSupport.isSupported();
  }


  /**
   * Interface callback from the VCEngine when a connect attempt has completed.
   */
  @Override
  public void connectCompleted(boolean result) {

    LogEntry.info("VideoSessionModel: connectCompleted ");
    // A failed connect leaves the view hidden and sends no connected notification.
    if (!result)
      return;

    if (_hdFacesContainerView != null) {
      _hdFacesContainerView.show();
    }

    ConnectionNotifier.getInstance().notifyConnected();
  }


  /**
   * Interface callback for a disconnection from VCEngine.
   */
  @Override
  public void disconnectCompleted(boolean result) {
    LogEntry.info("VideoSessionModel: disconnectCompleted ");
    // The view is hidden whatever the result.
    if (_hdFacesContainerView != null) {
      _hdFacesContainerView.hide();
    }
  }


  @Override
  public void dispose() {

    // init subscribes to both types for every role, but only an organizer unsubscribes here.
    if (MeetingRole.getInstance().isOrganizer()) {

      SettingsStore.getInstance().unsubscribe(VCSORGANIZERSETTINGS);
      SettingsStore.getInstance().unsubscribe(VCSATTENDEESETTINGS);
    }

    // With settings and view cleared, a later connect() does nothing until new settings and a new
    // view arrive.
    _serverList = null;
    _videoSessionId = null;
    _videoSessionPw = null;
    _hdFacesContainerView = null;

    _videoSession = null;

    disconnect();
  }


  @Override
  /**
   * Ends the session with the HDFaces server.
   */
  public void endSession() {
    // Needs a current meeting and a stored video session. _videoSession is null before creation
    // succeeds and after dispose or the end callback.
    endVideoSession(MeetingManager.getCurrentMeeting().getMeetingId(), _videoSession.getCredentials(), _videoSession.getSessionId());
  }


  /**
   * Gets the VideoSession object associated to this object.
   */
  @Override
  public VideoSession getVideoSession() {
    return _videoSession;
  }


  /**
   * Passes the current speakers on to the HD Faces view.
   */
  @Override
  public synchronized void handleSpeakers(List<Integer> speakers) {

    if (_hdFacesContainerView != null) {
      _hdFacesContainerView.selectVideos(speakers);
    }
  }


  @Override
  public void init() {
    SettingsStore.getInstance().subscribe(VCSORGANIZERSETTINGS, this);
    SettingsStore.getInstance().subscribe(VCSATTENDEESETTINGS, this);
  }


  /* *
   * Settings listener callbacks
   */

  @Override
  public void newGlobalSettingEvent(String type, GlobalSettings newGlobalSetting) {

    // Organizer settings apply only to the first organizer, and attendee settings only to everyone
    // else. Any other type passes both tests.
    if ((!type.equals(VCSORGANIZERSETTINGS) || UserRole.getInstance().isFirstOrganizer()) && (!type.equals(VCSATTENDEESETTINGS) || !UserRole.getInstance().isFirstOrganizer())) {

      LogEntry.info("VideoSessionModel: newGlobalSettingEvent :: " + newGlobalSetting.describe());

      // Each accepted event replaces all three settings, even when the preference keeps connect()
      // from running.
      _serverList = newGlobalSetting.getStringSet(SERVERLIST);
      _videoSessionId = newGlobalSetting.getString(SESSIONID);
      _videoSessionPw = newGlobalSetting.getString(TOKEN);

      if (PreferenceStore.isHDFacesEnabled()) {
        connect();
      }
    }
  }


  @Override
  public void newSettingEvent(String type, int id, GlobalSettings newSetting) {
    LogEntry.info("VideoSessionModel: newSettingEvent :: " + newSetting.describe());
  }


  public void notifyVideoStateChanged() {

    // tell the world that the video state has changed
    synchronized (_videoStateChangedListenersManager) {
      for (VideoStateListener listener : _videoStateChangedListenersManager) {
        if (listener != null) {
          listener.onVideoStateChanged();
        }
      }
    }

  }


  /**
   * Broadcasts the shared HD video settings to all listeners.
   */
  @Override
  public void publishVideoSharedSettings() {

    // tell the world that the video shared settings knob has changed
    synchronized (_videoSharedSettingslistenersManager) {
      for (SharedSettingsListener listener : _videoSharedSettingslistenersManager) {
        if (listener != null) {
          listener.onSharedSettingsChanged();
        }
      }
    }

  }


  /**
   * Registers a VideoSettingsListener with this object so that external resources can be notified on events and actions.
   * 
   * @param listener
   */
  @Override
  public void registerListener(SharedSettingsListener listener) {
    _videoSharedSettingslistenersManager.add(listener);
  }


  /**
   * Registers a VideoStateListener with this object so that external resources can be notified on events and actions.
   * 
   * @param listener
   */
  @Override
  public void registerListener(VideoStateListener listener) {
    _videoStateChangedListenersManager.add(listener);
  }


  /**
   * Interface callback for failing to connect and maintain state with the Video server.
   */
  @Override
  public void sessionReconnectFailed(int arg) {

    LogEntry.info("VideoSessionModel: sessionReconnectFailed: " + arg);

    try {
      // The same engine object is disconnected and then reused for the reconnect.
      _vcEngine.disconnect();

      // On a non-zero failure code with more servers available, drop the current
      // server and try the next one in line.
      if (_serverList.size() > 1 && arg != 0) {
        _serverList.remove(_serverList.iterator().next());
      }

      final String serverIP = _serverList.iterator().next();

      AsyncTask reconnectTask = new AsyncTask<Void, Void, Void>() {

        @Override
        protected Void doInBackground(Void... params) {

          try {
            // Waits 3 seconds on a pool thread before reconnecting, keeping the delay off the
            // calling thread.
            Thread.sleep(3000);

            LogEntry.info("VideoSessionModel: reconnecting VCEngine to IP: " + serverIP);

            // Failures here are swallowed; another attempt happens only if the engine reports a
            // reconnect failure again.
            _vcEngine.connect(serverIP, _videoSessionId, _videoSessionPw);
          } catch (Exception ex) {
            // reconnect failures are ignored
          }

          return null;
        }

      };

      reconnectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    } catch (CitrixApiException e1) {
      LogEntry.error("VideoSessionModel: failed to reconnect VCEngine");
    }
  }


  /**
   * Sets the HD Faces Container View.
   */
  @Override
  public void setView(HDFacesContainerView videoWrapperView) {
    // A null view means disconnect; a new view connects only if the feature preference is enabled.
    _hdFacesContainerView = videoWrapperView;

    // disconnect when the view goes away, otherwise connect if HD Faces is enabled.
    if (_hdFacesContainerView == null) {
      disconnect();
    } else if (PreferenceStore.isHDFacesEnabled()) {
      connect();
    }

  }


  /**
   * NOTHING to do here for the video model.
   */
  @Override
  public void sharedSettingsEnabled() {
    LogEntry.info("VideoSessionModel: sharedSettingsEnabled :: ");

  }


  @Override
  /**
   * starts up a new session for this meeting with the HDFaces server.
   */
  public void startSession() {

    // make sure we're the organizer and that we are not the alternate potential
    // organizer.
    if (UserRole.getInstance().isFirstOrganizer()) {

      MeetingSession meetingSession = MeetingManager.getCurrentMeeting();
      // The audio session id is sent as a decimal string in the SessionId property.
      createVideoSession(meetingSession.getMeetingId(), _organizerModel.getCredentials(), Long.toString(meetingSession.getAudioSession().getId().longValue()), meetingSession
          .getServerInfo().getVCBIP());
    } else {
      LogEntry.info("Not starting Video Session because we are not the first organizer.");
    }
  }


  /**
   * Tears down the HDFaces connection.
   */
  @Override
  public synchronized void turnHDFacesOff() {
    disconnect();
  }


  /**
   * Turns HDFaces onboard.
   */
  @Override
  public synchronized void turnHDFacesOn() {
    connect();
  }


  /**
   * Un-registers a VideoSettingsListener with this object so that external resources can NO longer be notified on events and actions.
   * 
   * @param listener
   */
  public void unregisterListener(SharedSettingsListener listener) {
    _videoSharedSettingslistenersManager.remove(listener);
  }


  /**
   * Un-registers a VideoStateListener with this object so that external resources can NO longer be notified on events and actions.
   * 
   * @param listener
   */
  @Override
  public void unregisterListener(VideoStateListener listener) {
    _videoStateChangedListenersManager.remove(listener);
  }


}
