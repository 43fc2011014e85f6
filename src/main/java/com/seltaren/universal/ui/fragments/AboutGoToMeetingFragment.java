package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

import unnamed.ClickHandler;

/**
 * Settings page that displays information about the app
 */
@ContextSingleton
public class AboutGoToMeetingFragment extends BaseSettingsFragment {

	private LinearLayout versionLayout;
	private LinearLayout termsOfServiceLayout;
	private LinearLayout privacyPolicyLayout;
	private LinearLayout copyrightLayout;

	/**
	 * Injected by RoboGuice when the fragment is created, so it is already set when onCreateView
	 * attaches it to the rows.
	 */
	@Inject
	private ClickHandler clickListener;

	private TextView versionText;
	private TextView termsOfServiceText;
	private TextView privacyPolicyText;
	private TextView copyrightText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Passing false for attachToRoot returns the inflated layout itself; the fragment manager
		// adds it to the container.
		View rootView = inflater.inflate(R.layout.aboutgotomeeting, container,
		        false);

		// All rows share one injected click handler
		versionLayout = (LinearLayout) rootView.findViewById(R.id.version);
		versionLayout.setOnClickListener(clickListener);

		termsOfServiceLayout = (LinearLayout) rootView
		        .findViewById(R.id.terms_of_service);
		termsOfServiceLayout.setOnClickListener(clickListener);

		privacyPolicyLayout = (LinearLayout) rootView
		        .findViewById(R.id.privacy_policy);
		privacyPolicyLayout.setOnClickListener(clickListener);

		copyrightLayout = (LinearLayout) rootView.findViewById(R.id.copyright);
		copyrightLayout.setOnClickListener(clickListener);

		// These are kept in fields only so onResume can recolor them.
		versionText = (TextView) rootView.findViewById(R.id.version_text);
		termsOfServiceText = (TextView) rootView
		        .findViewById(R.id.terms_of_service_text);
		privacyPolicyText = (TextView) rootView
		        .findViewById(R.id.privacy_policy_text);
		copyrightText = (TextView) rootView.findViewById(R.id.copyright_text);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Looked up on every resume instead of being cached, so the color always comes from the
		// current resources.
		int settingsTextColor = getResources()
		        .getColor(R.color.settingTextColor);
		versionText.setTextColor(settingsTextColor);
		termsOfServiceText.setTextColor(settingsTextColor);
		privacyPolicyText.setTextColor(settingsTextColor);
		copyrightText.setTextColor(settingsTextColor);
	}

	@Override
	public void onViewCreated(final View view,
	        final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looked up in the view returned by onCreateView, so that layout must contain
		// settings_title or setText throws a NullPointerException.
		final TextView parentTitle = (TextView) view
		        .findViewById(R.id.settings_title);
		parentTitle.setText(R.string.About_G2M);
	}

}
