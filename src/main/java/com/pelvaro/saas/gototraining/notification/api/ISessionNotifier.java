/*
 * Declares the contract for supplying the Android Notification shown for a session. It also
 * defines two integer request codes and a set of action strings naming notification actions such
 * as screen sharing, hand raise, mute and leave.
 */
package com.pelvaro.saas.gototraining.notification.api;

import android.app.Notification;

/**
 * Provides the notification shown for the session
 */
public interface ISessionNotifier {

    /**
     * Provides the notification instance
     * @return the notification
     */
    Notification getNotification();

    //constants
    int REQ_CODE_INTENT = 2000;
    int REQ_CODE_ACTION = 2001;
    /**
     * Each action string equals its own constant name, so every value is distinct.
     */
    String NOTIFICATION_ACTION_INTENT = "NOTIFICATION_ACTION_INTENT";
    String NOTIFICATION_ACTION_START_SCREEN_SHARING = "NOTIFICATION_ACTION_START_SCREEN_SHARING";
    String NOTIFICATION_ACTION_STOP_SCREEN_SHARING = "NOTIFICATION_ACTION_STOP_SCREEN_SHARING";
    String NOTIFICATION_ACTION_HAND_RAISE = "NOTIFICATION_ACTION_HAND_RAISE";
    String NOTIFICATION_ACTION_HAND_LOWER = "NOTIFICATION_ACTION_HAND_LOWER";
    String NOTIFICATION_ACTION_MUTE = "NOTIFICATION_ACTION_MUTE";
    String NOTIFICATION_ACTION_UNMUTE = "NOTIFICATION_ACTION_UNMUTE";
    String NOTIFICATION_ACTION_LEAVE = "NOTIFICATION_ACTION_LEAVE";


}
