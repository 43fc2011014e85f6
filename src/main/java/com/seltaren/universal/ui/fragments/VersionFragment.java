/*
 * Shows the installed package's version name on a settings page. onCreateView inflates the version
 * layout and fills in the version text from the package manager, and onViewCreated then sets the
 * page title on that same inflated view.
 */
package com.seltaren.universal.ui.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;

import roboguice.inject.ContextSingleton;

import unnamed.LogEntry;
import unnamed.SettingsFactory;

@ContextSingleton
public class VersionFragment extends BaseSettingsFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View layout = inflater.inflate(R.layout.versionpage, container, false);
		TextView versionView = (TextView) layout.findViewById(R.id.versionName);

		PackageManager pm = getActivity().getPackageManager();
		try
		{
			// Looks up the package named by the SettingsFactory context, with no extra flags. If
			// that lookup fails, the version text keeps whatever the layout holds and an error is
			// logged.
			PackageInfo pkgInfo = pm.getPackageInfo(SettingsFactory.getInstance().getContext().getPackageName(), 0);
			versionView.setText(pkgInfo.versionName);
		}
		catch(NameNotFoundException e)
		{
			LogEntry.error("VersionFragment failed to get the version number from package manager", e);
		}
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		TextView title = (TextView) view.findViewById(R.id.settings_title);
		title.setText(R.string.Version);
	}
}
