/*
 * Builds the ongoing session notification and its action buttons from the current session,
 * participant, hand-raise, audio and screen-capture models. getNotification picks one of three
 * variants. Each starts from the same base builder, which sets the title, subtitle, icons and a
 * tap intent that opens SessionActivity, and then adds buttons whose pending intents deliver an
 * action string to SessionService. The models are read at call time, so a built notification
 * reflects their state only as of that call.
 */
package com.pelvaro.saas.gototraining.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.model.PanelistWebinarInfo;
import com.pelvaro.saas.gototraining.model.api.IAudioModel;
import com.pelvaro.saas.gototraining.model.api.IHandRaiseModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.notification.api.ISessionNotifier;
import com.pelvaro.saas.gototraining.service.SessionService;
import com.pelvaro.saas.gototraining.ui.activity.SessionActivity;

public class SessionNotifier implements ISessionNotifier {
    private static final int SESSION_NOTIFICATION_INTENT_REQUEST_CODE = 2000;
    private static final int NOTIFICATION_ACTION_INTENT_REQUEST_CODE = 2001;

    private IWebinarInfo webinarInfo;
    private Context context;
    private ISessionModel sessionModel;
    private IHandRaiseModel handRaiseModel;
    private final IParticipantModel participantModel;
    private final IScreenCaptureModel screenCaptureModel;
    private final IAudioModel audioModel;

    /**
     * Holds references to the shared models rather than copies, so later model changes show up in
     * the next getNotification call.
     */
    public SessionNotifier(Context context, IWebinarInfo webinarInfo, IHandRaiseModel handRaiseModel,
            IParticipantModel participantModel, IScreenCaptureModel screenCaptureModel,
            IAudioModel audioModel, ISessionModel sessionModel) {
        this.context = context;
        this.webinarInfo = webinarInfo;
        this.handRaiseModel = handRaiseModel;
        this.participantModel = participantModel;
        this.screenCaptureModel = screenCaptureModel;
        this.audioModel = audioModel;
        this.sessionModel = sessionModel;
    }

    @Override
    public Notification getNotification() {
        // The connection check comes first, so while disconnected even a panelist gets the plain
        // reconnecting text with no buttons.
        if (sessionModel.getNetworkConnectionState() != ISessionModel.NetworkConnectionState.CONNECTED) {
            return getReconnectingNotification();
        } else if (participantModel.getMyRole() == IParticipantData.Role.Panelist || webinarInfo instanceof PanelistWebinarInfo) {
            return getPanelistNotification();
        } else {
            return getAttendeeNotification();
        }
    }

    private Notification getReconnectingNotification() {
        final NotificationCompat.Builder builder = createBaseNotificationBuilder();
        builder.setContentText(context.getString(R.string.reconnecting_notification_text));
        return builder.build();
    }

    private Notification getAttendeeNotification() {
        final NotificationCompat.Builder builder = createBaseNotificationBuilder();

        // The button offers the opposite of the current hand state: a raised hand shows lower, and
        // a lowered hand shows raise. When raising is not allowed neither appears, and the leave
        // button is added in every case.
        if (handRaiseModel.canRaiseHand()) {
            if (handRaiseModel.isHandRaised()) {
                builder.addAction(createAction(R.drawable.ic_hand_up, context.getString(R.string.notification_action_lower_hand), "NOTIFICATION_ACTION_HAND_LOWER"));
            } else {
                builder.addAction(createAction(R.drawable.ic_hand, context.getString(R.string.notification_action_raise_hand), "NOTIFICATION_ACTION_HAND_RAISE"));
            }
        }
        builder.addAction(createAction(R.drawable.ic_leave, context.getString(R.string.notification_action_leave), "NOTIFICATION_ACTION_LEAVE"));

        return builder.build();
    }

    private Notification getPanelistNotification() {
        final NotificationCompat.Builder builder = createBaseNotificationBuilder();

        // Mute controls appear only with VoIP or phone audio connected. As with the hand button,
        // an unmuted user is offered mute, and any other mute state is offered unmute.
        if (audioModel.getAudioState() == IAudioModel.AudioState.CONNECTED_VOIP ||
                audioModel.getAudioState() == IAudioModel.AudioState.CONNECTED_PSTN) {
            if (audioModel.getMuteState() == IAudio.MuteState.UNMUTED) {
                builder.addAction(createAction(R.drawable.ic_notification_unmute, context.getString(R.string.notification_action_mute), "NOTIFICATION_ACTION_MUTE"));
            } else {
                builder.addAction(createAction(R.drawable.ic_notification_mute, context.getString(R.string.notification_action_unmute), "NOTIFICATION_ACTION_UNMUTE"));
            }
        }
        // add screen sharing action if
        // screen capture is supported and I am the presenter
        if (screenCaptureModel.getScreenCaptureAbility() == IScreenCaptureModel.ScreenCaptureAbility.SUPPORTED
                && participantModel.presenterIsMe()) {
            if (screenCaptureModel.isCapturing()) {
                builder.addAction(createAction(R.drawable.ic_notification_stop, context.getString(R.string.notification_action_stop_screen_sharing), "NOTIFICATION_ACTION_STOP_SCREEN_SHARING"));
            } else {
                builder.addAction(createAction(R.drawable.ic_notification_play, context.getString(R.string.notification_action_start_screen_sharing), "NOTIFICATION_ACTION_START_SCREEN_SHARING"));
            }
        }

        return builder.build();
    }

    /**
     * setWhen(0) with setShowWhen(false) keeps a timestamp off the notification, and setOngoing
     * stops the user from swiping it away.
     */
    private NotificationCompat.Builder createBaseNotificationBuilder() {
        return new NotificationCompat.Builder(context)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(createBitmap())
                .setContentTitle(webinarInfo.getSubject())
                .setContentText(context.getString(R.string.session_notification_subtitle))
                .setContentIntent(createIntent())
                .setWhen(0)
                .setShowWhen(false)
                .setOngoing(true);
    }

    @NonNull
    private NotificationCompat.Action createAction(
            @DrawableRes int icon,
            @Nullable CharSequence title,
            @NonNull String intentAction) {
        return new NotificationCompat.Action.Builder(icon, title, createActionIntent(intentAction)).build();
    }

    private PendingIntent createIntent() {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.setAction("NOTIFICATION_ACTION_INTENT");
        // Uses its own request code and flags 0, so an existing matching PendingIntent is reused
        // instead of recreated.
        return PendingIntent.getActivity(context, SESSION_NOTIFICATION_INTENT_REQUEST_CODE, intent, 0);
    }

    private PendingIntent createActionIntent(@NonNull String intentAction) {
        Intent actionIntent = new Intent(context, SessionService.class);
        actionIntent.setAction(intentAction);
        // All action buttons share one request code; their PendingIntents stay distinct because
        // Intent matching compares actions and each button's action differs.
        return PendingIntent.getService(context, NOTIFICATION_ACTION_INTENT_REQUEST_CODE, actionIntent, 0);
    }

    private Bitmap createBitmap() {
        // Decodes the logo resource afresh on each build, since the base builder calls this every
        // time.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_logo);
    }
}
