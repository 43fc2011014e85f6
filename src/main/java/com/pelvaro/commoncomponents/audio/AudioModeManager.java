/*
 * Chooses and applies the phone's audio output route (Bluetooth, wired headset or speaker) as
 * Bluetooth, wired-headset and SCO state changes. setup() starts the work: it asks for the
 * Bluetooth headset and A2DP profile proxies and registers one broadcast receiver. Proxy callbacks
 * and broadcasts both lead into switchAudioRouting. That method sets the AudioManager mode,
 * speakerphone and SCO, stores the mode, updates the proximity wake lock and fires events through
 * the inherited emitter. When Bluetooth changes, the route is worked out again from live device
 * state, with Bluetooth first, then wired headset, then speaker. dispose() undoes the
 * registrations and resets the fields; it is meant to run after setup().
 */
package com.pelvaro.commoncomponents.audio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.PowerManager;

import com.pelvaro.commoncomponents.api.EventSubscriber;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;

import java.util.List;

/**
 * Manages and monitors switching between different types of output audio modes
 *
 * Audio modes: 1 = earpiece, 2 = bluetooth, 4 = wired headset, 8 = speaker
 */
public class AudioModeManager extends EventSubscriber {

    // wired headset plug states
    public static final int WIRED_HEADSET_STATE_UNPLUGGED = 0;
    public static final int WIRED_HEADSET_STATE_PLUGGED = 1;
    public static final String EXTRA_WIRED_HEADSET_STATE = "state";
    public static final String EXTRA_WIRED_HEADSET_NAME = "name";

    /**
     * Static, so every instance shares it and uses the context from the most recent constructor
     * call.
     */
    private static Context _context = null;
    private BluetoothHeadset _bluetoothHeadset;
    private BluetoothA2dp _bluetoothA2dp;
    private AudioManager _audioManager;
    /**
     * Starts at 8 (speaker), and dispose() resets it to the same value.
     */
    private int _activeAudioMode = 8;
    private String _connectedBluetoothDeviceName; // can be null

    public static final String PROXIMITY_TAG = "GoToMeetingProximity";
    private PowerManager.WakeLock _proximityWakeLock;
    /**
     * Passed as the level flag to PowerManager.newWakeLock; it is an instance field, not a
     * constant.
     */
    private int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 0x00000020;

    /**
     * Fired by setActiveAudioMode with the new int mode, before proximity dimming is applied.
     */
    public static final String onAudioModeChanged = "onAudioModeChanged";
    /**
     * Fired last in switchAudioRouting with the new int mode, after routing and dimming are done.
     */
    public static final String onAudioRoutingSwitched = "onAudioRoutingSwitched";

    /**
     * Constructor
     */
    public AudioModeManager(Context context) {
        // _emitter is inherited from EventSubscriber; it must exist before setup() lets any
        // callback trigger events.
        _emitter = new EventEmitter();
        _context = context;
        _audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Performs initial set up
     */
    @Override
    protected void setup() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // The proxies arrive later in onServiceConnected, and until then isBluetoothConnected
            // treats the missing profile as having no devices.
            bluetoothAdapter.getProfileProxy(_context, _bluetoothProfileListener, BluetoothProfile.HEADSET);
            bluetoothAdapter.getProfileProxy(_context, _bluetoothProfileListener, BluetoothProfile.A2DP);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // Headset-plug and SCO-state broadcasts are sticky, so one arrives right after
        // registration; onReceive uses isInitialStickyBroadcast to tell these apart.
        _context.registerReceiver(_btConnectionReceiver, filter);
        // SCO is started here whatever the first route is; it only takes effect if SCO is
        // available off call.
        startBluetoothSco();
    }

    /**
     * Clean up
     */
    @Override
    protected void dispose() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, _bluetoothHeadset);
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, _bluetoothA2dp);
        }

        _context.unregisterReceiver(_btConnectionReceiver);
        // Puts the audio mode back from MODE_IN_COMMUNICATION, which switchAudioRouting sets for
        // every valid route.
        _audioManager.setMode(AudioManager.MODE_NORMAL);
        stopBluetoothSco();

        // reset
        _bluetoothHeadset = null;
        _bluetoothA2dp = null;
        _connectedBluetoothDeviceName = null;
        // The fields are written directly, so no onAudioModeChanged or onAudioRoutingSwitched
        // event fires on reset.
        _activeAudioMode = 8;
    }

    /**
     * Determines if a wired headset is plugged in
     *
     * @return True if wired headset is hooked up. False otherwise.
     */
    public boolean isWiredHeadsetOn() {
        return _audioManager.isWiredHeadsetOn();
    }

    /**
     * Receiver for Broadcasts
     */
    private BroadcastReceiver _btConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    // A missing state extra defaults to STATE_DISCONNECTED, so it is handled like
                    // a disconnect.
                    switch (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
                        case BluetoothProfile.STATE_CONNECTED:
                            // The route is recomputed from the profile proxies rather than from
                            // this intent, so a second connected device does not change the
                            // outcome.
                            onBluetoothConnectionChanged();
                            // get bluetooth device name
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            _connectedBluetoothDeviceName = device.getName();
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            onBluetoothConnectionChanged();
                            _connectedBluetoothDeviceName = null;
                            break;
                        case BluetoothProfile.STATE_CONNECTING:
                        case BluetoothProfile.STATE_DISCONNECTING:
                        default:
                            break;
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Only the final ON and OFF states recompute routing; the transitional states
                    // and ERROR (the default) are ignored.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        case BluetoothAdapter.STATE_OFF:
                        case BluetoothAdapter.STATE_ON:
                            onBluetoothConnectionChanged();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                        case BluetoothAdapter.STATE_TURNING_ON:
                        default:
                            break;
                    }
                    break;
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                    // ignore the initial sticky broadcast
                    if (!isInitialStickyBroadcast()) {
                        onBluetoothConnectionChanged();
                    }
                    break;
                case Intent.ACTION_HEADSET_PLUG:
                    // A missing state extra defaults to 0, which means unplugged.
                    switch (intent.getIntExtra(EXTRA_WIRED_HEADSET_STATE, 0)) {
                        case WIRED_HEADSET_STATE_UNPLUGGED:
                            // On the first sticky broadcast the route is set directly to speaker
                            // or wired, skipping the Bluetooth-priority check that live plug
                            // events go through.
                            if (isInitialStickyBroadcast()) {
                                switchAudioRouting(8);
                            } else {
                                setWiredHeadsetPluggedIn(false);
                            }
                            break;
                        case WIRED_HEADSET_STATE_PLUGGED:
                            if (isInitialStickyBroadcast()) {
                                switchAudioRouting(4);
                            } else {
                                setWiredHeadsetPluggedIn(true);
                            }
                            break;
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Listens to when user connects or disconnects with bluetooth
     */
    private BluetoothProfile.ServiceListener _bluetoothProfileListener = new BluetoothProfile.ServiceListener() {
        String previousDevice;

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Records the mode label (for example "Speaker") as it was before this proxy is
            // stored.
            previousDevice = getAudioDeviceType();
            if (profile == BluetoothProfile.HEADSET) {
                _bluetoothHeadset = (BluetoothHeadset) proxy;
            } else if (profile == BluetoothProfile.A2DP) {
                _bluetoothA2dp = (BluetoothA2dp) proxy;
            }
            // Routing is recomputed only if a device is already connected when the proxy binds;
            // otherwise the current route stays.
            if (isBluetoothConnected()) {
                onBluetoothConnectionChanged();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                _bluetoothHeadset = null;
            } else if (profile == BluetoothProfile.A2DP) {
                _bluetoothA2dp = null;
            }
        }
    };

    /**
     * Handle bluetooth connection change
     */
    private synchronized void onBluetoothConnectionChanged() {
        // Bluetooth wins over wired, and wired wins over speaker. For example: Bluetooth connected
        // plus headset plugged gives 2, headset only gives 4, neither gives 8.
        boolean isBlueToothConnected = isBluetoothConnected();
        boolean isHeadsetPlugged = isWiredHeadsetOn();
        switchAudioRouting(isBlueToothConnected ? 2 : (isHeadsetPlugged ? 4 : 8));
    }

    /**
     * Handle when wired headset is plugged in
     */
    private synchronized void setWiredHeadsetPluggedIn(boolean isPluggedIn) {
        // overwrite wired headset stuff for bluetooth to take priority
        if (_activeAudioMode != 2) {
            // While the mode is 2, plug and unplug events are ignored, so unplugging a headset
            // during a Bluetooth call leaves the route on Bluetooth.
            switchAudioRouting(isPluggedIn ? 4 : 8);
        }
    }

    /**
     * Determines if headset or bluetooth is plugged in
     */
    public boolean isHeadsetOrBluetoothOn() {
        return (_audioManager.isWiredHeadsetOn() || isBluetoothConnected());
    }

    /**
     * Open bluetooth connection
     */
    private void startBluetoothSco() {
        // setBluetoothScoOn(true) stays applied even if startBluetoothSco throws; the exception is
        // only printed.
        if (_audioManager.isBluetoothScoAvailableOffCall()) {
            _audioManager.setBluetoothScoOn(true);
            try {
                _audioManager.startBluetoothSco();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes bluetooth connection
     */
    public void stopBluetoothSco() {
        // Runs unconditionally, even when SCO was never started or is unavailable.
        _audioManager.setBluetoothScoOn(false);
        _audioManager.stopBluetoothSco();
    }

    /**
     * Determines if bluetooth device is connected
     *
     * @return True if it is, false otherwise
     */
    public synchronized boolean isBluetoothConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A disabled or absent adapter gives false even if proxies are still held.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // Returns true if either bound profile reports at least one connected device.
            if (_bluetoothHeadset != null) {
                List<BluetoothDevice> devices = _bluetoothHeadset.getConnectedDevices();
                if (!devices.isEmpty()) {
                    return true;
                }
            }
            if (_bluetoothA2dp != null) {
                List<BluetoothDevice> devices = _bluetoothA2dp.getConnectedDevices();
                if (!devices.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set audio mode to user provided value
     *
     * @param newMode audio mode
     */
    private synchronized void switchAudioRouting(int newMode) {
        // Every valid mode sets MODE_IN_COMMUNICATION and differs only in speakerphone and SCO.
        // Any other value, such as 16, returns early and changes no state and fires no event.
        switch (newMode) {
            case 2: // bluetooth
                _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                _audioManager.setSpeakerphoneOn(false);
                startBluetoothSco();
                break;
            case 1: // earpiece
            case 4: // wired headset
                _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                _audioManager.setSpeakerphoneOn(false);
                stopBluetoothSco();
                break;
            case 8: // speaker
                _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                _audioManager.setSpeakerphoneOn(true);
                stopBluetoothSco();
                break;
            default:
                return;
        }

        // The order matters: the mode is stored first so that applyAudioModeProximityDimming reads
        // the new value, and the routing event comes last.
        setActiveAudioMode(newMode);
        applyAudioModeProximityDimming();
        _emitter.trigger(onAudioRoutingSwitched, newMode);
    }

    /**
     * Gets currently active audio mode
     *
     * @return audio mode
     */
    public synchronized int getActiveAudioMode() {
        return _activeAudioMode;
    }

    /**
     * Get active audio type name
     *
     * @return name of audio type
     */
    public synchronized String getAudioDeviceType() {
        String activeAudio;
        switch (_activeAudioMode) {
            case 2:
                // The label depends only on whether an A2DP proxy is bound, not on which profile
                // the connected device actually uses.
                if (_bluetoothA2dp == null) {
                    activeAudio = "Bluetooth";
                } else {
                    activeAudio = "A2DP";
                }
                break;
            case 1:
                activeAudio = "EarPiece";
                break;
            case 4:
                activeAudio = "WiredHeadSet";
                break;
            case 8:
            // Any unrecognised stored value is reported as "Speaker".
            default:
                activeAudio = "Speaker";
                break;
        }
        return activeAudio;
    }

    /**
     * Sets currently active audio mode
     *
     * @param audioMode audio mode
     */
    private synchronized void setActiveAudioMode(int audioMode) {
        _activeAudioMode = audioMode;
        // Fires even when the mode has not changed, for example when the same route is switched to
        // again.
        _emitter.trigger(onAudioModeChanged, audioMode);
    }

    /**
     * Enables / disables screen dimming depending on whether earpiece audio mode is currently active
     */
    public void applyAudioModeProximityDimming() {
        // Only mode 1 (earpiece) holds the proximity wake lock; every other mode releases it.
        if (getActiveAudioMode() == 1) {
            enableProximityDimming();
        } else {
            disableProximityDimming();
        }
    }

    /**
     * Turns on screen dimming when user goes into earpiece mode
     */
    private synchronized void enableProximityDimming() {
        PowerManager powerManager = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
        // The lock is acquired without a timeout, so it stays held until disableProximityDimming
        // releases it.
        _proximityWakeLock = powerManager.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, PROXIMITY_TAG);
        _proximityWakeLock.acquire();
    }

    /**
     * Turns off screen dimming when user leaves earpiece mode
     */
    public synchronized void disableProximityDimming() {
        // The null and isHeld checks let this run safely when no lock exists; the field is cleared
        // in either case.
        if (_proximityWakeLock != null && _proximityWakeLock.isHeld()) {
            _proximityWakeLock.release();
        }
        _proximityWakeLock = null;
    }

    /**
     * Returns the current bluetooth device's name
     *
     * @return name or null if no bluetooth is on
     */
    public String getBluetoothDeviceName() {
        // Set when a Bluetooth profile connects, cleared on disconnect and in dispose().
        return _connectedBluetoothDeviceName;
    }
}
