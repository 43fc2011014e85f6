/*
 * Turns shared-setting updates keyed by the poll/test operation name into app events. The
 * constructor registers the instance with the shared settings manager. Per-participant and global
 * callbacks both go to one synchronized dispatcher, which reads the integer operation code from
 * the container. Poll codes set the screen-viewing manager's poll-showing flag before emitting on
 * _emitter, and the opened and result-shared events carry a PollInfo parsed by PollManager. Test
 * codes only emit. dispose must be called to unregister the listener.
 */
package com.pelvaro.commoncomponents.poll;

import com.pelvaro.commoncomponents.screenviewing.ScreenViewingManager;
import com.pelvaro.commoncomponents.test.TestManager;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

public class PollAndTestListener implements ISharedSettingsListener
{
    /**
     * Subscribers attach here. The events emitted are pollOpened, pollClosed, pollResultsShare,
     * pollResultsHide, testOpened, testClosed and testCanceled.
     */
    public EventEmitter _emitter = new EventEmitter();

    /**
     * Operation codes carried under POLLS_OR_TESTS_OPERATION. POLL_RESPONSE (5) is what
     * PollManager writes into outgoing answers and has no case in the dispatcher, so a received 5
     * is only logged.
     */
    public static final int POLL_OPENED = 1;
    public static final int POLL_CLOSED = 2;
    public static final int POLL_RESULT_SHARED = 3;
    public static final int POLL_RESULT_HIDE = 4;
    public static final int POLL_RESPONSE = 5;
    public static final int TEST_OPENED = 6;
    public static final int TEST_CLOSED = 7;
    public static final int TEST_CANCELLED = 8;
    public static final String POLLS_OR_TESTS_OPERATION = "PollsOrTestsOperation";

    private ISharedSettingsMgr _sharedSettingsManager;
    private ScreenViewingManager _screenViewingManager;

    public PollAndTestListener(ISharedSettingsMgr sharedSetDelegate , ScreenViewingManager screenViewingManager)
    {
        _sharedSettingsManager = sharedSetDelegate;
        _screenViewingManager = screenViewingManager;

        try
        {
            sharedSetDelegate.addListener(POLLS_OR_TESTS_OPERATION, this);
        }
        catch(Exception ex)
        {
            Log.error("PollAndTestListener :: failed to add shared settings listener");
            // Rethrowing makes construction fail, so no instance is left behind that was never
            // registered for updates.
            throw new RuntimeException(ex);
        }
    }

    /*
     * Handler for Shared Settings
     * @see com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener#handleSetting(java.lang.String, int, com.seltaren.foundation.utils.ECContainer)
     */
    public void handleSetting(String name, int participantId, ECContainer ecContainer)
    {
        notifyListenersOnPollOrTestEvent(name, ecContainer);
    }

    /*
     * Handler for Global shared Settings
     * @see com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener#handleGlobalSetting(java.lang.String, com.seltaren.foundation.utils.ECContainer)
     */
    public void handleGlobalSetting(String name, ECContainer ecContainer)
    {
        notifyListenersOnPollOrTestEvent(name, ecContainer);
    }

    /**
     * Synchronized so two callbacks on the same instance cannot interleave their flag update and
     * event trigger. Any code other than 1–4 or 6–8 is only logged at info level.
     */
    protected synchronized void notifyListenersOnPollOrTestEvent(String name, ECContainer ecContainer)
    {
        int iOperation = ecContainer.getInt(POLLS_OR_TESTS_OPERATION);
        switch (iOperation)
        {
            case POLL_OPENED:
                _screenViewingManager.setPollShowing(true);
                // PollManager.fromContainer returns null when parsing throws, so pollOpened and
                // pollResultsShare subscribers can receive null.
                _emitter.trigger("pollOpened", PollManager.fromContainer(ecContainer));
                break;

            case POLL_CLOSED:
                _screenViewingManager.setPollShowing(false);
                _emitter.trigger("pollClosed");
                break;

            case POLL_RESULT_SHARED:
                _screenViewingManager.setPollShowing(true);
                _emitter.trigger("pollResultsShare", PollManager.fromContainer(ecContainer));
                break;

            case POLL_RESULT_HIDE:
                _screenViewingManager.setPollShowing(false);
                _emitter.trigger("pollResultsHide");
                break;

            case TEST_OPENED:
                _emitter.trigger("testOpened", TestManager.fromContainer(ecContainer));
                break;

            case TEST_CLOSED:
                _emitter.trigger("testClosed");
                break;

            case TEST_CANCELLED:
                _emitter.trigger("testCanceled");
                break;

            default:
                Log.info("notifyListenersOnPollOrTestEvent:: reached default case : " + iOperation);
                break;
        }
    }

    public void dispose()
    {
        try
        {
            // Removal is by the same setting name used in the constructor. Exceptions are logged
            // rather than thrown, so dispose does not propagate them.
            _sharedSettingsManager.removeListener(POLLS_OR_TESTS_OPERATION);
        } catch (Exception e)
        {
            Log.error("Failed to dispose PollAndTestListener." + e);
        }
    }
}
