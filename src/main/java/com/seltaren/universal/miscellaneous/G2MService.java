/*
 * Android service that exposes the injected controller as its binder and can run in the foreground
 * using the notification from StateNotifier. Binding drops foreground state, hands this service to
 * the controller and returns the controller cast to IBinder. Start requests return START_STICKY,
 * so the system recreates the service after killing it until it is stopped explicitly.
 */
package com.seltaren.universal.miscellaneous;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.inject.Inject;

import roboguice.service.RoboService;

import unnamed.StateNotifier;

    public class G2MService extends RoboService {
        @Inject
        private IG2MController controller;
        private int NOTIFY_ID = 1001;

        public void showForeground() {
            startForeground(NOTIFY_ID, StateNotifier.getInstance(getApplicationContext()).getNotification());
        }

        public void hideForeground() {
            stopForeground(true);
        }

        @Override
        public boolean bindService(Intent service, ServiceConnection conn, int flags) {
            return super.bindService(service, conn, flags);
        }

        @Override
        public IBinder onBind(Intent intent) {
            hideForeground();
            controller.setService(this);
            return (IBinder) controller;
        }

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return Service.START_STICKY;
        }
    }
