package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;

import roboguice.inject.ContextSingleton;

import unnamed.DeviceCapabilities;

@ContextSingleton
public class CopyrightFragment extends BaseSettingsFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		View copyrightView = inflater.inflate(R.layout.copyright, container, false);

		// Utilize Linkify to make web links clickable, but only where the
		//  device doesn't already handle the links itself
		TextView citrixCopyright = (TextView) copyrightView.findViewById(R.id.CitrixCopyright);
		TextView openSslCopyright = (TextView) copyrightView.findViewById(R.id.OpenSSLCopyright);
		TextView speexCopyright = (TextView) copyrightView.findViewById(R.id.SpeexCopyright);
		TextView webRtcCopyright = (TextView) copyrightView.findViewById(R.id.WebRtcCopyright);

		// The auto-link mask must be set before setText, because TextView applies the links when
		// the text is set, and text set earlier would stay plain.
		if (!DeviceCapabilities.linksHandledNatively(getActivity()))
		{
			citrixCopyright.setAutoLinkMask(Linkify.WEB_URLS);
			openSslCopyright.setAutoLinkMask(Linkify.WEB_URLS);
			speexCopyright.setAutoLinkMask(Linkify.WEB_URLS);
			webRtcCopyright.setAutoLinkMask(Linkify.WEB_URLS);
		}

		citrixCopyright.setText(getString(R.string.CitrixCopyright));
		openSslCopyright.setText(getString(R.string.OpenSSLCopyright));
		speexCopyright.setText(getString(R.string.SpeexCopyright));
		webRtcCopyright.setText(getString(R.string.WebRtcCopyright));

		return copyrightView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The header is looked up in the view inflated by onCreateView, after the base class has
		// completed its own setup.
		TextView header = (TextView) view.findViewById(R.id.settings_title);
		header.setText(R.string.Copyright);
	}
}
