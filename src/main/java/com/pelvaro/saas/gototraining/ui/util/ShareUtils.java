package com.pelvaro.saas.gototraining.ui.util;

import android.content.Context;
import android.content.Intent;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;

import java.util.TimeZone;

/**
 * Utility class to assist with sharing webinars via social channels
 */
public class ShareUtils {
  /**
   * Shares a webinar with a given webinar's details
   * @param context Context used to start activity
   * @param webinarDetails Webinar to share.
   */
  public static void shareWebinar(Context context, IWebinarDetails webinarDetails) {
    // Times are shown in the webinar's scheduled zone, not the device's. An unrecognised zone ID
    // falls back to GMT.
    TimeZone scheduledTimeZone = TimeZone.getTimeZone(webinarDetails.getTimeZone());
    String scheduledStartDate = TimeUtils.iso8601ToFormattedDateString(webinarDetails.getStartTime(), scheduledTimeZone);
    String scheduledStartTime = TimeUtils.iso8601ToFormattedTimeString(webinarDetails.getStartTime(), scheduledTimeZone, context);
    String scheduledEndTime = TimeUtils.iso8601ToFormattedTimeString(webinarDetails.getEndTime(), scheduledTimeZone, context);
    // The zone name is taken at the start instant, so a daylight-saving name matches the start
    // date.
    String scheduledStartAndEndTime = String.format(context.getString(R.string.start_and_end_time_text), scheduledStartTime, scheduledEndTime,
        TimeZoneUtil.getTimeZoneDisplayName(scheduledTimeZone, TimeUtils.iso8601ToDate(webinarDetails.getStartTime())));

    String webinarDateAndTime =  scheduledStartDate+ " " + scheduledStartAndEndTime;
    String subject = String.format(context.getString(R.string.share_subject), webinarDetails.getSubject());

    // Remove the rt string they give us
    String registrationUrl = webinarDetails.getRegistrationUrl();
    // Only the first "/rt/" counts, and everything from it onward is replaced. For example,
    // ".../abc/rt/123" becomes ".../abc/register/" plus the webinar key. A URL without "/rt/" is
    // shared as given.
    int rtIndex = registrationUrl.indexOf("/rt/");
    // Construct the URL to give to sites, if not valid, use the default URL
    if (rtIndex != -1) {
      registrationUrl = registrationUrl.substring(0, rtIndex); // everything before "/rt/"
      registrationUrl = registrationUrl + "/register/" + webinarDetails.getWebinarKey();
    }

    String content = String.format(context.getString(R.string.share_webinar_content), webinarDateAndTime, registrationUrl);

    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, content);
    intent.setType("text/plain");

    // The chooser lets the user pick the sharing app each time.
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_link)));
  }

}
