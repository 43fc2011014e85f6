/*
 * Stand-in for Google Play services wearable (com.google.android.gms:play-services-wearable), which no Maven
 * registry serves. Only the members the app calls. There are no Play services here: a client never connects,
 * so nothing is sent to a watch and no watch messages arrive.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent event) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
