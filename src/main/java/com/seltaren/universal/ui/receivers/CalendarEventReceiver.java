/*
 * Turns calendar events into meeting-start notifications. Calendar maintenance broadcasts make
 * onReceive call scheduleAlarms, which sets one wake-up alarm per future event, a minute before it
 * starts, carrying the event's title, join URL and start time. When such an alarm fires, onReceive
 * passes those extras to notifyMeetingReminder, which checks that the event is still in the
 * repository before posting. Every broadcast is dropped while reminders are disabled in
 * PreferenceStore.
 */
package com.seltaren.universal.ui.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.pelvaro.saas.gotowebinar.R;
import com.google.inject.Inject;

import java.util.List;

import unnamed.CalendarEvent;
import unnamed.HallwayBinder;
import unnamed.LogEntry;
import unnamed.PreferenceStore;

public class CalendarEventReceiver extends BroadcastReceiver {
    //region properties
    @Inject
    private static HallwayBinder eventRepository;
    //endregion

    private static int computeAlarmRequestCode(String eventId, long startTime) {
        // Builds a request code from the event ID plus the start time's seconds within its UTC
        // day, then hashes it. Example: a start of 90,061,000 ms gives 90,061 s, and 90,061 %
        // 86,400 = 3,661, so the hashed string is the ID followed by 3661. The same ID at the same
        // time of day on another day gives the same code, so its pending intent replaces the
        // earlier one.
        long startTimeSeconds = startTime / 1000L;
        int startTimeOfDay = (int) (startTimeSeconds % 86400);
        StringBuilder id = new StringBuilder()
                .append(eventId)
                .append(Integer.toString(startTimeOfDay));
        return id.toString().hashCode();
    }

    /**
     * Cancels the notification alarm broadcast registered with request code 0
     */
    public static synchronized void cancelAlarms(Context context) {
        // Pending-intent matching ignores extras, so the ACTION_NOTIFY broadcast for this receiver
        // with code 0 is cancelled whatever event data it carried.
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, CalendarEventReceiver.class);
        intent.setAction("com.seltaren.android.gotomeeting.ACTION_NOTIFY");

        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        mgr.cancel(operation);
    }

    private void notifyMeetingReminder(Context context, String title, String joinUrl, long startTime) {
        // The content intent opens the launcher activity with the join URL as data and an extra
        // marking a notification join. NEW_TASK is needed because a receiver has no activity task.
        Intent intent = new Intent();
        intent.setClassName("com.seltaren.android.gotomeeting",
                "com.seltaren.universal.ui.activities.LauncherActivity");
        intent.setData(Uri.parse(joinUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NotificationJoin", true);

        int id = 50000;  // something non-trivial
        // The request code is fixed, but the data URL takes part in intent matching, so different
        // join URLs still get separate pending intents.
        PendingIntent op = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // (re)check against calendar in case event has been removed
        List<CalendarEvent> events = eventRepository.getEvents(0L, 86400000L);
        // The notification is posted only when an event with the same title, join URL and exact
        // start time is still returned; otherwise the alarm ends silently.
        for (CalendarEvent event : events) {
            if (title.contentEquals(event.getTitle())
                && joinUrl.contentEquals(event.getJoinUrl())
                && (startTime == event.getStartTime()))
            {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(context.getString(R.string.Tap_Notification_To_Join_Session))
                        .setContentIntent(op)
                        .setTicker(context.getString(R.string.Notification_Session_About_To_Start))
                        .setOngoing(false)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setWhen(startTime)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                        .extend(new NotificationCompat.WearableExtender()
                                .addAction(new NotificationCompat.Action.Builder(R.drawable.ic_notification, null, op).build())
                                .setContentAction(0));

                Notification notification = builder.build();
                NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The tag combines URL and start time while the ID is fixed, so each meeting
                // occurrence gets its own notification and a repeat replaces it.
                mgr.notify(joinUrl + " " + startTime, id, notification);

                LogEntry.info("CalendarEventReceiver::notifyMeetingReminder: Sent notification for " + joinUrl);
                break;
            }
        }
    }

    /**
     * Sets alarms so we can wake up a minute before known events - ensures we start notifying on time.
     */
    public static synchronized void scheduleAlarms(Context context) {
        final long now = System.currentTimeMillis();

        // Any exception, such as a failing repository query, abandons the remaining events without
        // logging.
        try {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            List<CalendarEvent> events = CalendarEventReceiver.eventRepository.getEvents(0L, 86400000L);

            for (CalendarEvent event : events) {
                // Only events starting after now get an alarm. An event starting within the next
                // minute gets a trigger time already in the past, which AlarmManager fires at
                // once.
                if (event.getStartTime() > now) {
                    Intent intent = new Intent(context, CalendarEventReceiver.class);
                    intent.setAction("com.seltaren.android.gotomeeting.ACTION_NOTIFY");
                    intent.putExtra("EXTRA_TITLE", event.getTitle());
                    intent.putExtra("EXTRA_JOIN_URL", event.getJoinUrl());
                    intent.putExtra("EXTRA_START_TIME", event.getStartTime());
                    int requestCode = computeAlarmRequestCode(event.getEventId(), event.getStartTime());
                    PendingIntent pi = PendingIntent.getBroadcast(context,
                            requestCode,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

                    LogEntry.info("CalendarEventReceiver::scheduleAlarms: Schedule alarm for " + event.getJoinUrl() + " with id: " + requestCode);
                    mgr.set(AlarmManager.RTC_WAKEUP, event.getStartTime() - 60000, pi);    // alarm 1 minute early
                }
            }

        } catch (Exception e) {
            // scheduling failures are ignored
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PreferenceStore.isReminderEnabled())
            return;

        String action = intent.getAction();

        if ("android.intent.action.EVENT_REMINDER".equals(action) || Intent.ACTION_PROVIDER_CHANGED.equals(action)) {
            // maintenance broadcast on a calendar event: schedule reminder alarms
            scheduleAlarms(context);

        } else if ("com.seltaren.android.gotomeeting.ACTION_NOTIFY".equals(action)) {
            // this is an alarm for a known meeting: notify
            String title = intent.getStringExtra("EXTRA_TITLE");
            String joinUrl = intent.getStringExtra("EXTRA_JOIN_URL");
            // A missing start time falls back to the current time, which then has to equal an
            // event's start time exactly for the notification to post.
            long eventTime = intent.getLongExtra("EXTRA_START_TIME", System.currentTimeMillis());

            notifyMeetingReminder(context, title, joinUrl, eventTime);
        }
    }
}
