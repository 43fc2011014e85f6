/*
 * Acts as an entry point that records how the app was launched and then routes to another screen.
 * When the intent carries a URI, it stores the join URL and the widget and notification flags on
 * the meeting session and sets the launch mode. It then opens the in-session screen if the app is
 * in the waiting room or hallway, or the home screen otherwise, picking the tablet or phone
 * variant, and finishes itself.
 */
package com.seltaren.universal.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.ui.fragments.JoinMeetingFragment;

import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.LogEntry;
import unnamed.MeetingManager;
import unnamed.SettingsFactory;

public class LauncherActivity extends Activity
{

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		AppUtils.updateConfiguration(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		CrashReporter.init(this);

		LogEntry.info("LauncherActivity.onCreate()");

		if (getIntent() != null && getIntent().getData() != null)
		{
			String url = getIntent().getData().toString();
			// A URI that contains download.tmpl, in any case, stores an empty join URL. The empty
			// check below then sets the Normal launch mode instead of ViaURL.
			if (url.toLowerCase().contains("download.tmpl"))
			{
				MeetingManager.getSession().setJoinUrl("");
			}
			else
			{
				MeetingManager.getSession().setJoinUrl(url);
			}

			// A missing extra reads as false, so a plain launch clears both flags on the session.
			boolean isWebLaunch = getIntent().getBooleanExtra("WidgetJoin", false);
			MeetingManager.getSession().setWidgetJoin(isWebLaunch);

			boolean isNotificationLaunch = getIntent().getBooleanExtra("NotificationJoin", false);
			MeetingManager.getSession().setNotificationJoin(isNotificationLaunch);

			if (!TextUtils.isEmpty(url))
			{
				JoinMeetingFragment.trackJoinMethod("URL", "NotAvailable");
				G2MApplication.launchMode = G2MApplication.LaunchMode.ViaURL;
			}
			else
			{
				G2MApplication.launchMode = G2MApplication.LaunchMode.Normal;
			}
		}

		Class<? extends Activity> targetActivityClass;
		int flags;

		// The app state alone picks the target. Only WaitingRoom and Hallway lead to the
		// in-session screen, and every other state leads to home.
		switch (G2MApplication.getAppState())
		{
			case WaitingRoom:
				// fall through
			case Hallway:
				targetActivityClass = SettingsFactory.getInstance().isTablet() ? InSessionActivityTablet.class : InSessionActivityPhone.class;
				// Brings an existing in-session screen forward instead of starting a new one.
				flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
				break;

			default:
				targetActivityClass = SettingsFactory.getInstance().isTablet() ? HomeScreenActivityTablet.class : HomeScreenActivityPhone.class;
				// Starts home in a new, cleared task, so no earlier screens remain below it.
				flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
				break;
		}

		Intent launchIntent = new Intent(this, targetActivityClass);
		launchIntent.setFlags(flags);

		startActivity(launchIntent);
		finish();
	}
}
