/*
 * Runs a bound Android service that hands out a VoIP session as its binder and, while bound,
 * tracks Bluetooth and wired headset audio routing through the shared BluetoothSessionManager
 * singleton. onBind registers two broadcast receivers, requests headset and A2DP profile proxies,
 * starts the manager and attaches it to AudioRouteManager; onUnbind undoes each of these steps.
 * The receivers turn adapter, profile connection, headset-plug and SCO broadcasts into refresh
 * calls and state updates on the manager. Adapter on/off changes also dispatch an event. onBind
 * must run before onUnbind, because unregistering a receiver that was never registered throws
 * IllegalArgumentException.
 */
package com.seltaren.universal.miscellaneous;

import android.app.Service;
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
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.seltaren.gotomeeting.VoipSession;
import com.seltaren.universal.helpers.IVoiceSession;

import unnamed.AnalyticsTracker;
import unnamed.AudioRouteManager;
import unnamed.BluetoothSessionManager;
import unnamed.EventDispatcher2;
import unnamed.EventField;
import unnamed.EventType;
import unnamed.LogEntry;

public class VoiceService extends Service {

    /**
     * Created once in onCreate and returned from every onBind; the cast there requires the object
     * to also be an IBinder, otherwise onBind throws ClassCastException.
     */
    private IVoiceSession session;


    @Override
    public void onCreate() {
        super.onCreate();

        this.session = new VoipSession();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // getDefaultAdapter returns null on devices without Bluetooth, in which case no profile
        // proxies were requested in onBind and none are closed here.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {

            btAdapter.closeProfileProxy(BluetoothProfile.HEADSET, BluetoothSessionManager.getInstance().getHeadsetProxy());
            btAdapter.closeProfileProxy(BluetoothProfile.A2DP, BluetoothSessionManager.getInstance().getA2dpProxy());
        }
        // Both receivers were registered in registerBluetoothMonitoring; this relies on onBind
        // having run first.
        unregisterReceiver(stateReceiver);
        unregisterReceiver(scoReceiver);
        // Removes the listener added in registerBluetoothMonitoring before the manager is
        // released.
        AudioRouteManager.getInstance().removeListener(BluetoothSessionManager.getInstance());
        BluetoothSessionManager.getInstance().release();
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Sets up receivers, proxies and the manager on bind, so monitoring lasts only while a
        // client is bound.
        this.registerBluetoothMonitoring();
        return (IBinder) session;
    }


    private void registerBluetoothMonitoring() {

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {

            // Proxies arrive asynchronously through profileListener.onServiceConnected, so the
            // manager holds no proxy until that callback runs.
            btAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
            btAdapter.getProfileProxy(this, profileListener, BluetoothProfile.A2DP);

        }

        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        stateFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        stateFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the last plug state
        // at once; the receiver tells this case apart with isInitialStickyBroadcast.
        registerReceiver(stateReceiver, stateFilter);

        IntentFilter scoFilter = new IntentFilter();
        scoFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // The SCO audio state broadcast is also sticky, so its current value is delivered right
        // after registration.
        registerReceiver(scoReceiver, scoFilter);

        BluetoothSessionManager.getInstance().start();

        AudioRouteManager.getInstance().addListener(BluetoothSessionManager.getInstance());
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AnalyticsTracker.EventBuilder analyticsEventBuilder = new AnalyticsTracker.EventBuilder();
            analyticsEventBuilder.setSource("VoiceService");

            BluetoothSessionManager.getInstance().getAdapterState();
            String bluetoothConnectionState = "";

            int btState;

            // Only the final STATE_ON and STATE_OFF values trigger work; the transitional
            // turning-on and turning-off states and the ERROR default are ignored.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (btState == BluetoothAdapter.STATE_ON || btState == BluetoothAdapter.STATE_OFF) {

                    BluetoothSessionManager.getInstance().refresh();
                    notifyAdapterState((btState == BluetoothAdapter.STATE_ON) ? "On" : "Off");
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {

                // A missing extra defaults to 0, which equals STATE_DISCONNECTED, so it is handled
                // as a disconnect; the connecting and disconnecting states are ignored.
                btState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                if (btState == BluetoothHeadset.STATE_CONNECTED || btState == BluetoothHeadset.STATE_DISCONNECTED) {

                    BluetoothSessionManager.getInstance().refresh();

                    boolean deviceIsConnected = (btState == BluetoothHeadset.STATE_CONNECTED);

                    BluetoothDevice curDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The name is set on connect and cleared to null on disconnect; the A2DP
                    // branch writes the same field, so the latest event from either profile wins.
                    BluetoothSessionManager.getInstance().setBluetoothDeviceName(deviceIsConnected ? curDevice.getName() : null);
                }
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {

                btState = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 0);
                if (btState == BluetoothA2dp.STATE_CONNECTED || btState == BluetoothA2dp.STATE_DISCONNECTED) {

                    BluetoothSessionManager.getInstance().refresh();

                    boolean a2dpIsConnected = (btState == BluetoothA2dp.STATE_CONNECTED);

                    BluetoothDevice curDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothSessionManager.getInstance().setBluetoothDeviceName(a2dpIsConnected ? curDevice.getName() : null);
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The plug broadcast reports 1 in "state" when a headset is plugged in, and the
                // device name in "name".
                boolean plugged = (intent.getIntExtra("state", 0) == 1);
                String name = intent.getStringExtra("name");
                // On the sticky delivery at registration, only a plugged headset changes anything:
                // it sets the route directly and does not go through setWiredHeadsetPlugged.
                if (isInitialStickyBroadcast()) {
                    if (plugged) {
                        BluetoothSessionManager.getInstance().setAudioRoute(4);
                    }
                } else {

                    // Live plug and unplug events update the manager's wired headset flag.
                    BluetoothSessionManager.getInstance().setWiredHeadsetPlugged(plugged);

                    if (!TextUtils.isEmpty(name)) {
                        analyticsEventBuilder.setDeviceName(name);
                    }
                    String logMessage = "GoToMeeting - " + bluetoothConnectionState;

                    LogEntry.debug(logMessage);

                }

                if (!TextUtils.isEmpty(bluetoothConnectionState)) {
                    analyticsEventBuilder.setConnectionState(bluetoothConnectionState);
                    analyticsEventBuilder.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
                    AnalyticsTracker.getInstance().track(analyticsEventBuilder.build(), null);
                }
            }
        }
    };

    private BroadcastReceiver scoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {

                intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
                // Skips the sticky value delivered at registration, so registering alone does not
                // cause a refresh.
                if (!isInitialStickyBroadcast()) {
                    BluetoothSessionManager.getInstance().refresh();
                }
            }
        }
    };

    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        String adapterState;

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            BluetoothSessionManager btInstance = BluetoothSessionManager.getInstance();

            adapterState = btInstance.getAdapterState();
            if (profile == BluetoothProfile.HEADSET) {
                // The proxy's type matches the requested profile, so HEADSET yields a
                // BluetoothHeadset and A2DP yields a BluetoothA2dp.
                btInstance.setHeadsetProxy((BluetoothHeadset) proxy);
            }

            else if (profile == BluetoothProfile.A2DP) {
                btInstance.setA2dpProxy((BluetoothA2dp) proxy);
            }

            if (btInstance.getHeadsetProxy() == null || btInstance.getA2dpProxy() == null) {
            } else {
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {

            // Clears the stored proxy when the system disconnects that profile.
            if (profile == BluetoothProfile.HEADSET) {
                BluetoothSessionManager.getInstance().setHeadsetProxy((BluetoothHeadset) null);

            } else if (profile == BluetoothProfile.A2DP) {

                BluetoothSessionManager.getInstance().setA2dpProxy((BluetoothA2dp) null);
            }
        }
    };

    /**
     * Dispatches an AUDIO_BLUETOOTHCONNECTION_CHANGED event whose ADAPTER field carries the text
     * passed in, such as "On" or "Off".
     */
    private void notifyAdapterState(String state) {
        EventDispatcher2.Builder builder = EventDispatcher2.createEvent(EventType.AUDIO_BLUETOOTHCONNECTION_CHANGED);
        builder.put(EventField.ADAPTER, state);
        EventDispatcher2.dispatch(builder);
    }
}
