/*
 * Handles the install-referrer broadcast by decoding the referrer's campaign parameters, saving
 * them in InstallReferrerStore and reporting them as an INSTALL_REFERRER event. A referrer from
 * one particular launcher source that carries a nine-digit content value also opens
 * LauncherActivity to join that session.
 */
package com.seltaren.universal.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltaren.universal.ui.activities.LauncherActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.EventDispatcher2;
import unnamed.EventField;
import unnamed.EventType;
import unnamed.InstallReferrerStore;

public class InstallReferrerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		if("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()))
		{
			final Bundle extras = intent.getExtras();

			if(extras != null)
			{
				if(extras.containsKey("referrer"))
				{
					try
					{
						String referrerJoinKey = "";
						// UTF-8 must be supported on every Java platform, so the empty catch below
						// does not run in practice. The whole parse is skipped when the decoded
						// referrer is empty.
						String referrerString = URLDecoder.decode(extras.getString("referrer"), "UTF-8");
						if(!TextUtils.isEmpty(referrerString))
						{
							// the referrer is URL-encoded twice, so each key=value part is decoded again

							String source = "";
							String medium = "";
							String term = "";
							String content = "";
							String name = "";
							String[] parts = referrerString.split("&");
							for(String part : parts)
							{
								// Each part is decoded a second time before splitting on '=', and
								// only the first two pieces are used. So 'a=b=c' yields the value
								// 'b', a part without '=' is skipped, and unknown keys are
								// ignored.
								part = URLDecoder.decode(part, "UTF-8");
								String[] keyValue = part.split("=");
								if(keyValue.length >= 2)
								{
									String key = keyValue[0].trim();
									String value = keyValue[1].trim();

									if("utm_source".equals(key))
									{
										source = value;
									}
									else if("utm_medium".equals(key))
									{
										medium = value;
									}
									else if("utm_term".equals(key))
									{
										term = value;
									}
									else if("utm_content".equals(key))
									{
										content = value;
									}
									else if("utm_campaign".equals(key))
									{
										name = value;
									}
								}
							}

							// Content counts as a join key only when it is exactly nine digits:
							// 123456789 qualifies, 12345678 does not. It is then cleared, so the
							// stored and reported content is empty. NEW_TASK is required when
							// starting an activity from a receiver.
							if("CitrixLauncherService".equalsIgnoreCase(source) && !TextUtils.isEmpty(content) && TextUtils.isDigitsOnly(content) && (content.length() == 9))
							{
								referrerJoinKey = content;
								content = "";
								Intent serviceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.meetings.example/join/" + referrerJoinKey));
								serviceIntent.setClass(context, LauncherActivity.class);
								serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								serviceIntent.putExtra("FROM_INSTALL_REFERRER", true);
								context.startActivity(serviceIntent);
							}

							InstallReferrerStore.store(source, medium, term, content, name);

							EventDispatcher2.send(EventDispatcher2.createEvent(EventType.INSTALL_REFERRER)
									.put(EventField.SOURCE, source)
									.put(EventField.MEDIUM, medium)
									.put(EventField.TERM, term)
									.put(EventField.CONTENT, content)
									.put(EventField.CAMPAIGN, name));
						}
					}
					catch(UnsupportedEncodingException e)
					{
					}
				}
			}
		}
	}
}
