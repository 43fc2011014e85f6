package unnamed;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.media.AudioManager;

import com.seltaren.universal.models.IVoiceModel;

/**
 * Routes the call's audio: to a Bluetooth headset (over SCO) when one is connected and the call is on, to a wired
 * headset when plugged, else to the earpiece. It follows the voice model to know when the call is on.
 */
public class BluetoothSessionManager implements IVoiceModel.VoiceModelListener {

    public static final int ROUTE_EARPIECE = 1;
    public static final int ROUTE_SPEAKER = 2;
    public static final int ROUTE_BLUETOOTH = 3;
    public static final int ROUTE_WIRED_HEADSET = 4;

    private static final BluetoothSessionManager INSTANCE = new BluetoothSessionManager();

    private BluetoothHeadset headsetProxy;
    private BluetoothA2dp a2dpProxy;
    private String bluetoothDeviceName;
    private boolean wiredHeadsetPlugged;
    private boolean callActive;
    private boolean started;

    public static BluetoothSessionManager getInstance() {
        return INSTANCE;
    }

    private AudioManager audioManager() {
        return (AudioManager) SettingsFactory.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void start() {
        started = true;
        refresh();
    }

    public void release() {
        started = false;
        setAudioRoute(ROUTE_EARPIECE);
        headsetProxy = null;
        a2dpProxy = null;
    }

    public BluetoothHeadset getHeadsetProxy() { return headsetProxy; }
    public void setHeadsetProxy(BluetoothHeadset proxy) { headsetProxy = proxy; refresh(); }
    public BluetoothA2dp getA2dpProxy() { return a2dpProxy; }
    public void setA2dpProxy(BluetoothA2dp proxy) { a2dpProxy = proxy; refresh(); }

    /** "On", "Off" or "None" (no adapter). */
    public String getAdapterState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? "None" : adapter.isEnabled() ? "On" : "Off";
    }

    public void setBluetoothDeviceName(String name) {
        bluetoothDeviceName = name;
        refresh();
    }

    public void setWiredHeadsetPlugged(boolean plugged) {
        wiredHeadsetPlugged = plugged;
        refresh();
    }

    /** Picks the route from what is connected. */
    public void refresh() {
        if (!started) {
            return;
        }
        if (bluetoothDeviceName != null && headsetProxy != null && callActive) {
            setAudioRoute(ROUTE_BLUETOOTH);
        } else if (wiredHeadsetPlugged) {
            setAudioRoute(ROUTE_WIRED_HEADSET);
        } else {
            setAudioRoute(ROUTE_EARPIECE);
        }
    }

    public void setAudioRoute(int route) {
        AudioManager audio = audioManager();
        if (route == ROUTE_BLUETOOTH) {
            audio.startBluetoothSco();
            audio.setBluetoothScoOn(true);
        } else {
            audio.setBluetoothScoOn(false);
            audio.stopBluetoothSco();
        }
        audio.setSpeakerphoneOn(route == ROUTE_SPEAKER);
    }

    @Override
    public void onStateChanged(boolean changedToActive, boolean isChanged) {
        callActive = changedToActive;
        refresh();
    }

    @Override
    public void onConnecting() { }

    @Override
    public void onConnected() {
        callActive = true;
        refresh();
    }

    @Override
    public void onDisconnected() {
        callActive = false;
        refresh();
    }

    @Override
    public void onError() { }

    @Override
    public void onMuteChanged() { }
}
