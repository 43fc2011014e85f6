/*
 * Keeps one boolean flag per Capability in an ECContainer, keyed by the capability's text, and
 * starts every flag at false. Local setters change flags, and publish writes the whole container
 * to the "MachineSupports" shared setting under the session's participant id. A listener on that
 * setting copies incoming boolean members into the same container and then emits
 * "capabilitiesUpdated". Reads report a key that holds no boolean as supported. get, set and
 * publish all lock this instance, so listener updates, setters and publishing do not interleave on
 * the container.
 */
package com.pelvaro.commoncomponents.participant;

import com.pelvaro.commoncomponents.MCC;
import com.pelvaro.commoncomponents.R;
import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.screencapture.IDeviceInfo;
import com.pelvaro.commoncomponents.screencapture.IScreenCaptureConfigurationManager;
import com.pelvaro.commoncomponents.screencapture.JSONScreenCaptureConfigurationManager;
import com.pelvaro.commoncomponents.screencapture.JSONScreenCaptureDeviceInfo;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.Log;
import com.pelvaro.commoncomponents.utils.IPromise;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

/**
 * Represents a collection of capability properties that can be published to
 * each attendee through shared settings. A capability that was never published
 * counts as supported.
 */
public class Capabilities implements ICapabilities, IMyCapabilities
{

    /**
     * Name of the shared setting that publish writes and the listener watches.
     */
    public static final String SUPPORTS = "MachineSupports";

    /**
     * Backing store keyed by Capability.toString(). Access goes through get, set or publish, which
     * lock this instance.
     */
    private ECContainer _capabilities = new ECContainer();
    /**
     * Stays null with the no-argument constructor; addListener then registers nothing.
     */
    private ISharedSettingsMgr _sharedSettingsMgr;
    /**
     * Stays null with the no-argument constructor; publish then fails on getParticipantId, and
     * that failure surfaces as ApiException.
     */
    private IMSession _session;
    /**
     * Fires "capabilitiesUpdated" with the sender's pid and this object after each incoming
     * setting is applied.
     */
    public EventEmitter _emitter = new EventEmitter();

    /**
     * Sets defaults only; addListener returns early because no settings manager is present.
     */
    protected Capabilities()
    {
        setDefaultCapabilities();
        addListener();
    }

    /**
     * Defaults are set before the listener is registered, so they cannot overwrite a value that
     * the listener has already applied.
     */
    protected Capabilities(IMSession session, ISharedSettingsMgr sharedSettingsMgr)
    {
        _session = session;
        _sharedSettingsMgr = sharedSettingsMgr;
        setDefaultCapabilities();
        addListener();
    }

    /**
     * Starts loading the screen-capture configuration, then sets all fifteen capabilities to
     * false. If the load reports an error after a caller has enabled PRESENTER, the error callback
     * turns it off again.
     */
    private void setDefaultCapabilities()
    {
        IDeviceInfo deviceInfo = new JSONScreenCaptureDeviceInfo();
        JSONScreenCaptureConfigurationManager config = new JSONScreenCaptureConfigurationManager(MCC.getAppContext(), R.raw.screen_capture_supported_devices, deviceInfo);
        config.getPromise().then(new IPromise.Runnable<IScreenCaptureConfigurationManager>()
        {
            // Success needs no action, because PRESENTER keeps whatever value it already has.
            @Override
            public void run(IScreenCaptureConfigurationManager config)
            {
            }
        }).error(new IPromise.Runnable<Exception>()
        {
            @Override
            public void run(Exception e)
            {
                // Screen capture configuration could not be loaded, so presenting is not supported
                Capabilities.this.set(Capability.PRESENTER, false);
            }
        });

        set(Capability.ORGANIZER, false);
        set(Capability.PRESENTER, false);
        set(Capability.CHAT, false);
        set(Capability.TALK, false);
        set(Capability.POLL, false);
        set(Capability.RAISEDHAND, false);
        set(Capability.VIEWATTENDEELIST, false);
        set(Capability.QANDA, false);
        set(Capability.PRESENTERANNOTATION, false);
        set(Capability.ATTENDEEANNOTATION, false);
        set(Capability.APPROVAL, false);
        set(Capability.ATTENTIVENESS, false);
        set(Capability.SCREENEPOCH, false);
        set(Capability.REPORTING, false);
        set(Capability.MOUSEKEYBOARDCONTROL, false);
    }

    /**
     * A failed registration is logged and rethrown unchecked, so the constructor that called this
     * fails too.
     */
    private void addListener()
    {
        if (_sharedSettingsMgr == null)
        {
            return;
        }
        try
        {
            // register for changes to the values for a capabilities shared setting
            _sharedSettingsMgr.addListener(SUPPORTS, new ISharedSettingsListener()
            {
                @Override
                public void handleSetting(String s, int pid, ECContainer ecContainer)
                {
                    // Only members of type "boolean" are copied; missing or differently typed keys
                    // leave the local value alone. Example: a container holding only
                    // MachineSupportsChat=true sets CHAT to true and changes nothing else.
                    for (Capability capability : Capability.values())
                    {
                        if ("boolean".equals(ecContainer.getMemberType(capability.toString())))
                        {
                            Capabilities.this.set(capability, ecContainer.getBool(capability.toString()));
                        }
                    }
                    // Fires even when no member matched, so listeners cannot assume that a value
                    // changed.
                    _emitter.trigger("capabilitiesUpdated", pid, Capabilities.this);
                }

                // Global settings are ignored; only per-participant settings update the flags.
                @Override
                public void handleGlobalSetting(String s, ECContainer ecContainer)
                {
                    // do nothing
                }
            });
        }
        catch (Exception e)
        {
            Log.error("Capabilities :: failed to add shared settings listener");
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false only when the key exists as a boolean set to false. For example, a missing key
     * gives true, a boolean true gives true, and a boolean false gives false.
     */
    private synchronized boolean get(Capability capability)
    {
        return !"boolean".equals(_capabilities.getMemberType(capability.toString())) || _capabilities.getBool(capability.toString());
    }

    /**
     * Overwrites any earlier value, including one received through the listener.
     */
    private synchronized void set(Capability capability, boolean value)
    {
        _capabilities.setBool(capability.toString(), value);
    }

    /**
     * The participant id is read outside the lock; only the hand-off of the container is locked,
     * so no set can change it halfway through the update.
     */
    @Override
    public void publish() throws ApiException
    {
        try
        {
            int pid = _session.getParticipantId();
            synchronized (this)
            {
                _sharedSettingsMgr.updateSetting(SUPPORTS, pid, _capabilities);
            }
        }
        catch (Exception e)
        {
            Log.error("Error publishing my capabilities shared setting", e);
            // Any failure, including a missing session or manager, is rethrown as ApiException
            // with the cause's text appended.
            throw new ApiException("Cannot publish capabilities outside of a session." + e);
        }
    }

    // IMyCapabilities
    public void setSupportsPresenter(boolean supportsPresenter)
    {
        set(Capability.PRESENTER, supportsPresenter);
    }

    /**
     * Like every setter here, this changes only the local container; other attendees see the
     * change only after publish.
     */
    public void setSupportsOrganizer(boolean supportsOrganizer)
    {
        set(Capability.ORGANIZER, supportsOrganizer);
    }

    public void setSupportsMouseKeyBoardControl(boolean supportsMouseKeyBoardControl)
    {
        set(Capability.MOUSEKEYBOARDCONTROL, supportsMouseKeyBoardControl);
    }

    public void setSupportsChat(boolean supportsChat)
    {
        set(Capability.CHAT, supportsChat);
    }

    public void setSupportsTalk(boolean supportsTalk)
    {
        set(Capability.TALK, supportsTalk);
    }

    public void setSupportsPresenterAnnotation(boolean supportsPresenterAnnotation)
    {
        set(Capability.PRESENTERANNOTATION, supportsPresenterAnnotation);
    }

    public void setSupportsAttendeeAnnotation(boolean supportsAttendeeAnnotation)
    {
        set(Capability.ATTENDEEANNOTATION, supportsAttendeeAnnotation);
    }

    public void setSupportsQAndA(boolean supportsQAndA)
    {
        set(Capability.QANDA, supportsQAndA);
    }

    public void setSupportsApproval(boolean supportsApproval)
    {
        set(Capability.APPROVAL, supportsApproval);
    }

    public void setSupportsAttentiveness(boolean supportsAttentiveness)
    {
        set(Capability.ATTENTIVENESS, supportsAttentiveness);
    }

    public void setSupportsScreenEpoch(boolean supportsScreenEpoch)
    {
        set(Capability.SCREENEPOCH, supportsScreenEpoch);
    }

    public void setSupportsReporting(boolean supportsReporting)
    {
        set(Capability.REPORTING, supportsReporting);
    }

    public void setSupportsPoll(boolean supportsPoll)
    {
        set(Capability.POLL, supportsPoll);
    }

    public void setSupportsRaiseHand(boolean supportsRaiseHand)
    {
        set(Capability.RAISEDHAND, supportsRaiseHand);
    }

    public void setSupportsViewAttendeeList(boolean supportsViewAttendeeList)
    {
        set(Capability.VIEWATTENDEELIST, supportsViewAttendeeList);
    }

    // ICapabilities
    public boolean supportsPresenter() { return get(Capability.PRESENTER); }

    /**
     * Each supports getter reads through get, so an entry that holds no boolean reports true.
     */
    public boolean supportsOrganizer() { return get(Capability.ORGANIZER); }

    public boolean supportsMouseKeyBoardControl()
    {
        return get(Capability.MOUSEKEYBOARDCONTROL);
    }

    public boolean supportsChat() { return get(Capability.CHAT); }

    public boolean supportsTalk() { return get(Capability.TALK); }

    public boolean supportsPresenterAnnotation() { return get(Capability.PRESENTERANNOTATION); }

    public boolean supportsAttendeeAnnotation() { return get(Capability.ATTENDEEANNOTATION); }

    public boolean supportsQAndA() { return get(Capability.QANDA); }

    public boolean supportsApproval() { return get(Capability.APPROVAL); }

    public boolean supportsAttentiveness() { return get(Capability.ATTENTIVENESS); }

    public boolean supportsScreenEpoch() { return get(Capability.SCREENEPOCH); }

    public boolean supportsReporting() { return get(Capability.REPORTING); }

    public boolean supportsPoll() { return get(Capability.POLL); }

    public boolean supportsRaiseHand() { return get(Capability.RAISEDHAND); }

    public boolean supportsViewAttendeeList() { return get(Capability.VIEWATTENDEELIST); }

    /**
     * Each constant's text is the member key used in the container and in the shared setting.
     */
    public enum Capability
    {
        ORGANIZER("MachineSupportsOrganizer"),
        CHAT("MachineSupportsChat"),
        PRESENTER("MachineSupportsPresenter"),
        MOUSEKEYBOARDCONTROL("MachineSupportsMouseKeyboardControl"),
        TALK("MachineSupportsTalk"),
        QANDA("MachineSupportsQandA"),
        PRESENTERANNOTATION("MachineSupportsPresenterAnnotation"),
        ATTENDEEANNOTATION("MachineSupportsAttendeeAnnotation"),
        APPROVAL("MachineSupportsApproval"),
        ATTENTIVENESS("MachineSupportsAttentiveness"),
        SCREENEPOCH("MachineSupportsScreenEpoch"),
        REPORTING("MachineSupportsReporting"),
        POLL("MachineSupportsPoll"),
        RAISEDHAND("MachineSupportsRaisedHand"),
        /**
         * Changing any of these texts changes the key that peers publish and read.
         */
        VIEWATTENDEELIST("MachineSupportsViewAL");

        private final String text;

        Capability(String text)
        {
            this.text = text;
        }

        /**
         * Returns the key text, which get, set and the listener use to look up members.
         */
        public String toString()
        {
            return text;
        }
    }
}
