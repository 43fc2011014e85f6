package com.seltaren.universal.miscellaneous;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.universal.ui.activities.LauncherActivity;
import com.seltaren.universal.ui.activities.WidgetPreferencesActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CalendarEvent;
import unnamed.HallwayBinderImpl;

/**
 * The home-screen widget's service: it shows the next meeting found in the user's calendar, joins a meeting from a
 * widget row, remembers the dial-in codes of calendar meetings (so a dialed conference number gets its access code)
 * and the calendars each widget shows.
 */
public class G2MWidgetService extends Service {

    private static final Pattern DIAL_IN = Pattern.compile("(\\+?[0-9][0-9 ()-]{6,}[0-9])\\D{1,40}?(\\d{3}-?\\d{3}-?\\d{3})");

    /** Joins the meeting of the clicked row. */
    public static void handleWidgetClick(Context context, Intent intent) {
        String joinUrl = intent.getStringExtra("joinUrl");
        if (joinUrl == null) {
            return;
        }
        Intent join = new Intent(context, LauncherActivity.class);
        join.setData(Uri.parse(joinUrl));
        join.putExtra("WidgetJoin", true);
        join.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(join);
    }

    /** The number to dial for a calendar meeting's conference number (with its access code), or "". */
    public static String getDialCode(String dialIn) {
        if (dialIn == null) {
            return "";
        }
        String digits = dialIn.replaceAll("[^0-9+]", "");
        return dialCodes.containsKey(digits) ? dialCodes.get(digits) : "";
    }

    private static final HashMap<String, String> dialCodes = new HashMap<String, String>();

    /** Each widget's header opens its settings. */
    public static void createConfigActions(Context context, int[] appWidgetIds) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int id : appWidgetIds) {
            Intent configure = new Intent(context, WidgetPreferencesActivity.class);
            configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.g2m_widget);
            views.setOnClickPendingIntent(R.id.widget_header, PendingIntent.getActivity(context, id, configure,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            manager.partiallyUpdateAppWidget(id, views);
        }
    }

    /** The device's calendars: id to name. */
    public static HashMap<String, String> getCalendarNames(Context context) {
        HashMap<String, String> calendars = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                calendars.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (SecurityException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendars;
    }

    public static void setSelectedCalendars(int widgetId, List<String> calendarIds) {
        selectedCalendars.put(widgetId, new HashSet<String>(calendarIds));
    }

    private static final HashMap<Integer, HashSet<String>> selectedCalendars = new HashMap<Integer, HashSet<String>>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int[] ids = intent == null ? null : intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        if (ids != null) {
            List<CalendarEvent> events = new HallwayBinderImpl(this).getEvents(0, DateUtils.DAY_IN_MILLIS);
            rememberDialCodes();
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            for (int id : ids) {
                RemoteViews views = new RemoteViews(getPackageName(), R.layout.g2m_widget);
                HashSet<String> shown = selectedCalendars.get(id);
                CalendarEvent next = null;
                for (CalendarEvent event : events) {
                    if (shown == null || shown.contains(event.getCalendarId())) {
                        next = event;
                        break;
                    }
                }
                if (next == null) {
                    views.setTextViewText(R.id.widget_row, getString(R.string.No_Upcoming_Meetings));
                } else {
                    views.setTextViewText(R.id.widget_row, next.getTitle());
                    Intent row = new Intent(this, G2MWidgetProvider.class);
                    row.putExtra("action", "row");
                    row.putExtra("joinUrl", next.getJoinUrl());
                    views.setOnClickPendingIntent(R.id.widget_row, PendingIntent.getBroadcast(this, id, row,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }
                manager.updateAppWidget(id, views);
            }
            createConfigActions(this, ids);
        }
        return START_NOT_STICKY;
    }

    /** Finds "number ... access code" pairs in the descriptions of today's calendar events. */
    private void rememberDialCodes() {
        Uri.Builder uri = CalendarContract.Instances.CONTENT_URI.buildUpon();
        long now = System.currentTimeMillis();
        android.content.ContentUris.appendId(uri, now);
        android.content.ContentUris.appendId(uri, now + DateUtils.DAY_IN_MILLIS);
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri.build(), new String[]{CalendarContract.Instances.DESCRIPTION}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String description = cursor.getString(0);
                Matcher m = description == null ? null : DIAL_IN.matcher(description);
                while (m != null && m.find()) {
                    String number = m.group(1).replaceAll("[^0-9+]", "");
                    dialCodes.put(number, number + ",," + m.group(2).replace("-", "") + "#");
                }
            }
        } catch (SecurityException e) {
            // no calendar access: no dial codes
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
