/*
 * Top-level session contract for joining, starting, leaving or ending a session and retrying a
 * rejected password. Getters reach each feature API, such as audio, chat and video. String
 * constants name the lifecycle, connection-failure and password events that listeners pass to
 * on/off.
 */
package com.pelvaro.commoncomponents.api;

import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

import org.json.JSONObject;

public interface ISession extends IEventSubscriber {

    public static final int DEFAULT_TIMEOUT_SECONDS = 45;

    public static final String sessionJoined = "sessionJoined";
    /**
     * Several event strings differ from their constant names: dismissed is "booted", and
     * sessionEnded and sessionLeft are all lowercase. Listeners should subscribe through these
     * constants rather than retyping the names.
     */
    public static final String sessionEnded = "sessionended";
    public static final String dismissed = "booted";
    public static final String sessionLeft = "sessionleft";
    public static final String sessionTitleUpdated = "sessionTitleUpdated";
    public static final String sessionRecordingToggled = "sessionRecordingToggled";
    public static final String presenterChanged = "presenterChanged";
    public static final String broadcastStarted = "broadcastStarted";
    public static final String reconnected = "reconnected";
    public static final String reconnectFailed = "reconnectFailed";
    public static final String genericErrorOccurred = "genericErrorOccurred";
    public static final String connectionError = "connectionError";
    public static final String connectionTimeout = "connectionTimeout";
    public static final String connectionLost = "connectionLost";
    public static final String sessionHandover = "sessionHandover";
    public static final String passwordInvalid = "passwordInvalid";

    /**
     * Join and start each have a password overload. Per tryNewPassword's contract, a rejected
     * password leads to passwordInvalid, after which a new password can be tried.
     */
    public void join();

    public void join(String password);

    /**
     * endSession, leave and update return the session, so calls can be chained, and each may throw
     * ApiException.
     */
    public ISession endSession() throws ApiException;

    public ISession leave() throws ApiException;

    public ISession update(JSONObject params) throws ApiException;

    public JSONObject getHandoverToken();

    public long getJoinTime();

    public void start();

    public void start(String password);

    /**
     * Try to authorize with a different password. This may be called after receiving a passwordInvalid event.
     * @param password
     */
    public void tryNewPassword(String password);

    public IAudio getAudio();

    public ICapabilities getCapabilities();

    public IParticipant getParticipant();

    public IVideoPush getVideoPush();

    public IScreenViewing getScreenViewing();

    public IScreenCapture getScreenCapture();

    public IHearts getHearts();

    public ITest getTest();

    public IPoll getPoll();

    public IHtmlActivity getHtmlActivity();

    public IAttentiveness getAttentiveness();

    public IQAndA getQAndA();

    public IRaiseHand getRaiseHand();

    public IUnidentifiedCaller getUnidentifiedCaller();

    public IChat getChat();

    public IVideo getVideo();

    public ISocialShare getSocialShare();

    public IMaterial getMaterial();

    public IHandouts getHandout();

    /**
     * IMessageChannel has its own on/off that take a Runnable rather than a caller key.
     */
    public IMessageChannel getMessageChannel();

    public boolean isConnected();

    /**
     * Shared settings use the ISharedSettingsMgr type from the separate sharedlib package.
     */
    public ISharedSettingsMgr getSharedSettings();

}
