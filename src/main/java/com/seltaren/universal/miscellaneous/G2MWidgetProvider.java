package com.seltaren.universal.miscellaneous;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import unnamed.LogEntry;

/**
 * Widget in the launcher window
 */
public class G2MWidgetProvider extends AppWidgetProvider {
    /**
     * We get here when we remove the last widget, so we can stop the service
     */
    @Override
    public void onDisabled(Context context) {
        context.stopService(new Intent(context.getApplicationContext(), G2MWidgetService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to the "action" extra when the intent has no action. One of the two must be
        // present before the contains check below.
        String action = intent.getAction();

        if (action == null){
            action = intent.getStringExtra("action");
        }

        // Any action containing "row" counts as a widget click. This check runs before the
        // outgoing call match.
        if (action.contains("row")) {
            G2MWidgetService.handleWidgetClick(context, intent);
        }
        else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            //intercept outgoing calls and replace the dialed number with its dial code
            String dialIn = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            String accessCode = G2MWidgetService.getDialCode(dialIn);
            // An empty dial code leaves the dialed number unchanged. Otherwise setResultData
            // replaces it in the ordered broadcast.
            if (accessCode.length() != 0)
                setResultData(accessCode);
        }
        else {
            // Other actions go to AppWidgetProvider so onUpdate and onDisabled still get called.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogEntry.log("G2M Widget provider onUpdate()");
        ComponentName myWidget = new ComponentName(context, G2MWidgetProvider.class);
        // The service gets the ids of every instance of this widget, not only the appWidgetIds
        // passed in.
        int[] ids = appWidgetManager.getAppWidgetIds(myWidget);
        //start the widget service
        Intent updateWidgetService = new Intent(context.getApplicationContext(), G2MWidgetService.class);
        updateWidgetService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.startService(updateWidgetService);

        //create the config actions for the widgets
        G2MWidgetService.createConfigActions(context, appWidgetIds);
    }
}
