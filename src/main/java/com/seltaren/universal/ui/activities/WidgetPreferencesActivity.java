/*
 * Configures which calendars a home-screen widget shows. onCreate gets a map from calendar id to
 * calendar name, taken from the intent or from the widget service. It opens a private
 * shared-preferences file named after the widget id and builds one checkbox per name, keyed by
 * that name. The OK button in the custom layout maps the checked names back to ids and passes
 * them, along with a refresh of all provider widgets, to G2MWidgetService. It then returns the
 * widget id as the configuration result.
 */
package com.seltaren.universal.ui.activities;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.universal.miscellaneous.G2MWidgetProvider;
import com.seltaren.universal.miscellaneous.G2MWidgetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetPreferencesActivity extends PreferenceActivity
{
    /**
     * Starts invalid; onCreate sets it from the widgetId extra or, failing that, from the standard
     * appwidget id extra.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Maps calendar id to display name; the checkbox keys and stored preference keys are the
     * names.
     */
    HashMap<String, String> calendars = null;

    public static String getPreferencesName(Context context, int widgetId)
    {
        // For widget 42 this gives the package name plus _preferences_42; onCreate uses it only as
        // the key of the root screen, not as the preferences file name.
        return context.getPackageName() + "_preferences_" + widgetId;
    }

    private void updateWidget()
    {
        // Update the widget to show new preferences
        ComponentName thisWidget = new ComponentName(this, G2MWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Every widget of this provider is refreshed, not only the one being configured.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        Intent intent = new Intent(this, G2MWidgetService.class);
        intent.putExtra("appWidgetIds", appWidgetIds);
        startService(intent);
        // Selections are passed on only when widgetId differs from -1 and a calendar map was
        // loaded.
        if(widgetId != -1 && calendars != null)
        {
            List<String> selectedCalendarIds = getSelectedCalendarIds(this, calendars, widgetId);
            G2MWidgetService.setSelectedCalendars(widgetId,selectedCalendarIds);
        }        
    }

    private void createLayout(PreferenceScreen root)
    {
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.8f));
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        Button okButton = new Button(this);
        okButton.setText(R.string.Ok_Button);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                updateWidget();

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });

        // adjust button size
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The OK button takes half the display width, for example 360 pixels on a 720-pixel-wide
        // screen.
        int btnWidth = display.getWidth() / 2;
        okButton.setLayoutParams(new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerLayout.addView(okButton);

        ListView lv = new ListView(this);
        lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.2f));
        // PreferenceActivity looks for its list under android.R.id.list, so the hand-built
        // ListView needs this id.
        lv.setId(android.R.id.list);
        // Binds the screen to this list and shows its entries through the screen's root adapter.
        root.bind(lv);
        lv.setAdapter(root.getRootAdapter());

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(lv);
        layout.addView(headerLayout);
        setContentView(layout);
    }

    public List<String> getSelectedCalendarIds(Context ctx, HashMap<String, String> calendars, int widgetId)
    {
        // Points the preference manager at the same file onCreate used, named by the widget id
        // alone, so it reads the values the checkboxes wrote.
        PreferenceManager manager = getPreferenceManager();
        manager.setSharedPreferencesName(String.valueOf(widgetId));
        manager.setSharedPreferencesMode(MODE_PRIVATE);
        SharedPreferences preferences = manager.getSharedPreferences();
        Map<String, ?> prefs = preferences.getAll();

        List<String> selectedCalendarIds = new ArrayList<String>();
        for(Map.Entry<String, ?> entry : prefs.entrySet())
        {
            // Every stored value is read as a Boolean; only checked entries contribute an id.
            if(((Boolean) entry.getValue()))
            {
                String calendarName = entry.getKey();
                for(Map.Entry<String, String> calendar : calendars.entrySet())
                {
                    // Names are matched back to ids by value; if two ids share a name, only the
                    // first one found is added, so ids a and b both named Work yield a single id.
                    if(calendar.getValue().equals(calendarName))
                    {
                        selectedCalendarIds.add(calendar.getKey());
                        break;
                    }
                }

            }
        }
        return selectedCalendarIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The intent's calendar map takes precedence; the widget service is asked only when that
        // extra is absent.
        calendars = (HashMap<String, String>) getIntent().getSerializableExtra("calendars");
        if(calendars == null)
        {
            calendars = G2MWidgetService.getCalendarNames(this);           
        }
        // If neither source yields a map, no preference screen or layout is built.
        if(calendars != null)
        {
            widgetId = getIntent().getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            {
                widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            PreferenceManager manager = getPreferenceManager();
            manager.setSharedPreferencesName(String.valueOf(widgetId));
            manager.setSharedPreferencesMode(MODE_PRIVATE);
            PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences preferences = manager.getSharedPreferences();
            SharedPreferences.Editor editor = preferences.edit();

            // Create the root preference object for storing calendar preferences
            PreferenceScreen root = manager.createPreferenceScreen(this);
            root.setTitle(R.string.widget_select_calendars);
            root.setKey(getPreferencesName(this, widgetId));

            createLayout(root);
            setPreferenceScreen(root);

            // Add a checkbox preference for each calendar name
            for(String key : calendars.values())
            {
                // Keep the stored value if there is one; otherwise the calendar starts out checked.
                boolean value = preferences.getBoolean(key, true);

                // Writing the value back, default included, puts every calendar in the file, so
                // getSelectedCalendarIds treats new calendars as checked.
                editor.putBoolean(key, value);
                CheckBoxPreference preference = new CheckBoxPreference(this);
                preference.setKey(key);
                preference.setTitle(key);
                preference.setChecked(value);
                root.addPreference(preference);
            }
            // One commit stores all the entries together after the loop.
            editor.commit();
        }
    }
        
}
